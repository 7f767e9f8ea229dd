// Stand-in for the Bukkit API's scoreboard objective.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Objective {
	void setDisplayName(String displayName);

	void setDisplaySlot(DisplaySlot slot);

	Score getScore(OfflinePlayer player);
}
