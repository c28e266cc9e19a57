/*
 * Enforces server rules through Bukkit event handlers. A ".legit" check blocks movement, block
 * breaking, chat and commands until the player types it. Chat is then filtered for adverts, exact
 * repeats and rate, and player and console commands are intercepted and gated by per-group UUID
 * strings in the config. Three static maps keyed by Player hold per-session state, and quitting
 * clears all three. Permission tests compare the sender's UUID text with the ServerOwner value or
 * check whether a group string contains it. Several handlers reload the config first so that edits
 * to the file apply at once.
 */
package com.evneno.opcontrol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class Listeners implements Listener {
	/**
	 * While a player has an entry, the chat handler refuses their messages when chatInterval is
	 * non-zero; the entry is added the first time a message passes that check. The value is the
	 * seconds-of-minute text at that moment, and only the key's presence is tested here.
	 */
	public static ConcurrentHashMap<Player, String> playerChat;
	/**
	 * Players who have typed ".legit"; the stored value is always "legit" and only the key
	 * matters.
	 */
	public static ConcurrentHashMap<Player, String> isLegit;
	/**
	 * Last chat message of each player, lowercased, used to detect an exact repeat of the previous
	 * message.
	 */
	public static ConcurrentHashMap<Player, String> isSpam;

	@EventHandler
	public void playerLeave(PlayerQuitEvent event) {
		// Concurrent maps are needed because AsyncPlayerChatEvent runs off the main thread, while
		// join, quit and command events run on it.
		if (playerChat.containsKey(event.getPlayer())) {
			playerChat.remove(event.getPlayer());
		}
		if (isLegit.containsKey(event.getPlayer())) {
			isLegit.remove(event.getPlayer());
		}
		if(isSpam.containsKey(event.getPlayer())) {
			isSpam.remove(event.getPlayer());
		}
	}

	@EventHandler
	public void playerJoin(PlayerJoinEvent event) {
		// Reloaded so the join flags read below reflect the current config file; each flag is on
		// only when its value is exactly the string "true".
		Settings.reloadConfig();
		Player player = event.getPlayer();
		if (Settings.getConfig().getString("Settings.SpawnAtJoin").equals("true")) {
			event.getPlayer().setGameMode(GameMode.SURVIVAL);
			// /spawn runs as the player itself, while heal runs as the console sender.
			Bukkit.getServer().dispatchCommand(player, "spawn");
			Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "heal " + event.getPlayer().getName());
		}
		if (Settings.getConfig().getString("Settings.JoinMsg").equals("true")) {
			player.sendMessage(ChatColor.GOLD + "This server is secured with " + Settings.PluginName);
		}
		// Only a reminder; the actual blocking happens in the move, break, chat and command
		// handlers.
		if (Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true")) {
			event.getPlayer().sendMessage(Settings.GetMsg("onBeforeLegit"));
		}
		if (Settings.getConfig().getString("Settings.UseScoreboard").equals("true")) {
			CustomScoreboardManagerUtil.addScoreboard(event.getPlayer());
		}
		if(Settings.updateAvaiable) {
			event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&6An update to opcontrol is avaiable\nGrab the latest version here:\n&a"
					+Settings.downloadLink + "\n&6 or via &a/update"));
		}
	}

	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		// No reload here, so this uses whatever config was last loaded by another handler.
		if (Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true")) {
			if (!isLegit.containsKey(event.getPlayer())) {
				event.getPlayer().sendMessage(Settings.GetMsg("onBeforeLegit"));
				// Runs on every move attempt by an unverified player, so they are sent back to
				// spawn each time as well as being stopped.
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "spawn " + event.getPlayer().getName());
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onBreak(BlockBreakEvent event) {
		if (Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true")) {
			if (!isLegit.containsKey(event.getPlayer())) {
				event.getPlayer().sendMessage(Settings.GetMsg("onBeforeLegit"));
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onConsoleCommand(ServerCommandEvent event) {
		// Every console command is logged with a leading slash before any of the checks below.
		Settings.reloadConfig();
		LoggerSettings.logToFileFromServer("/" + event.getCommand());
		// Only the exact word "opcontrol", in any case, is handled and cancelled; it prints the
		// version to standard output.
		if (event.getCommand().toLowerCase().equals("opcontrol")) {
			System.out.println("Plugin version: " + Settings.PluginVersion + "\nPlugin created by: Sam Example aka Devname");
			event.setCancelled(true);
		}else if(event.getCommand().toLowerCase().startsWith("ban ") || event.getCommand().toLowerCase().startsWith("tempban ")) {
            // setCommand changes what actually runs: the appeal text is appended to the ban line,
            // usually as part of the reason.
            event.setCommand(event.getCommand() + Settings.GetMsg("AppealLink"));
		}
	}
	
	@EventHandler
	public void Chat(AsyncPlayerChatEvent event) {
        // Order matters: the advert check comes first, then the legit gate, then repeat detection,
        // then the rate limit, then CapsManager rewrites the text. The owner skips the advert,
        // repeat and rate checks but still passes the legit gate.
        Settings.reloadConfig();
        // A cancel here makes the isCancelled check below skip all further processing, including
        // the legit gate.
        if (!event.getPlayer().getUniqueId().toString().equals(Settings.getValue("ServerOwner")) && AdvertiseDetector.isAdvertaise(event.getMessage(), event.getPlayer())) {
            event.setCancelled(true);
        }
        if (!event.isCancelled()) {
			if (Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true")) {
				if (!isLegit.containsKey(event.getPlayer())) {
					// Only the exact text ".legit", in any case, verifies the player. The message
					// is cancelled so it is never broadcast.
					if (event.getMessage().toLowerCase().equals(".legit")) {
						isLegit.put(event.getPlayer(), "legit");
						event.getPlayer().sendMessage(Settings.GetMsg("onAfterLegit"));
						event.setCancelled(true);
					} else {
						event.getPlayer().sendMessage(Settings.GetMsg("onBeforeLegit"));
						event.setCancelled(true);
					}
				} else {
					// Set only for a repeated message, so the rate-limit block below is skipped
					// for messages already refused.
					boolean spamming = false;
					if (!event.getPlayer().getUniqueId().toString().equals(Settings.getValue("ServerOwner"))) {
						if(isSpam.containsKey(event.getPlayer())) {
							// Lowercase comparison treats "Hi" then "hi" as a repeat. The map
							// keeps the newest text, so a third identical message is refused too,
							// while any different message resets the chain.
							if(isSpam.get(event.getPlayer()).equals(event.getMessage().toLowerCase())) {
								spamming=true;
								isSpam.remove(event.getPlayer());
								isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
								event.getPlayer().sendMessage(Settings.GetMsg("onRepeat"));
								event.setCancelled(true);
							}else {
								isSpam.remove(event.getPlayer());
								isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
							}
						}else{
							isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
						}
						if(!spamming) {
							// A chatInterval of "0" turns the rate limit off; any other value
							// turns it on, and the number itself isn't read here.
							if (!Settings.getValue("chatInterval").equals("0")) {
								if (playerChat.containsKey(event.getPlayer())) {
									event.getPlayer().sendMessage(Settings.GetMsg("spamMessage"));
									event.setCancelled(true);
								} else {
									// Adds the entry that blocks this player's later messages in
									// the branch above; for a message sent at 12:00:07 the stored
									// value is "07".
									DateFormat dateFormat = new SimpleDateFormat("ss");
									Calendar cal = Calendar.getInstance();
									playerChat.put(event.getPlayer(), dateFormat.format(cal.getTime()));
									event.setMessage(CapsManager.getModifyedMessage(event.getMessage(), event.getPlayer()));
								}
							} else {
								LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
								event.setMessage(CapsManager.getModifyedMessage(event.getMessage(), event.getPlayer()));
							}
						}
					} else {
						// Owner path: no repeat or rate checks, only logging and the rewrite.
						LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
						event.setMessage(CapsManager.getModifyedMessage(event.getMessage(), event.getPlayer()));
					}
				}
			} else {
				// Same repeat and rate logic as the verified branch above, used when the legit
				// check is turned off.
				boolean spamming = false;
				if (!event.getPlayer().getUniqueId().toString().equals(Settings.getValue("ServerOwner"))) {
					if(isSpam.containsKey(event.getPlayer())) {
						if(isSpam.get(event.getPlayer()).equals(event.getMessage().toLowerCase())) {
							spamming=true;
							isSpam.remove(event.getPlayer());
							isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
							event.getPlayer().sendMessage(Settings.GetMsg("onRepeat"));
							event.setCancelled(true);
						}else {
							isSpam.remove(event.getPlayer());
							isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
						}
					}else{
						isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
					}
					if(!spamming) {
						if (!Settings.getValue("chatInterval").equals("0")) {
							if (playerChat.containsKey(event.getPlayer())) {
								event.getPlayer().sendMessage(Settings.GetMsg("spamMessage"));
								event.setCancelled(true);
							} else {
								DateFormat dateFormat = new SimpleDateFormat("ss");
								Calendar cal = Calendar.getInstance();
								playerChat.put(event.getPlayer(), dateFormat.format(cal.getTime()));
								event.setMessage(CapsManager.getModifyedMessage(event.getMessage(), event.getPlayer()));
							}
						} else {
							LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
							event.setMessage(CapsManager.getModifyedMessage(event.getMessage(), event.getPlayer()));
						}
					}
				} else {
					LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
					event.setMessage(CapsManager.getModifyedMessage(event.getMessage(), event.getPlayer()));
				}
			}
		}
	}

	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		Settings.reloadConfig();
		if (Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true")) {
			// An unverified player may run no command at all, and the return skips every branch
			// below.
			if(!isLegit.containsKey(event.getPlayer())) {
				event.getPlayer().sendMessage(Settings.GetMsg("onBeforeLegit"));
				event.setCancelled(true);
				return;
			}
		}
		
		// All matching below uses this lowercased copy, so forwarded commands, including their
		// arguments, reach the console in lowercase.
		String GetMessage = event.getMessage().toLowerCase();

		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
		
		String kick = Settings.getConfig().getString("Settings.kick");
		String mute = Settings.getConfig().getString("Settings.mute");

		// OP and DEOP COMMANDS
		if(GetMessage.startsWith("/op ") || GetMessage.startsWith("/deop ")) {
			// opFunction decides whether the command is cancelled. Logging to the denied file and
			// notifying the owner happen on every op or deop attempt, whatever the outcome.
			event.setCancelled(Functions.opFunction(GetMessage, event.getPlayer()));
			LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
			Functions.notifyOwner(event.getPlayer(), GetMessage);
		}
		// OPCONTROL
		else if (GetMessage.startsWith("/ban ") || GetMessage.startsWith("/tempban ") || GetMessage.startsWith("/unban ") || GetMessage.startsWith("/pardon ")) {
			// For members of the ban group, /unban and /pardon match neither inner branch, so they
			// are left uncancelled and run normally.
			if(Settings.getValue("ban").contains(event.getPlayer().getUniqueId().toString())){
				String cmd = GetMessage;
				if(GetMessage.startsWith("/ban")){
					cmd = cmd.replace("/ban", "tempban");
					String[] user = cmd.split(" ");
					// Example: "/ban steve grief" becomes "tempban steve grief", user[1] is
					// "steve", the line becomes "tempban steve 10y grief", and the appeal text is
					// appended.
					cmd = cmd.replace("tempban " + user[1], "tempban " + user[1] + " 10y");
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd+Settings.GetMsg("AppealLink"));
					event.setCancelled(true);
				}else if(GetMessage.startsWith("/tempban")){
					cmd = cmd.replace("/tempban", "tempban");
					// A /tempban keeps the player's own duration and only gains the appeal text.
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd+Settings.GetMsg("AppealLink"));
					event.setCancelled(true);
				}
			}else{
				Functions.notifyOwner(event.getPlayer(), GetMessage);
				LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
				event.getPlayer().sendMessage(Settings.GetMsg("bannedCommand"));
				event.setCancelled(true);
			}
		}else if (GetMessage.equals("/opcontrol")) {
			event.getPlayer().sendMessage(Functions.aboutPlugin());
			event.setCancelled(true);
		}else if (GetMessage.startsWith("/kick ")) {
			String cmd = GetMessage;
			cmd = cmd.replace("/kick", "kick");
			// Allowed kicks are rerun as the console; denied ones are cancelled silently apart
			// from the owner notice and the denied-file log.
			if(kick.contains(event.getPlayer().getUniqueId().toString())){
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd);
				event.setCancelled(true);
			}else{
				Functions.notifyOwner(event.getPlayer(), GetMessage);
				LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
				event.setCancelled(true);
			}
		}else if (GetMessage.startsWith("/oc add")) {
			Settings.addUserToArray(event.getPlayer(), event.getMessage().toLowerCase());
			event.setCancelled(true);
		}else if (GetMessage.startsWith("/oc listgroups")) {
			// The owner gets a comma-separated list, while members of the opcontrol group get one
			// group per line, with "ops" added.
			if(event.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
				String groups = ChatColor.GOLD + "OPControl groups:\n"
						+ "groupmanager "
						+ "we, tp, ban, sg\n"
						+ "sudo, enchant, pt, kill\n"
						+ "warp, worldguard, kick\n"
						+ "mute, eco, warn, caps";
				event.getPlayer().sendMessage(groups);
				event.setCancelled(true);
			}else if (Settings.getValue("opcontrol").contains(event.getPlayer().getUniqueId().toString())) {
				String groups = ChatColor.GOLD + "OPControl groups:\n"
						+ "ops\ngroupmanager\n"
						+ "we\ntp\nban\nsg\n"
						+ "sudo\nenchant\npt\nkill\n"
						+ "warp\nworldguard\nkick\n"
						+ "mute\neco\nwarn\ncaps";
				event.getPlayer().sendMessage(groups);
				event.setCancelled(true);
			}else {
				event.getPlayer().sendMessage(Settings.GetMsg("bannedCommand"));
				event.setCancelled(true);
			}
		}else if (GetMessage.startsWith("/oc del")) {
			Settings.delUserFromArray(event.getPlayer(), event.getMessage().toLowerCase());
			event.setCancelled(true);
		}else if (GetMessage.startsWith("/mute ")) {
			String cmd = GetMessage;
			cmd = cmd.replace("/mute", "mute");
			if(mute.contains(event.getPlayer().getUniqueId().toString())){
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd);
				// The second space-separated token is taken as the target's name; only that
				// player, if online, is told who muted them.
				String[] player = cmd.split(" ");
				for(Player online: Bukkit.getServer().getOnlinePlayers()){
					if(online.getName().toLowerCase().equals(player[1].toLowerCase())){
						online.sendMessage("Muted by player "+event.getPlayer().getName());
					}
				}
				event.setCancelled(true);
			}else{
				Functions.notifyOwner(event.getPlayer(), GetMessage);
				LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
				event.setCancelled(true);
			}
		}else if (GetMessage.startsWith("/apply")) {
			event.getPlayer().sendMessage(Settings.GetMsg("applyLink"));
			event.setCancelled(true);
		}else if (GetMessage.startsWith("/help")) {
			event.getPlayer().sendMessage(Settings.GetMsg("customHelp"));
			event.setCancelled(true);
		}else if (GetMessage.startsWith("/oc player")) {
			String player = GetMessage;
			// If no name follows, the prefix with its trailing space isn't found, the lookup finds
			// no one, and the owner gets the not-found message.
			player = player.replace("/oc player ", "");
			String UUID = "";
			// Case-insensitive name match against online players; UUID stays empty when nobody
			// matches.
			for(Player online: Bukkit.getServer().getOnlinePlayers()){if(online.getName().toLowerCase().equals(player.toLowerCase())){UUID = online.getUniqueId().toString();}}
			if(event.getPlayer().getUniqueId().toString().equals(ServerOwner)){
                if(UUID.equals("")){
                    event.getPlayer().sendMessage(Settings.GetMsg("noPlayerFound"));
                    event.setCancelled(true);
                    return;
                }
				event.getPlayer().sendMessage(Functions.getUserGroups(UUID, Bukkit.getPlayerExact(player)));
				event.setCancelled(true);
			}else{
				event.getPlayer().sendMessage(Settings.GetMsg("bannedCommand"));
				event.setCancelled(true);
			}
		// OTHER COMMANDS
		}else if (GetMessage.split(" ")[0].equals("/pl") || GetMessage.startsWith("/plugins")) {
			if(!event.getPlayer().getUniqueId().toString().equals(ServerOwner)){
				event.getPlayer().sendMessage(Settings.GetMsg("bannedCommand"));
				LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
				event.setCancelled(true);
			}
		}else if (GetMessage.equals("/sb on")) {
			CustomScoreboardManagerUtil.addScoreboard(event.getPlayer());
			event.setCancelled(true);
		}else if (GetMessage.equals("/sb off")) {
			CustomScoreboardManagerUtil.delScoreboard(event.getPlayer());
			event.setCancelled(true);
		}else if (GetMessage.startsWith("/warn")) {
			// WarningSystem receives the whole lowercased line, and the sender is told the warning
			// went out.
			if(Settings.getConfig().getString("Settings.warn").contains(event.getPlayer().getUniqueId().toString())){
				WarningSystem.warnPlayer(event.getPlayer(), GetMessage);
				event.getPlayer().sendMessage(Settings.GetMsg("onWarn"));
				event.setCancelled(true);
			}else{
				LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
				event.getPlayer().sendMessage(Settings.GetMsg("bannedCommand"));
				event.setCancelled(true);
			}
		}else if (GetMessage.equals("/update")) {
			if(!Settings.updateAvaiable) {
				event.getPlayer().sendMessage(Settings.GetMsg("noUpdateAvaible"));
				event.setCancelled(true);
			}else {
				// Only the owner can start the update, and only when an update has been flagged as
				// available.
				if(event.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
					Main.updatePlugin();
					event.getPlayer().sendMessage(Settings.GetMsg("updating"));
					event.setCancelled(true);
				}else {
					event.getPlayer().sendMessage(Settings.GetMsg("bannedCommand"));
					event.setCancelled(true);
				}
			}
		}else if (GetMessage.startsWith("/oc help")) {
			String ocHelp = ChatColor.GOLD + "OPControl admin commands:\n"
					+ "/warn {player} {reason} - Warns a player\n"
					+ "/oc add {player} {group} - Adds a player to a group\n"
					+ "/oc del {player} {group} - Removes a player from a group\n"
					+ "/oc listgroups - List all groups\n"
					+ "/oc player {player} - Displays what groups a player is in\n"
					+ "OPControl user commands:\n"
					+ "/sb on/off - Toggles the scoreboard on and off";
			if(event.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
				event.getPlayer().sendMessage(ocHelp);
			}else{
				if (Settings.getValue("opcontrol").contains(event.getPlayer().getUniqueId().toString())) {
					event.getPlayer().sendMessage(ocHelp);
				}else{
					event.getPlayer().sendMessage(Settings.GetMsg("bannedCommand"));
				}
			}
			// Always cancelled, whether or not the help text was shown.
			event.setCancelled(true);
		}else{
			
			// Applies to everyone, including the owner: any command starting with "/e" is blocked
			// unless it starts with "/enchant" or "/eco", e.g. "/essentials" is refused while
			// "/eco give" passes on.
			if (event.getMessage().toLowerCase().startsWith("/e")) {
				if(!(event.getMessage().toLowerCase().startsWith("/enchant") || event.getMessage().toLowerCase().startsWith("/eco"))){
					event.getPlayer().sendMessage(Settings.GetMsg("bannedCommand"));
					event.setCancelled(true);
					return;
				}
			}

			// The owner and members of the bypass group skip isCanceldCommand; for them
			// getUnknownCommand alone decides whether the command is cancelled.
			if(event.getPlayer().getUniqueId().toString().equals(ServerOwner) ) {
				event.setCancelled(Functions.getUnknownCommand(GetMessage, event.getPlayer()));	
			}else {
				if(((Settings.getConfig().getString("Settings.bypass").contains(event.getPlayer().getUniqueId().toString())) == false) ) {
					// isCanceldCommand is given the chance to block first; only when it returns
					// false does getUnknownCommand decide.
					if (Functions.isCanceldCommand(GetMessage.toLowerCase(), event.getPlayer())) {
						event.setCancelled(true);
					} else {
					event.setCancelled(Functions.getUnknownCommand(GetMessage, event.getPlayer()));
					}	
				}else {
					event.setCancelled(Functions.getUnknownCommand(GetMessage, event.getPlayer()));	
				}
			}
		}
	}
	
	
}
