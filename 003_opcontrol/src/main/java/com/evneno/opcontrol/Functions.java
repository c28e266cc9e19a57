/*
 * Static helpers for a Bukkit plugin that decide whether a player's command should be cancelled,
 * and that manage op status and messages to the server owner. Most methods first call
 * Settings.reloadConfig() and then read "Settings.*" keys, so each check sees the config file as
 * it is at call time. A player is identified by the string form of their UUID. It must equal the
 * owner's value exactly, and it only needs to appear somewhere inside a feature's config string to
 * count as listed. The boolean checks return true to mean "cancel". opFunction also messages the
 * player, and opSomeone/deopSomeone update the "ops" list through Listeners before running op or
 * deop from the console.
 */
package com.evneno.opcontrol;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

//A functions class, same as libraries for programmers

public class Functions {
	//Notify a player from anywhere in the plugin
	public static void notifyOwner(Player p, String message) {
		// The message reaches only online players whose UUID string equals the configured owner
		// value, so nothing is sent while the owner is offline; p supplies just the grey name
		// prefix.
		Settings.reloadConfig();
		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
		for (Player player : Bukkit.getServer().getOnlinePlayers()) {
			if (player.getUniqueId().toString().equals(ServerOwner)) {
				player.sendMessage(ChatColor.GRAY + p.getName() + ": " + ChatColor.GOLD + message);
			}
		}
	}
	
	//Protected areas aren't checked, a player is never in one
	public static boolean isInProtectedArea(Player p) {
		boolean result = false;
		return result;
	}
	
	//Checks if a command message contains a command block
	public static boolean isCommandBlock(String commandphrase) {
		Settings.reloadConfig();
		// A limit of -1 keeps trailing empty tokens, so "//set " yields ["//set", ""] and id
		// becomes "". WorldEdit's //set takes the block as its first argument, while other
		// commands are read at the third token; for example, "//replace stone command_block" gives
		// array[2] = "command_block".
		String[] array = commandphrase.split(" ", -1);
		String id = null;
		if (commandphrase.startsWith("//set")) {
			id = array.length > 1 ? array[1] : "";
		} else {
			id = array.length > 2 ? array[2] : "";
		}
		// An empty or missing block token falls through to the final return false.
		if (id.equals("")) { //If it is a return, don't continue
			
		} else {
			// Accepted names are the numeric id plus every prefix of "command", with '-' and '_'
			// variants of the longer forms. ArrayList.contains uses equals, so the token must
			// match exactly, including case.
			ArrayList<String> CommandBlocksNames = new ArrayList<String>();
			CommandBlocksNames.add("137");
			CommandBlocksNames.add("c");
			CommandBlocksNames.add("co");
			CommandBlocksNames.add("com");
			CommandBlocksNames.add("comm");
			CommandBlocksNames.add("comma");
			CommandBlocksNames.add("comman");
			CommandBlocksNames.add("command");
			CommandBlocksNames.add("command-");
			CommandBlocksNames.add("command_");
			CommandBlocksNames.add("commandb");
			CommandBlocksNames.add("command-b");
			CommandBlocksNames.add("command_b");
			CommandBlocksNames.add("commandbl");
			CommandBlocksNames.add("command-bl");
			CommandBlocksNames.add("command_bl");
			CommandBlocksNames.add("commandblo");
			CommandBlocksNames.add("command-blo");
			CommandBlocksNames.add("command_blo");
			CommandBlocksNames.add("commandbloc");
			CommandBlocksNames.add("command-bloc");
			CommandBlocksNames.add("command_bloc");
			CommandBlocksNames.add("commandblock");
			CommandBlocksNames.add("command-block");
			CommandBlocksNames.add("command_block");
			CommandBlocksNames.add("commandblocks");
			CommandBlocksNames.add("command-blocks");
			CommandBlocksNames.add("command_blocks");
			if (CommandBlocksNames.contains(id)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	//Get a players UUID from his username
	public static String convertUsernameToUUID(String username) {
		Settings.reloadConfig();
		String UUID = "";
		// All online players are scanned and compared by name without regard to case, so a later
		// match overwrites an earlier one; a name with no online player gives "".
		for (Player player : Bukkit.getServer().getOnlinePlayers()) {
			if (player.getName().toLowerCase().equals(username.toLowerCase())) {
				UUID = player.getUniqueId().toString();
			}
		}
		return UUID;
	}
	
	//Op someone
	public static String opSomeone(Player p, String message) {
		Settings.reloadConfig();
		// String.replace removes every "/op " occurrence, then only the first whitespace-separated
		// token is kept: "/op Steve extra" becomes "Steve". The typed name, not the UUID, goes to
		// the console command.
		String UUID = message;
		UUID = UUID.replace("/op ", "");
		UUID = UUID.trim().split("\\s+", 2)[0];
		String username = UUID;
		UUID = convertUsernameToUUID(UUID.toLowerCase());
		Listeners.setArrayValue("ops", UUID);
		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "op " + username);
		return username;
	}
	
	//Deop someone
	public static String deopSomeone(Player p, String message) {
		// This mirrors opSomeone, but strips "/deop ", removes the UUID from "ops" and runs deop.
		Settings.reloadConfig();
		String UUID = message;
		UUID = UUID.replace("/deop ", "");
		UUID = UUID.trim().split("\\s+", 2)[0];
		String username = UUID;
		UUID = convertUsernameToUUID(UUID.toLowerCase());
		Listeners.delArrayValue("ops", UUID);
		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "deop " + username);
		return username;
	}
	
	//Check if a player is doing op commands
	public static boolean opFunction(String message, Player p) {
		Settings.reloadConfig();
		boolean setCanceled = false;
		String GetMessage = message.toLowerCase();
		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
		String ServerOwnerUsername = Settings.getConfig().getString("Settings.ServerOwnerUsername");
		String AutoOP = Settings.getConfig().getString("Settings.AutoOP");
		String reason = "";
		// The compared text is lowercased, so "/OP OwnerName" also matches. Only this exact
		// command from the owner's own account grants op directly, without going through
		// opSomeone.
		if (GetMessage.equals("/op " + ServerOwnerUsername.toLowerCase())) { //cancel op command and just set op to player
			if (p.getUniqueId().toString().equals(ServerOwner)) {
				p.setOp(true);
				setCanceled = true;
				reason = ChatColor.GREEN + "You are now op";
			}
		} else { //Don't just set op
			if (p.getUniqueId().toString().equals(ServerOwner)) {
				// AutoOP must be the exact string "true". Under it, anything starting with "/deop"
				// is treated as a deop and every other message reaching here as an op.
				if (AutoOP.equals("true")) { //If auto op, op someone and cancel the commandevent
					if (message.startsWith("/deop")) {
						setCanceled = true;
						String username = Functions.deopSomeone(p, message);
						reason = ChatColor.GREEN + "Deopped " + username;
					} else {
						setCanceled = true;
						String username = Functions.opSomeone(p, message);
						reason = ChatColor.GREEN + "Opped " + username;
					}
				} else { //The server owner can do op commands
					setCanceled = false;
				}
			} else { //Is not the server owner, cancel the command
				// The denial text comes from Settings.bannedCommand, with '&' colour codes turned
				// into Minecraft colours.
				String CommandDenyMsg = ChatColor.translateAlternateColorCodes('&', Settings.getConfig().getString("Settings.bannedCommand"));
				setCanceled = true;
				reason = CommandDenyMsg;
			}
		}
		// The player is messaged only when the command is cancelled. The owner-without-AutoOP path
		// returns false silently.
		if (setCanceled == true) { //send deny message
			p.sendMessage(reason);
		}
		return setCanceled;
	}
	
	//Cancels the message unless it is a private message command or sent by the server owner
	public static boolean ContainsOwnersUsername(Player p, String message) {
		Settings.reloadConfig();
		// No name is searched for here. The result depends only on whether the message starts with
		// /tell, /msg, /t or /m followed by a space (any case), and the owner is always let
		// through.
		boolean setCanceled = false;
		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
		if (message.toLowerCase().startsWith("/tell ")) {
			setCanceled = false;
		} else if (message.toLowerCase().startsWith("/msg ")) {
			setCanceled = false;
		} else if (message.toLowerCase().startsWith("/t ")) {
			setCanceled = false;
		} else if (message.toLowerCase().startsWith("/m ")) {
			setCanceled = false;
		} else {
			setCanceled = true;
		}
		if (p.getUniqueId().toString().equals(ServerOwner)) {
			setCanceled = false;
		}
		return setCanceled;
	}
	
	//Checks if a player has permission to run the command that he's trying to run
	public static boolean hasPerm(Player p, String message) { 
		Settings.reloadConfig();
		boolean setCanceled = false;
		// Each block below can only set setCanceled to true; it is reset only by the owner
		// override at the end. One failing check therefore cancels the whole command.
		message = message.toLowerCase();
		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
		String groupmanager = Settings.getConfig().getString("Settings.groupmanager");
		String we = Settings.getConfig().getString("Settings.we");
		String warp = Settings.getConfig().getString("Settings.warp");
		String sg = Settings.getConfig().getString("Settings.sg");
		String kill = Settings.getConfig().getString("Settings.kill");
		String sudo = Settings.getConfig().getString("Settings.sudo");
		String pt = Settings.getConfig().getString("Settings.pt");
		String enchant = Settings.getConfig().getString("Settings.enchant");
		String tp = Settings.getConfig().getString("Settings.tp");
		String worldguard = Settings.getConfig().getString("Settings.worldguard");
		String eco = Settings.getConfig().getString("Settings.eco");
		
		if (message.startsWith("/man")) {
			//Only manuadd and manudel are let through, and only for listed group managers or when everyone is allowed
			if (groupmanager.equals("*")) {
				if (!message.startsWith("/manuadd") && !message.startsWith("/manudel")) {
					setCanceled = true;
				}
			} else if (!groupmanager.contains(p.getUniqueId().toString())) { //Not in the list
				setCanceled = true;
			} else if (!message.startsWith("/manuadd") && !message.startsWith("/manudel")) {
				setCanceled = true;
			}
		}
		if (Settings.getConfig().getString("Settings.allowAllWorldedit").equals("true")) {
			//Do nothing
		} else { //allowAllWorldedit isn't set to true in config
			// The "//" prefix covers every double-slash WorldEdit command; these prefixes need the
			// player's UUID in the "we" string.
			if (message.startsWith("//") 
			|| message.startsWith("/brush") 
			|| message.startsWith("/.s")
			|| message.startsWith("/butcher")
			|| message.startsWith("/cs")
			|| message.startsWith("/farwand")) {
				if (we.contains(p.getUniqueId().toString())) {
					
				} else {
					setCanceled = true;
				}
			}
		}
		if (message.startsWith("/setwarp")
				|| message.startsWith("/delwarp")) {
			if (warp.contains(p.getUniqueId().toString())) {
				
			} else {
				setCanceled = true;
			}
		}
		if (message.startsWith("/sg")) {
			if (sg.contains(p.getUniqueId().toString())) {
				
			} else { //Cancel if it doesn't have permission for sg
				// Unlisted players keep access to "/sg join" and "/sg leave"; every other /sg
				// command is cancelled.
				if (message.startsWith("/sg join") || message.startsWith("/sg leave")) {
					
				} else {
					setCanceled = true;
				}
			}
		}
		if (message.startsWith("/tpo")
				|| message.startsWith("/tpohere")
				|| message.startsWith("/tphere")
				|| message.startsWith("/tpall")) {
			if (tp.contains(p.getUniqueId().toString())) {
				
			} else {
				setCanceled = true;
			}
		}
		if (message.startsWith("/eco")) {
			if (eco.contains(p.getUniqueId().toString())) {
				
			} else {
				setCanceled = true;
			}
		}
		if (message.startsWith("/kill")) {
			if (kill.contains(p.getUniqueId().toString())) {
				
			} else {
				setCanceled = true;
			}
		}
		if (message.startsWith("/sudo")) {
			if (sudo.contains(p.getUniqueId().toString())) {
				
			} else {
				setCanceled = true;
			}
		}
		if (message.startsWith("/pt")
				|| message.startsWith("/powertool")) {
			if (pt.contains(p.getUniqueId().toString())) {
				
			} else {
				setCanceled = true;
			}
		}
		if (message.startsWith("/enchant")) {
			if (enchant.contains(p.getUniqueId().toString())) {
				
			} else {
				setCanceled = true;
			}
		}
		if (message.startsWith("/rg")) {
			if (worldguard.contains(p.getUniqueId().toString())) {
				
			} else {
				setCanceled = true;
			}
		}
		if (message.startsWith("/nick")
				|| message.startsWith("/warp")
				|| message.startsWith("/spawn")
				|| message.startsWith("/tptoggle")
				|| message.startsWith("/home")) {
			if (p.getUniqueId().toString().equals(ServerOwner)) {
				//Do nothing
			} else {
				// Known prefixes are stripped so that othername holds the argument. For example,
				// "/warp ste" gives "ste". If an online "Steve" who is not the sender exists, his
				// name starts with "ste" and the command is cancelled.
				String othername = message;
				othername = othername.replace("/tptoggle ", "");
				othername = othername.replace("/warp ", "");
				othername = othername.replace("/nick ", "");
				othername = othername.replace("/spawn ", "");
				for (Player player : Bukkit.getServer().getOnlinePlayers()) { //Cancel if the command targets another online player
					// Any other online player's name appearing anywhere in the message cancels it,
					// unless that name starts with the sender's own name; the sender's own name
					// always passes.
					if (message.toLowerCase().contains(player.getName().toLowerCase())) {
						if (player.getName().toLowerCase().startsWith(p.getName().toLowerCase())) {
							
						} else {
							setCanceled = true;
						}
					}
					if (player.getName().toLowerCase().startsWith(othername.toLowerCase()) && !othername.isEmpty() && !player.equals(p)) {
						setCanceled = true;
					}
				}
			}
		}
		// The owner override runs last so that it wins over every check above.
		if (p.getUniqueId().toString().equals(ServerOwner)) {
			setCanceled = false;
		}
		return setCanceled;
	}
	
	//Returns true if a command is in the blocked commands list.
	//Gets the blocked command array from the config
	public static boolean isBannedCommand(Player p, String message) {
		Settings.reloadConfig();
		boolean setCanceled = false;
		message = message.toLowerCase();
		// All slashes are removed, so "//set" becomes "set" and the blocked words are written
		// without a slash.
		message = message.replace("/", "");
		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
		if (p.getUniqueId().toString().equals(ServerOwner)) { //If player is server owner, then just skip the blocked commands check
			
		} else {
			// The config string is split on ", " and brackets, quotes, commas and spaces are
			// removed from each item, so text like "[stop, kill]" yields "stop" and "kill".
			String[] blockedcmds = Settings.getConfig().getString("Settings.blockedcmds").toLowerCase().split(", ");
			for (String word : blockedcmds) {
				word = word.replace(",", "");
				word = word.replace(" ", "");
				word = word.replace("[", "");
				word = word.replace("]", "");
				word = word.replace("'", "");
				// A message starting with "pt" carries a command to bind, so a blocked word
				// anywhere in it cancels. Other messages must equal the word or begin with it plus
				// a space: "stop" blocks "stop now" but not "stopwatch".
				if (message.startsWith("pt")) {
					if (message.contains(word)) {
						setCanceled = true;
					}
				} else {
					if (message.startsWith(word + " ") || message.equals(word)) {
						setCanceled = true;
					}
				}
			}
			// These prefixes are always blocked for anyone but the owner, whatever the config
			// says.
			if (message.startsWith("f admin")) {
				setCanceled = true;
			}
			if (message.startsWith("thru")) {
				setCanceled = true;
			}
			if (message.startsWith("?")) {
				setCanceled = true;
			}
		}
		return setCanceled;
	}
	
	//Check if a command contains a dangerous sub command
	public static boolean isIllegalSubCommand(String message) {
		// These are plain substring tests on the message exactly as passed, with no lowercasing,
		// and any hit makes the result true. Short entries match inside longer words: "shop"
		// contains "op".
		boolean result = false;
		if (message.contains("ban")) {
			result = true;
		}
		if (message.contains("mv")) {
			result = true;
		}
		if (message.contains("kick")) {
			result = true;
		}
		if (message.contains("mute")) {
			result = true;
		}
		if (message.contains("kill")) {
			result = true;
		}
		if (message.contains("spawn")) {
			result = true;
		}
		if (message.contains("warp")) {
			result = true;
		}
		if (message.contains("setwarp")) {
			result = true;
		}
		if (message.contains("delwarp")) {
			result = true;
		}
		if (message.contains("setspawn")) {
			result = true;
		}
		if (message.contains("stop")) {
			result = true;
		}
		if (message.contains("reload")
				||message.contains("rl")
				||message.contains("restart")) {
			result = true;
		}
		if (message.contains("msg")
				|| message.contains("tell")) {
			result = true;
		}
		if (message.contains("tempban")) {
			result = true;
		}
		if (message.contains("antioch")) {
			result = true;
		}
		if (message.contains("tnt")) {
			result = true;
		}
		if (message.contains("pex")) {
			result = true;
		}
		if (message.contains("man")) {
			result = true;
		}
		if (message.contains("eco")) {
			result = true;
		}
		if (message.contains("rg")) {
			result = true;
		}
		if (message.contains("sudo")) {
			result = true;
		}
		if (message.contains("sg")) {
			result = true;
		}
		if (message.contains("deop")) {
			result = true;
		}
		if (message.contains("op")) {
			result = true;
		}
		return result;
	}
	
	//The plugin's info tab
	public static String aboutPlugin() {
		// The info text is three lines in gold: the owner name from config, followed by the plugin
		// and config versions held in Listeners' static fields.
		Settings.reloadConfig();
		String ServerOwnerUsername = Settings.getConfig().getString("Settings.ServerOwnerUsername");
		return ChatColor.GOLD + "Server owner: " + 
				ServerOwnerUsername + "\n" + "Plugin version: " + Listeners.PluginVersion + "\n" + 
				"Config version: " + 
				Listeners.ConfigVersion + "\n" + "Plugin created by: Example Author\n" + "Project page: http://opcontrol.example/";
	}
}
