package me.lannolio.zClansBETA;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Keeps the plug-in up to date from its project on the BukkitDev file site: in a thread of its own, so the
 * start does not wait, it reads the project's file list, and when the newest file has a higher version than
 * the plug-in's, downloads it into the server's update folder, which the server swaps in at its next start.
 * The list's address is the setting updater.url followed by the project id.
 */
public class Updater {

	public enum UpdateType {
		/** Downloads the newest file when its version is higher than the plug-in's. */
		DEFAULT
	}

	public Updater(final Plugin plugin, final int id, final File file, UpdateType type, final boolean announce) {
		new Thread(new Runnable() {
			public void run() {
				String result;
				try {
					URL list = new URL(System.getProperty("updater.url", "https://api.curseforge.com/servermods/files?projectIds=") + id);
					JSONArray files = (JSONArray) JSONValue.parse(new InputStreamReader(list.openStream(), "UTF-8"));
					// the newest file is the last; its name ends with its version, as in "Clans v2.1"
					JSONObject newest = (JSONObject) files.get(files.size() - 1);
					String[] words = ((String) newest.get("name")).split(" ");
					String version = words[words.length - 1].replaceFirst("^[vV]", "");
					if (isNewer(version, plugin.getDescription().getVersion())) {
						File target = new File(plugin.getServer().getUpdateFolderFile(), file.getName());
						target.getParentFile().mkdirs();
						InputStream in = new URL((String) newest.get("downloadUrl")).openStream();
						try {
							Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
						} finally {
							in.close();
						}
						result = "version " + version + " downloaded to " + target.getPath();
					} else {
						result = "no update, the newest version is " + version;
					}
				} catch (Exception e) {
					result = "update check failed: " + e;
				}
				if (announce) {
					System.out.println("[" + plugin.getDescription().getName() + "] Updater: " + result);
				}
			}
		}).start();
	}

	/** Compares number by number; a missing number counts as 0. */
	private static boolean isNewer(String version, String current) {
		String[] a = version.split("\\.");
		String[] b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
