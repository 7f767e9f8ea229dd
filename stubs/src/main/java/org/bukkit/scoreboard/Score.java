// Stand-in for the Bukkit API's score of an entry.
package org.bukkit.scoreboard;

public interface Score {
	void setScore(int score);
}
