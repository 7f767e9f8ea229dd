// Stand-in for the Bukkit API's base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private final Server server = Bukkit.getServer();
	private File file;
	private PluginDescriptionFile description;
	private File dataFolder;

	/** Set up from where the class was loaded: the plug-in's file, its plugin.yml and its data folder. */
	public JavaPlugin() {
		try {
			file = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
			description = new PluginDescriptionFile(((URLClassLoader) getClass().getClassLoader())
					.findResource("plugin.yml").openStream());
		} catch (Exception e) {
			throw new IllegalStateException("cannot set up " + getClass().getName(), e);
		}
		dataFolder = new File("plugins", description.getName());
	}

	public final Server getServer() {
		return server;
	}

	public final PluginDescriptionFile getDescription() {
		return description;
	}

	protected File getFile() {
		return file;
	}

	public void saveConfig() {
		try {
			// Writes a new empty configuration, unlike Bukkit, which saves the one getConfig
			// holds.
			new YamlConfiguration().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public PluginCommand getCommand(String name) {
		// Unlike Bukkit, returns the command without checking that it belongs to this plug-in.
		return getServer().getPluginCommand(name);
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
