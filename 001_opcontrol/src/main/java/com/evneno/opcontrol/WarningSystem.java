/*
 * Keeps a warning count for each player in the plugin config under "Warnings.<name>" and saves the
 * config after every change. warnPlayer splits a chat command into a name and a reason and hands
 * them to addWarn. addWarn either raises the count and messages the player, or, once the count has
 * reached the configured maximum, runs a console command and resets the count. removeWarn lowers a
 * count by one.
 */
package com.evneno.opcontrol;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class WarningSystem {
	
	public static int getPlayerWarns(String playerName){
		return Settings.getConfig().getInt("Warnings." + playerName);
	}
	
	public static void addWarn(String playerName, String reason){
		// Retrieve the warning suffix
		String suffix = Settings.getConfig().getString("Warnings.WarnSuffix");

		// With maxwarns 3, the first three warnings raise the count to 1, 2 and 3, and the fourth
		// goes to the else branch.
		if (getPlayerWarns(playerName) < Settings.getConfig().getInt("Warnings.maxwarns")) {
			Settings.getConfig().set("Warnings." + playerName, Settings.getConfig().getInt("Warnings." + playerName) + 1);
			Settings.saveConfig();
			suffix = suffix.replace("%warnings%", String.valueOf(getPlayerWarns(playerName)));
			for (Player player: Bukkit.getServer().getOnlinePlayers()){
				playerName = playerName.replace(" ", "");
				// Player names are compared without regard to case.
				if (player.getName().toLowerCase().equals(playerName.toLowerCase())){
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', Settings.getConfig().getString("Warnings.WarnPrefix") + reason + suffix));
				}
			}
		} else {
			String getCommand = Settings.getConfig().getString(ChatColor.translateAlternateColorCodes('&', "Warnings.OnMaxWarningsCommand"));
			// Fills the "{player}" placeholder with the name after all whitespace is stripped.
			getCommand = getCommand.replace("{player}", playerName.replaceAll("\\s+", ""));
			Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), getCommand);
			Settings.getConfig().set("Warnings." + playerName, "0");
			Settings.saveConfig();

			for (Player player: Bukkit.getServer().getOnlinePlayers()){
				if (player.getName().toLowerCase().equals(playerName.toLowerCase())){
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', Settings.getConfig().getString("Warnings.WarnTooMany")));
				}
			}
		}
	}

	public boolean removeWarn(String playerName){
		// Refuses, returning false, unless the count is between 1 and maxwarns inclusive.
		if (getPlayerWarns(playerName) > Settings.getConfig().getInt("Warnings.maxwarns") || getPlayerWarns(playerName) <= 0){
			return false;
		} else {
			Settings.getConfig().set("Warnings." + playerName, Settings.getConfig().getInt("Warnings." + playerName) - 1);
			Settings.saveConfig();
			return true;
		}
	}

	public static void warnPlayer(Player executedBy, String message){
		String[] newmessage = message.split(" ");
		// The second word is the target. For "/warn Steve Spamming" the username is "steve" and
		// the reason is "spamming", because the whole message is lowercased.
		String username = newmessage[1].toLowerCase();
		String reason = message.toLowerCase();
		reason = reason.replace(newmessage[0].toLowerCase() + " " + newmessage[1].toLowerCase(), "").trim();
		addWarn(username, reason);
	}
	

}
