// Stand-in for the Bukkit API's YAML configuration, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(root);
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		try {
			Map<?, ?> data = (Map<?, ?>) new Yaml().load(contents);
			root = data == null ? new LinkedHashMap<String, Object>() : section(data);
		} catch (RuntimeException e) {
			throw new InvalidConfigurationException(e);
		}
	}

	/** A copy whose keys are all text, as paths need them, whatever YAML read them as. */
	private static Map<String, Object> section(Map<?, ?> data) {
		Map<String, Object> section = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> entry : data.entrySet()) {
			Object value = entry.getValue();
			section.put(String.valueOf(entry.getKey()), value instanceof Map ? section((Map<?, ?>) value) : value);
		}
		return section;
	}

	/** The configuration in the file; an empty one when the file is missing or cannot be read. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (Exception e) {
			if (file.exists()) {
				e.printStackTrace();
			}
		}
		return config;
	}
}
