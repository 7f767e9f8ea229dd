// Stand-in for the Bukkit API's scoreboard.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Scoreboard {
	Objective registerNewObjective(String name, String criteria);

	void resetScores(OfflinePlayer player);
}
