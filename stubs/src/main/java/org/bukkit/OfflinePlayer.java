// Stand-in for the Bukkit API's player known by name.
package org.bukkit;

public interface OfflinePlayer {
	String getName();
}
