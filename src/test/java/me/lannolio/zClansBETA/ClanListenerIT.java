/*
 * Fires kills, hits, splash potions and chat through console lines, and checks how the plug-in
 * counts, cancels, spares and formats them according to the clans of the players involved.
 */
package me.lannolio.zClansBETA;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ClanListenerIT extends ServerRun {

	/** alice and bob are in Wolves, carol is in Bears, dave is in no clan. */
	private void twoClans() throws Exception {
		start("users:\n  alice: {clan: Wolves, kills: 4}\n  bob: {clan: Wolves}\n  carol: {clan: Bears}\n"
				+ "clans:\n  Wolves: {tag: WLF, leader: [alice]}\n  Bears: {tag: BRS, leader: [carol]}\n");
		run("join alice", "join bob", "join carol", "join dave");
	}

	@Test
	void killRaisesTheKillersKillsAndTheVictimsDeaths() throws Exception {
		twoClans();
		run("kill alice dave");
		// alice was seeded with 4 kills, so one kill gives 5.
		assertEquals(5, clans().getInt("users.alice.kills"));
		// dave is in no clan and has no entry, yet his death is still saved.
		assertEquals(1, clans().getInt("users.dave.deaths"));
	}

	@Test
	void hitsBetweenClanMatesAreCancelled() throws Exception {
		twoClans();
		// Only a hit between two members of the same clan is cancelled; a hit on another clan, or
		// from a player in no clan, goes through.
		assertEquals("[hit] alice -> bob: cancelled\n[hit] alice -> carol: went through\n[hit] dave -> alice: went through\n",
				run("hit alice bob", "hit alice carol", "hit dave alice"));
	}

	@Test
	void harmfulPotionsSpareTheThrowersClanMates() throws Exception {
		twoClans();
		// The thrower keeps full intensity and so does carol of Bears; only bob, alice's clan
		// mate, drops to 0.
		assertEquals("[splash] alice: intensity 1.0\n[splash] bob: intensity 0.0\n[splash] carol: intensity 1.0\n",
				run("splash alice POISON 676 0 alice bob carol"));
		assertEquals("[splash] bob: intensity 1.0\n", run("splash alice POISON 600 0 bob"));
	}

	@Test
	void chatShowsTheTagOfAClanMadeAfterTheStartColouredByItsKills() throws Exception {
		start(null);
		write("plugins/PermissionsEx/permissions.yml", "users:\n  alice:\n    prefix: '&4[Admin] '\n    suffix: '&e'\n");
		run("join alice", "join bob", "alice /clan erstellen Wolves WLF");
		// The clan tag comes first, then the PermissionsEx prefix, and the suffix goes before the
		// message; the % in "100%" comes through unchanged.
		assertEquals("[chat] §7[§3§lWLF§7] §4[Admin] alice: §f§e100%\n", run("alice 100%"));
		assertEquals("[chat] <bob> hi\n", run("bob hi"));
		for (int i = 0; i < 50; i++) {
			run("kill alice bob");
		}
		// After 50 kills the tag colour changes from §3 to §a.
		assertEquals("[chat] §7[§a§lWLF§7] §4[Admin] alice: §f§ehi\n", run("alice hi"));
	}
}
