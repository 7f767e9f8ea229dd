/*
 * Drives the built plug-in through console lines such as "join alice" and "alice /clan ...", and
 * checks the German replies each player receives and the clans.yml the plug-in saves. Every test
 * starts a fresh server, either with no clans file or with YAML text that seeds users and clans.
 * Each run call returns only what was printed since the previous call, so a test clears setup
 * output by running the setup lines first. Later lines often depend on earlier ones: an invite
 * must come before an accept, and a clan must exist before kicks or role changes.
 */
package me.lannolio.zClansBETA;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class ClanCommandsIT extends ServerRun {
	private static final String PREFIX = "§8[§3Clans 2.0§8]";

	/** alice owns Wolves, bob is its member, carol is online in no clan. */
	private void wolves() throws Exception {
		start(null);
		// bob accepts through the /c alias, which only works because alice's invite ran one line
		// earlier.
		run("join alice", "join bob", "join carol", "alice /clan erstellen Wolves WLF", "alice /clan einladen bob", "bob /c annehmen");
	}

	@Test
	void helpListsTheCommands() throws Exception {
		start(null);
		// Splitting on the help-line prefix gives one piece more than the number of times it
		// occurs, so length - 1 counts the help lines, 12 of them.
		assertEquals(12, run("join alice", "alice /clan").split("\\[alice\\] §3/clan ").length - 1);
	}

	@Test
	void levelListsTheFiveLevels() throws Exception {
		start(null);
		String printed = run("join alice", "alice /clan level");
		assertTrue(printed.contains("[alice] §3Level 1 §8§l┃ §70 - 50") && printed.contains("[alice] §4Level 5 §8§l┃ §7mehr als 1000"));
	}

	@Test
	void createMakesTheCreatorOwnerAndRefusesClashes() throws Exception {
		start(null);
		run("join alice", "join bob");
		// An exact match works because the run before it already collected the join output.
		assertEquals("[alice] " + PREFIX + "§aDer Clan wurde Erfolgreich erstellt!\n", run("alice /clan erstellen Wolves WLF"));
		assertEquals("Wolves", clans().getString("users.alice.clan"));
		assertEquals(Arrays.asList("alice"), clans().getStringList("clans.Wolves.leader"));
		// The refusals come in this order: a dot in the name, a name that clashes when case is
		// ignored (WOLVES against Wolves), a tag that clashes when case is ignored (wlf against
		// WLF), and a tag that is too long.
		assertTrue(run("bob /clan erstellen A.B AB").contains("keinen Punkt"));
		assertTrue(run("bob /clan erstellen WOLVES XY").contains("ClanName exestiert"));
		assertTrue(run("bob /clan erstellen Foxes wlf").contains("ClanTag exestiert"));
		// Without its colour code "&3FOXES77" still has 7 letters, which is over 6; on the last
		// line "&3FOX&lES" passes because only FOXES counts, 5 letters.
		assertTrue(run("bob /clan erstellen Foxes &3FOXES77").contains("nur 6 Buchstaben"));
		assertTrue(run("alice /clan erstellen Bears BRS").contains("schon in einen Clan"));
		// bob's earlier attempts were all refused, so he is still in no clan and can create one
		// here.
		assertTrue(run("bob /clan erstellen Foxes &3FOX&lES").contains("Erfolgreich erstellt"));
	}

	@Test
	void inviteReachesTheOnlinePlayerOnly() throws Exception {
		start(null);
		run("join alice", "join bob", "alice /clan erstellen Wolves WLF");
		assertTrue(run("alice /clan einladen bob").contains("[bob] " + PREFIX + "§aDer Clan Wolves §amöchte dich in den §6Clan §aeinladen\n[bob] "
				+ PREFIX + "§2Annehmen: §a/c annehmen\n"));
		// dave never joined, so he is not online.
		assertTrue(run("alice /clan einladen dave").contains("nicht online"));
		assertTrue(run("alice /clan einladen alice").contains("schon in einem"));
	}

	@Test
	void acceptJoinsTellsTheMembersAndIsSaved() throws Exception {
		start(null);
		assertTrue(run("join alice", "join bob", "alice /c annehmen").contains("von keinem §6Clan §aeingeladen"));
		String printed = run("alice /clan erstellen Wolves WLF", "alice /clan einladen bob", "bob /c annehmen");
		assertTrue(printed.contains("[alice] " + PREFIX + " §6bob §aist dem §6Clan §abeigetreten!"));
		assertEquals("Wolves", clans().getString("users.bob.clan"));
		run("bob /clan verlassen");
		// Once bob has joined and left, the earlier invitation no longer works.
		assertTrue(run("bob /c annehmen").contains("von keinem §6Clan §aeingeladen"));
		run("join carol", "carol /clan erstellen Foxes FOX", "carol /clan einladen alice");
		// alice's accept is refused because she is still in Wolves.
		assertTrue(run("alice /c annehmen").contains("schon in einen Clan"));
	}

	@Test
	void declineRemovesTheInvitation() throws Exception {
		start(null);
		assertTrue(run("join alice", "join bob", "bob /clan ablehnen").contains("noch von keinem"));
		run("alice /clan erstellen Wolves WLF", "alice /clan einladen bob");
		assertTrue(run("bob /clan ablehnen").contains("Einladung §6abgelehnt"));
		assertTrue(run("bob /c annehmen").contains("von keinem §6Clan §aeingeladen"));
		assertNull(clans().getString("users.bob.clan"));
	}

	@Test
	void leaveTakesTheNameOffTheListsAndTheSoleOwnersLeaveDeletesTheClan() throws Exception {
		// The seeded names are lower case while the players below join as Ann, Bob and Cid, so the
		// file lookups are expected to ignore case, as is the capitalised Verlassen.
		start("users:\n  ann: {clan: Wolves}\n  bob: {clan: Wolves}\n  cid: {clan: Wolves}\n"
				+ "clans:\n  Wolves: {tag: WLF, leader: [ann, bob], mods: [cid]}\n");
		run("join Ann", "join Bob", "join Cid", "Cid /clan Verlassen", "Bob /clan verlassen");
		FileConfiguration clans = clans();
		assertNull(clans.getString("users.cid.clan"));
		assertEquals(Arrays.asList(), clans.getStringList("clans.Wolves.mods"));
		// bob is taken off the leader list and ann stays on it.
		assertEquals(Arrays.asList("ann"), clans.getStringList("clans.Wolves.leader"));
		assertTrue(run("Bob /clan verlassen").contains("noch keinen erstellt"));
		assertTrue(run("Ann /clan verlassen").contains("Clan §agelöscht"));
		// The user entries stay as empty sections and the clans section stays, but the Wolves
		// section is gone.
		assertEquals("[users, users.ann, users.bob, users.cid, clans]", clans().getKeys(true).toString());
	}

	@Test
	void kickPutsTheMemberOut() throws Exception {
		wolves();
		assertTrue(run("alice /clan kicken bob").contains("[bob] " + PREFIX + "§aDu wurdest aus dem §6Clan Wolves herausgeworfen."));
		assertNull(clans().getString("users.bob.clan"));
		assertTrue(run("alice /clan kicken bob").contains("nicht im Clan"));
		// carol quits before the kick, and the kick still clears her saved clan.
		run("alice /clan einladen carol", "carol /c annehmen", "quit carol", "alice /clan kicken carol");
		assertNull(clans().getString("users.carol.clan"));
	}

	@Test
	void deleteRemovesTheClanAndEveryMembersEntry() throws Exception {
		wolves();
		assertTrue(run("carol /clan löschen").contains("[carol] §aDu bist in keinen §6Clan!"));
		run("alice /clan löschen");
		FileConfiguration clans = clans();
		assertNull(clans.getString("clans.Wolves"));
		assertNull(clans.getString("users.alice.clan"));
		assertNull(clans.getString("users.bob.clan"));
	}

	@Test
	void statsShowKillsDeathsKdAndTheRoles() throws Exception {
		start("users:\n  alice: {clan: Wolves, kills: 3, deaths: 1}\n  bob: {clan: Wolves, deaths: 1}\n  carol: {clan: Wolves}\n"
				+ "clans:\n  Wolves: {tag: WLF, leader: [alice], mods: [bob]}\n");
		// Kills are summed over the members (3 + 0 + 0 = 3), as are deaths (1 + 1 = 2), and KD/R
		// is 3 / 2 = 1.500 with three decimals; carol is in neither list, so she is shown as
		// Spieler.
		assertTrue(run("join carol", "carol /clan stats").contains("[carol] §6Kills: §63\n[carol] §4Tode: §62\n[carol] §7KD/R: §81.500\n"
				+ "[carol] §6Owner: §8alice\n[carol] §5Moderator: §8bob\n[carol] §9Spieler: §8carol\n"));
	}

	@Test
	void rankingListsTheClansByKdHighestFirst() throws Exception {
		start("users:\n  a: {clan: Low, kills: 1, deaths: 4}\n  b: {clan: High, kills: 9, deaths: 2}\n  c: {clan: Mid, kills: 2, deaths: 1}\n"
				+ "clans:\n  Low: {tag: L}\n  High: {tag: H}\n  Mid: {tag: M}\n");
		run("join a");
		// KDR per clan is 9/2 = 4.500, 2/1 = 2.000 and 1/4 = 0.250, listed from highest to lowest
		// with Platz as the rank.
		assertEquals("[a] §5§lClan Top 10 Stats:\n[a] §aHigh §cKills: 9 §4Deaths: 2 §7KDR: 4.500 §6Platz: 1\n"
				+ "[a] §aMid §cKills: 2 §4Deaths: 1 §7KDR: 2.000 §6Platz: 2\n[a] §aLow §cKills: 1 §4Deaths: 4 §7KDR: 0.250 §6Platz: 3\n",
				run("a /clan ranking"));
		Locale locale = Locale.getDefault();
		// The number follows the default locale, so a German locale prints a decimal comma;
		// restoring the locale in finally keeps other tests on the original one.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertTrue(run("a /clan ranking").contains("KDR: 4,500 §6Platz: 1"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void moderatorAndOwnerSwapTheMembersRole() throws Exception {
		wolves();
		assertTrue(run("alice /clan moderator carol").contains("nicht im Clan"));
		assertTrue(run("alice /clan owner carol").contains("nicht im Clan"));
		run("alice /clan owner bob");
		assertTrue(run("alice /clan owner bob").contains("bereits §6Owner"));
		// Making an owner a moderator takes bob off the leader list, as the next assertion checks.
		assertTrue(run("alice /clan moderator bob").contains("§6bob §awurde zum §5Moderator"));
		assertEquals(Arrays.asList("alice"), clans().getStringList("clans.Wolves.leader"));
		assertTrue(run("alice /clan moderator bob").contains("bereits §5Moderator"));
		assertTrue(run("alice /clan owner bob").contains("§6bob §awurde zum §6Owner"));
		assertEquals(Arrays.asList(), clans().getStringList("clans.Wolves.mods"));
		// Promotion appends bob after alice on the leader list.
		assertEquals(Arrays.asList("alice", "bob"), clans().getStringList("clans.Wolves.leader"));
	}

	@Test
	void baseTeleportsToWhereTheOwnerSetIt() throws Exception {
		wolves();
		assertTrue(run("bob /clan base").contains("noch nicht gesetzt"));
		// alice is placed at nether 5 70 -3, and sb saves her position as the base.
		run("move alice nether 5 70 -3", "alice /clan sb");
		// bob lands on alice's saved coordinates, printed as doubles.
		assertTrue(run("bob /clan base").contains("[bob] teleported to nether 5.0 70.0 -3.0"));
	}

	@Test
	void clanChatReachesTheSendersClanOnly() throws Exception {
		wolves();
		String printed = run("bob /= hallo ihr");
		assertTrue(printed.contains("[alice] §b§l[CLAN-CHAT] §n§6bob:§r hallo ihr") && printed.contains("[bob] §b§l[CLAN-CHAT]"));
		// carol is online but in no clan, so nothing is sent to her.
		assertFalse(printed.contains("[carol]"));
	}
}
