// Stand-in for the Bukkit API's options of a configuration file.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	public char pathSeparator() {
		return '.';
	}
}
