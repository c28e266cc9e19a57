package com.evneno.opcontrol;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class WarningSystem {

	//Get a player's warnings
	public static int getPlayerWarns(String p) {
		return Settings.getConfig().getInt("Warnings." + p);
	}
	
	//Add warns to a player, if all warns are filled up, do the command specified in 'OnMaxWarningsCommand' in the config
	public static void addWarn(String p, String reason) {
		String suffix = Settings.getConfig().getString("Warnings.WarnSuffix");
		if (getPlayerWarns(p) < Settings.getConfig().getInt("Warnings.maxwarns")) {
			Settings.getConfig().set("Warnings." + p, Settings.getConfig().getInt("Warnings." + p) + 1);
			Settings.saveConfig();
			suffix = suffix.replace("%warnings%", String.valueOf(getPlayerWarns(p)));
			for (Player player : Bukkit.getServer().getOnlinePlayers()) {
				p = p.replace(" ", "");
				if (player.getName().toLowerCase().equals(p.toLowerCase())) {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', Settings.getConfig().getString("Warnings.WarnPrefix") + reason + suffix));
				}
			}
		} else { //If the player has reached max warns, do the command, set all warns to 0, and reset all perms for the specified player
			String getCommand = Settings.getConfig().getString(ChatColor.translateAlternateColorCodes('&', "Warnings.OnMaxWarningsCommand"));
			getCommand = getCommand.replace("{player}", p);
			Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), getCommand);
			Settings.getConfig().set("Warnings." + p, "0");
			Settings.saveConfig();
			for (Player player : Bukkit.getServer().getOnlinePlayers()) {
				if (player.getName().toLowerCase().equals(p.toLowerCase())) {
					player.sendMessage(Settings.getConfig().getString(ChatColor.translateAlternateColorCodes('&', "Warnings.WarnTooMany")));
					if (Listeners.getValue("Settings.ops").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.ops", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.groupmanager").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.groupmanager", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.we").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.we", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.tp").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.tp", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.ban").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.ban", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.sg").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.sg", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.sudo").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.sudo", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.enchant").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.enchant", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.pt").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.pt", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.kill").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.kill", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.warp").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.warp", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.worldguard").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.worldguard", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.kick").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.kick", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.mute").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.mute", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.eco").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.eco", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.warn").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.warn", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.caps").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.caps", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.bypass").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.bypass", player.getUniqueId().toString());
					}
					if (Listeners.getValue("Settings.opcontrol").contains(player.getUniqueId().toString())) {
						Listeners.delArrayValue("Settings.opcontrol", player.getUniqueId().toString());
					}
				}
			}
		}
	}
	
	//Remove warn from a player
	public boolean removeWarn(String p) {
		if (getPlayerWarns(p) > Settings.getConfig().getInt("Warnings.maxwarns") || getPlayerWarns(p) <= 0) {
			return false;
		} else {
			Settings.getConfig().set("Warnings." + p, Settings.getConfig().getInt("Warnings." + p) - 1);
			Settings.saveConfig();
			return true;
		}
	}
	
	//The method for executing the addWarn method
	public static void warnPlayer(Player executedBy, String message) {
		String[] newmessage = message.split(" ");
		String username = newmessage[1].toLowerCase();
		String reason = message.toLowerCase();
		reason = reason.replace(newmessage[0].toLowerCase() + " " + newmessage[1].toLowerCase() + " ", "");
		addWarn(username, reason);
	}
}
