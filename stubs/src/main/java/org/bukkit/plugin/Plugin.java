// Stand-in for the Bukkit API's plug-in.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {
	PluginDescriptionFile getDescription();

	Server getServer();

	void onEnable();

	void onDisable();
}
