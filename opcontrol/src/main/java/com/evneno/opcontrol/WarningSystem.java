/*
 * Keeps a per-player warning count in the shared Settings config under "Warnings.<name>", using
 * the name string exactly as passed. addWarn raises the count and saves until it reaches
 * "Warnings.maxwarns". The next call at that limit runs a configured console command, resets the
 * count and, if the player is online, removes their UUID from a series of Settings permission
 * lists. warnPlayer turns a chat command into a name and reason for addWarn. These methods do not
 * reload the config first; they work on the loaded copy and save it after each change.
 */
package com.evneno.opcontrol;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class WarningSystem {

	//Get a player's warnings
	public static int getPlayerWarns(String p) {
		// getInt returns 0 for a name that has no key yet.
		return Settings.getConfig().getInt("Warnings." + p);
	}
	
	//Add warns to a player, if all warns are filled up, do the command specified in 'OnMaxWarningsCommand' in the config
	public static void addWarn(String p, String reason) {
		String suffix = Settings.getConfig().getString("Warnings.WarnSuffix");
		// With maxwarns 3, counts 0, 1 and 2 become 1, 2 and 3, each with a message. A call at 3
		// takes the else branch instead.
		if (getPlayerWarns(p) < Settings.getConfig().getInt("Warnings.maxwarns")) {
			Settings.getConfig().set("Warnings." + p, Settings.getConfig().getInt("Warnings." + p) + 1);
			Settings.saveConfig();
			// %warnings% in the suffix becomes the count just saved.
			suffix = suffix.replace("%warnings%", String.valueOf(getPlayerWarns(p)));
			for (Player player : Bukkit.getServer().getOnlinePlayers()) {
				// Spaces are removed from the name only for this online-player match, after the
				// count was stored under the original key.
				p = p.replace(" ", "");
				if (player.getName().toLowerCase().equals(p.toLowerCase())) {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', Settings.getConfig().getString("Warnings.WarnPrefix") + reason + suffix));
				}
			}
		} else { //If the player has reached max warns, do the command, set all warns to 0, and reset all perms for the specified player
			// The key text contains no '&', so translating colour codes leaves the path unchanged.
			// {player} in the command is replaced with the name.
			String getCommand = Settings.getConfig().getString(ChatColor.translateAlternateColorCodes('&', "Warnings.OnMaxWarningsCommand"));
			getCommand = getCommand.replace("{player}", p);
			Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), getCommand);
			// Resetting the count makes the next warning start a new cycle from the bottom.
			Settings.getConfig().set("Warnings." + p, "0");
			Settings.saveConfig();
			// Permission lists can only be cleared while the player is online, since the UUID is
			// taken from the matching Player object.
			for (Player player : Bukkit.getServer().getOnlinePlayers()) {
				if (player.getName().toLowerCase().equals(p.toLowerCase())) {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', Settings.getConfig().getString("Warnings.WarnTooMany")));
					if (Settings.getValue("ops").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("ops", player.getUniqueId().toString());
					}
					if (Settings.getValue("groupmanager").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("groupmanager", player.getUniqueId().toString());
					}
					if (Settings.getValue("we").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("we", player.getUniqueId().toString());
					}
					if (Settings.getValue("tp").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("tp", player.getUniqueId().toString());
					}
					if (Settings.getValue("ban").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("ban", player.getUniqueId().toString());
					}
					if (Settings.getValue("sg").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("sg", player.getUniqueId().toString());
					}
					if (Settings.getValue("sudo").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("sudo", player.getUniqueId().toString());
					}
					if (Settings.getValue("enchant").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("enchant", player.getUniqueId().toString());
					}
					if (Settings.getValue("pt").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("pt", player.getUniqueId().toString());
					}
					if (Settings.getValue("kill").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("kill", player.getUniqueId().toString());
					}
					if (Settings.getValue("warp").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("warp", player.getUniqueId().toString());
					}
					if (Settings.getValue("worldguard").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("worldguard", player.getUniqueId().toString());
					}
					if (Settings.getValue("kick").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("kick", player.getUniqueId().toString());
					}
					if (Settings.getValue("mute").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("mute", player.getUniqueId().toString());
					}
					if (Settings.getValue("eco").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("eco", player.getUniqueId().toString());
					}
					if (Settings.getValue("warn").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("warn", player.getUniqueId().toString());
					}
					if (Settings.getValue("caps").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("caps", player.getUniqueId().toString());
					}
					if (Settings.getValue("bypass").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("bypass", player.getUniqueId().toString());
					}
					if (Settings.getValue("opcontrol").contains(player.getUniqueId().toString())) {
						Settings.delArrayValue("opcontrol", player.getUniqueId().toString());
					}
				}
			}
		}
	}
	
	//Remove warn from a player
	public boolean removeWarn(String p) {
		// The count is refused when it is 0 or below, or above maxwarns; a count equal to maxwarns
		// can still be lowered.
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
		// The message must have at least a command and a name. For "/warn Steve griefing spawn",
		// the username is "steve" and removing "/warn steve" from the lowercased text leaves the
		// reason "griefing spawn", also lowercased.
		String[] newmessage = message.split(" ");
		String username = newmessage[1].toLowerCase();
		String reason = message.toLowerCase();
		reason = reason.replace(newmessage[0].toLowerCase() + " " + newmessage[1].toLowerCase(), "").trim();
		addWarn(username, reason);
	}
}
