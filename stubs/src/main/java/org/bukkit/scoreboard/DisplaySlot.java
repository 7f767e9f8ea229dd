// Stand-in for the Bukkit API's places where a scoreboard objective shows.
package org.bukkit.scoreboard;

public enum DisplaySlot {
	SIDEBAR
}
