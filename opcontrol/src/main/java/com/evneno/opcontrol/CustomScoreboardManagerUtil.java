/*
 * Keeps one shared scoreboard whose sidebar objective, named and titled with Settings.PluginName,
 * shows a "Players online" count. initScoreboard must run before addScoreboard, which refreshes
 * the count when a player is added and then shows the board; delScoreboard gives the player back
 * the server's main scoreboard.
 */
package com.evneno.opcontrol;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class CustomScoreboardManagerUtil {
	static Scoreboard board;
	static Objective objective;
	
	// One sidebar, titled with the plugin's name, that every player who wants it shares.
	public static void initScoreboard() {
		board = Bukkit.getScoreboardManager().getNewScoreboard();
		objective = board.registerNewObjective(Settings.PluginName, "dummy");
		objective.setDisplayName(Settings.PluginName);
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
	}
	
	public static void addScoreboard(Player player) {
		objective.getScore("Players online").setScore(Bukkit.getOnlinePlayers().size());
		player.setScoreboard(board);
	}
	
	public static void delScoreboard(Player player) {
		player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
	}
}
