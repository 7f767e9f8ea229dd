package me.lannolio.zClansBETA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;

import standin.Console;

/** Starts the console stand-in server with the built plug-in jar, in the tests' folder target/it, and reads what it prints. */
abstract class ServerRun {
	private static final PrintStream STDOUT = System.out;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Console server;

	/** A new server on an empty plugins folder, with this clans.yml when it is not null. */
	void start(String clansYml) throws Exception {
		delete(new File("plugins"));
		if (clansYml != null) {
			write("plugins/Clans/clans.yml", clansYml);
		}
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new Console(new File(System.getProperty("plugin.jar")));
		// the updater prints its one line from a thread of its own
		for (int i = 0; i < 200 && !out.toString("UTF-8").contains("[Clans] Updater:"); i++) {
			Thread.sleep(50);
		}
	}

	/** Runs the console lines and gives what was printed since the last call. */
	String run(String... lines) throws Exception {
		for (String line : lines) {
			server.run(line);
		}
		String printed = out.toString("UTF-8");
		out.reset();
		return printed;
	}

	@AfterEach
	void restoreOut() {
		System.setOut(STDOUT);
	}

	/** clans.yml as the plug-in saved it. */
	static FileConfiguration clans() {
		return YamlConfiguration.loadConfiguration(new File("plugins/Clans", "clans.yml"));
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	static void write(String path, String text) throws Exception {
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
