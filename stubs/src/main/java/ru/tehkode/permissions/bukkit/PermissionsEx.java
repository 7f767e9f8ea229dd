// Stand-in for the PermissionsEx plug-in: reads users' prefix and suffix from plugins/PermissionsEx/permissions.yml.
package ru.tehkode.permissions.bukkit;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import ru.tehkode.permissions.PermissionUser;

public class PermissionsEx {
	public static PermissionUser getUser(Player player) {
		// Rereads the file on each call, unlike PermissionsEx, which keeps permissions loaded.
		FileConfiguration permissions = YamlConfiguration.loadConfiguration(new File("plugins/PermissionsEx", "permissions.yml"));
		String user = "users." + player.getName();
		return new PermissionUser(text(permissions.getString(user + ".prefix")), text(permissions.getString(user + ".suffix")));
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
