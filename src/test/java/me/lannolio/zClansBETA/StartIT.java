/*
 * Checks what the start leaves behind: commands that answer and a written config.yml, a sidebar on
 * a fixed tick schedule, and the updater's download decision. The updater tests first write a file
 * list in the update site's form to files.json, start the server, which waits for the updater's
 * line, and then delete the list. A download lands under the running jar's name in plugins/update.
 */
package me.lannolio.zClansBETA;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class StartIT extends ServerRun {

	@Test
	void startEnablesThePluginAndItsCommands() throws Exception {
		start(null);
		String printed = run("join alice", "alice /clan");
		assertTrue(printed.contains("PREMIUM CLANS"));
		assertTrue(printed.contains("[alice] §3/clan Erstellen <ClanName> <Tag> §cErstellt einen Clan"));
		// The command also answers to /C.
		assertTrue(run("alice /C").contains("[alice] §3/clan Level §cDie Level Liste sehen"));
		assertTrue(new File("plugins/Clans/config.yml").isFile());
	}

	@Test
	void sidebarShowsTheClanAfter20TicksThenEvery160() throws Exception {
		start("users:\n  alice:\n    clan: Wolves\n  bob:\n    clan: Wolves\nclans:\n  Wolves:\n    tag: WLF\n    leader: [alice]\n");
		run("join alice");
		// Nothing appears after 19 ticks, and the 20th tick shows the sidebar.
		assertFalse(run("tick 19").contains("sidebar"));
		String sidebar = run("tick 1");
		// Members counts bob from the file even though he never joined; the second argument shows
		// the printed sidebar when the check fails.
		assertTrue(sidebar.contains("[alice] sidebar: §c● §9§lＣＬＡＮＳ ２．０ §c●\n[alice] sidebar: 4 §7Aktuell: §2✔\n"
				+ "[alice] sidebar: 3 §7Clan: §aWLF\n[alice] sidebar: 2 §7Members: §a2\n[alice] sidebar: 1 §7Version: §a2.0\n"), sidebar);
		// After the first display the next one comes 160 ticks later.
		assertFalse(run("tick 159").contains("sidebar"));
		assertTrue(run("tick 1").contains("[alice] sidebar: 3 §7Clan: §aWLF"));
	}

	@Test
	void updaterDownloadsANewerVersionIntoTheUpdateFolder() throws Exception {
		write("new.jar", "new");
		// The list is oldest first, so v2.1 is the newest; its version beats the plug-in's 2.0 in
		// the second number, 1 against 0.
		writeFileList("Clans v1.9", "Clans v2.1");
		start(null);
		new File("files.json").delete();
		// run() with no lines returns what was printed since start, which includes the updater's
		// line.
		assertTrue(run().contains("[Clans] Updater: version 2.1 downloaded"));
		assertEquals("new", read("plugins/update/clans-2.0.jar"));
	}

	@Test
	void updaterDownloadsNothingWhenTheNewestHasThePluginsVersion() throws Exception {
		// Only the last entry counts, so the newer v2.1 placed before it is ignored.
		writeFileList("Clans v2.1", "Clans v2.0");
		start(null);
		new File("files.json").delete();
		assertTrue(run().contains("[Clans] Updater: no update"));
		// The update folder is created only when a download happens.
		assertFalse(new File("plugins/update").exists());
	}

	/** The update site's file list, oldest first, each file's download being new.jar. */
	private static void writeFileList(String... names) throws Exception {
		StringBuilder json = new StringBuilder();
		for (String name : names) {
			// The first entry opens the array with "[" and each later one adds a ","; every
			// downloadUrl is the file URI of new.jar.
			json.append(json.length() == 0 ? "[" : ",").append("{\"name\":\"").append(name)
					.append("\",\"downloadUrl\":\"").append(new File("new.jar").toURI()).append("\"}");
		}
		write("files.json", json + "]");
	}
}
