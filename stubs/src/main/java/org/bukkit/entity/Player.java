// Stand-in for the Bukkit API's online player.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends LivingEntity, CommandSender, OfflinePlayer {
	boolean performCommand(String command);

	void setScoreboard(Scoreboard scoreboard);
}
