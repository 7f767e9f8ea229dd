// Stand-in for the Bukkit API's description of a plug-in, read from its plugin.yml.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
	private final Map<?, ?> yaml;

	/**
	 * Loads the YAML without checks; a missing name, version or main later reads as the text
	 * "null", where Bukkit rejects the file.
	 */
	public PluginDescriptionFile(InputStream stream) throws IOException {
		try {
			yaml = (Map<?, ?>) new Yaml().load(stream);
		} finally {
			stream.close();
		}
	}

	public String getName() {
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yaml.get("commands");
		return commands == null ? new LinkedHashMap<String, Map<String, Object>>() : commands;
	}
}
