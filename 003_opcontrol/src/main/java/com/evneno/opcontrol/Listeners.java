/*
 * Enforces command, chat, movement and block-break rules on a Bukkit server, using lists of player
 * UUIDs stored as text under the "Settings." section of the Settings config as permission groups.
 * Bukkit calls the event handlers, which read groups and messages through getValue and GetMsg;
 * both reload the config on every call. The static helpers add or remove a UUID by parsing a
 * group's stored text, rewriting it as a list, saving and reloading. Three static maps keyed by
 * Player hold per-session state and are shared by the chat, move, break, command and quit
 * handlers. This class leaves them null, so they must be assigned before any handler runs.
 * Commands that match no specific branch in onPlayerCommandPreprocess go through isCanceldCommand,
 * which runs every deny check and reports each denial to the owner and the deny log.
 */
package com.evneno.opcontrol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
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
import org.bukkit.help.HelpTopic;

/**
 * One instance is registered as a Bukkit listener. The config helpers are static, so other classes
 * can call them without that instance.
 */
public class Listeners implements Listener
{
	
	public static String PluginName = "OPControl";
	public static String PluginVersion = "3.6.4";
	public static String ConfigVersion = "1.4.6";
	/**
	 * Shown in the join notice and the /update hint only while updateAvaiable is true.
	 */
	public static String downloadLink = "";
	/**
	 * Gates both the update notice sent on join and the owner-only /update branch. This class only
	 * reads it.
	 */
	public static boolean updateAvaiable = false;
	/**
	 * Maps a player to the two-digit second ("ss") of their first chat message accepted under a
	 * nonzero chatInterval. While an entry exists, later chat from that player is cancelled. This
	 * class removes entries only when the player quits.
	 */
	public static ConcurrentHashMap<Player, String> playerChat;
	/**
	 * Presence of a key means the player has typed ".legit". The stored value is never read, only
	 * containsKey.
	 */
	public static ConcurrentHashMap<Player, String> isLegit;
	/**
	 * Holds each player's previous chat message, lowercased, so the next message can be compared
	 * against it to detect a repeat.
	 */
	public static ConcurrentHashMap<Player, String> isSpam;
	
	/**
	 * Builds a gold header followed by one line per group whose stored text contains the UUID.
	 * Membership is a substring test on the raw config text, not a list lookup. A missing group
	 * key makes getValue return "Cannot find path ...", which never contains a UUID, so that group
	 * is skipped. Each check reloads the config through getValue.
	 */
	public static String getUserGroups(String UUID, Player p) 
	{
		String groups = "";
		
		groups = groups + "&6Player "+p.getName()+" has access to these groups:"; 
		
		if(getValue("ops").contains(UUID))
		{
			groups = groups + "\n" + "OP";
		}
		
		if(getValue("groupmanager").contains(UUID))
		{
			groups = groups + "\n" + "Groupmanager";
		}
		
		if(getValue("we").contains(UUID))
		{
			groups = groups + "\n" + "Worldedit";
		}
		
		if(getValue("tp").contains(UUID))
		{
			groups = groups + "\n" + "Teleport";
		}
		
		if(getValue("ban").contains(UUID))
		{
			groups = groups + "\n" + "Ban";
		}
		
		if(getValue("sg").contains(UUID)) 
		{
			groups = groups + "\n" + "SurvivalGames";
		}
		
		if(getValue("sudo").contains(UUID))
		{
			groups = groups + "\n" + "Sudo";
		}
		
		if(getValue("enchant").contains(UUID))
		{
			groups = groups + "\n" + "Enchant";
		}
		
		if(getValue("pt").contains(UUID))
		{
			groups = groups + "\n" + "Powwertool";
		}
		
		if(getValue("kill").contains(UUID))
		{
			groups = groups + "\n" + "Kill";
		}
		
		if(getValue("warp").contains(UUID))
		{
			groups = groups + "\n" + "Warp";
		}
		
		if(getValue("worldguard").contains(UUID))
		{
			groups = groups + "\n" + "Worldguard";
		}
		
		if(getValue("kick").contains(UUID))
		{
			groups = groups + "\n" + "Kick";
		}

		if(getValue("mute").contains(UUID))
		{
			groups = groups + "\n" + "Mute";
		}
		
		if(getValue("eco").contains(UUID))
		{
			groups = groups + "\n" + "Eco";
		}
		
		if(getValue("warn").contains(UUID))
		{
			groups = groups + "\n" + "Warn";
		}
		
		if(getValue("caps").contains(UUID))
		{	
			groups = groups + "\n" + "Caps";
		}
		
		if(getValue("bypass").contains(UUID))
		{
			groups = groups + "\n" + "Bypass";
		}
		
		if(getValue("opcontrol").contains(UUID))
		{
			groups = groups + "\n" + "OPControl";
		}

		// Turns the "&6" prefix into the gold colour code. The group names carry no codes.
		return ChatColor.translateAlternateColorCodes('&', groups);
	}
	
	/**
	 * Reloads first so edits to the config file take effect without a restart. Unlike getValue, it
	 * has no fallback text when the path is missing.
	 */
	public static String GetMsg(String path) {
		Settings.reloadConfig();
		String msg = Settings.getConfig().getString("Settings." + path);
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	/**
	 * Returns a readable sentinel instead of null, so callers can call contains or equals on the
	 * result without a null check. Note that a missing "chatInterval" therefore never equals "0".
	 */
	public static String getValue(String path)
	{
		Settings.reloadConfig();
		if(Settings.getConfig().getString("Settings." + path) == null)
		{
			return "Cannot find path " + path;
		}
		
		String msg = Settings.getConfig().getString("Settings." + path);
		return msg;
	}
	
	/**
	 * Parses "/oc add <player> <group>". The caller lowercases the message, so "/oc add Steve we"
	 * becomes args {oc, add, steve, we}: args[2] is the name and args[3] is the group key. The
	 * owner branch and the opcontrol-group branch run the same steps. Anyone else gets
	 * bannedCommand.
	 */
	public static void addUserToArray(Player p, String Message) {
		
		if(p.getUniqueId().toString().equals(GetMsg("ServerOwner"))) //if player is owner, then add to any array
		{
			// Removes every "/", not only the leading one, before splitting on single spaces.
			Message = Message.replace("/", "");
			String args[] = Message.split(" ");
			
			
			// Requiring more than three tokens ensures args[2] and args[3] exist. The group must
			// already be a key under Settings, so this command cannot create new groups.
			if(args.length > 3 && Settings.getConfig().getString("Settings." + args[3]) != null)
			{
				boolean foundPlayer = false;
				String playerUUID = "";
				
				// Only online players can be resolved. If several names match, the last one wins.
				for(Player online : Bukkit.getServer().getOnlinePlayers())
				{
					if(online.getName().toLowerCase().equals(args[2].toLowerCase()))
					{
						foundPlayer = true;
						playerUUID = online.getUniqueId().toString();
					}
				}
				
				if(foundPlayer)
				{
					// The duplicate check is a substring test, so a UUID already present is not
					// appended a second time.
					if(!getValue(args[3]).contains(playerUUID))
					{
						p.sendMessage(GetMsg("configUpdated")); 
						setArrayValue(args[3],playerUUID);
					}
					else
					{
						p.sendMessage(GetMsg("playerExists"));
					}
				}
				else
				{
					p.sendMessage(GetMsg("noPlayerFound"));
				}
				
				
			}
			else
			{
				p.sendMessage(GetMsg("configNull"));
			}
		}
		else if(getValue("opcontrol").contains(p.getUniqueId().toString())) //if player is allowed to use opcontrol command
		{
			// Same parsing as the owner branch. Members of the "opcontrol" group can edit any
			// existing group key, including "opcontrol" itself.
			Message = Message.replace("/", "");
			String args[] = Message.split(" ");
			
			
			if(args.length > 3 && Settings.getConfig().getString("Settings." + args[3]) != null)
			{
				boolean foundPlayer = false;
				String playerUUID = "";
				
				for(Player online : Bukkit.getServer().getOnlinePlayers())
				{
					if(online.getName().toLowerCase().equals(args[2].toLowerCase()))
					{
						foundPlayer = true;
						playerUUID = online.getUniqueId().toString();
					}
				}
				
				if(foundPlayer)
				{
					if(!getValue(args[3]).contains(playerUUID))
					{
						p.sendMessage(GetMsg("configUpdated")); 
						setArrayValue(args[3],playerUUID);
					}
					else
					{
						p.sendMessage(GetMsg("playerExists"));
					}
				}
				else
				{
					p.sendMessage(GetMsg("noPlayerFound"));
				}
				
			
			}
			else
			{
p.sendMessage(GetMsg("configNull"));
			}
		}
		else
		{
p.sendMessage(GetMsg("bannedCommand"));
		}
	}
	
	/**
	 * Mirror of addUserToArray for "/oc del <player> <group>". It uses the same token positions
	 * and has the same owner and opcontrol-group gates.
	 */
	public static void delUserFromArray(Player p, String Message)
	{
		if(p.getUniqueId().toString().equals(getValue("ServerOwner"))) //if player is opcontrol owner
		{
			Message = Message.replace("/", "");
			String args[] = Message.split(" ");
			
			
			if(args.length > 3 && Settings.getConfig().getString("Settings." + args[3]) != null)
			{
				boolean foundPlayer = false;
				String playerUUID = "";
				
				for(Player online : Bukkit.getServer().getOnlinePlayers())
				{
					if(online.getName().toLowerCase().equals(args[2].toLowerCase()))
					{
						foundPlayer = true;
						playerUUID = online.getUniqueId().toString();
					}
				}
				
				if(foundPlayer)
				{
					// A UUID that is not in the group gets the same noPlayerFound reply as an
					// offline player, so the sender cannot tell the two cases apart.
					if(getValue(args[3]).contains(playerUUID))
					{
						delArrayValue(args[3],playerUUID);
						p.sendMessage(GetMsg("configUpdated"));
					}
					else
					{
						p.sendMessage(GetMsg("noPlayerFound"));
					}
				}
				else
				{
					p.sendMessage(GetMsg("noPlayerFound"));
				}
				
				
			}
			else
			{
p.sendMessage(GetMsg("configNull"));
			}
		}
else if(getValue("opcontrol").contains(p.getUniqueId().toString())) //if user is alloed to use opcontrol, then del from aray
		{
// Same steps as the owner branch above, reached by members of the "opcontrol" group.
Message = Message.replace("/", "");
String args[] = Message.split(" ");


if(args.length > 3 && Settings.getConfig().getString("Settings." + args[3]) != null)
{
	boolean foundPlayer = false;
	String playerUUID = "";
	
	for(Player online : Bukkit.getServer().getOnlinePlayers())
	{
		if(online.getName().toLowerCase().equals(args[2].toLowerCase()))
		{
			foundPlayer = true;
			playerUUID = online.getUniqueId().toString();
		}
	}
	
	if(foundPlayer)
	{
		if(getValue(args[3]).contains(playerUUID))
		{
			delArrayValue(args[3],playerUUID);
			p.sendMessage(GetMsg("configUpdated"));
		}
		else
		{
			p.sendMessage(GetMsg("noPlayerFound"));
		}
	}
	else
	{
		p.sendMessage(GetMsg("noPlayerFound"));
	}
	
	
}
else
{
p.sendMessage(GetMsg("configNull"));
}
		}
		else
		{
p.sendMessage(GetMsg("bannedCommand"));
		}
	}
	
	/**
	 * Expects the stored text to look like "[a, b, c]". Brackets and single quotes are stripped,
	 * the rest is split on ", ", and entries exactly equal to delValue are dropped. Example: "[u1,
	 * u2, u3]" with delValue u2 gives {u1, u3}, which is saved as a real list. Saving then
	 * reloading makes the next getValue see the change.
	 */
	public static void delArrayValue(String path, String delValue)
	{
		List<String> newArray = new ArrayList<String>();
		String editString = Settings.getConfig().getString("Settings." + path);
		editString = editString.replace("[", "");
		editString = editString.replace("]", "");
		editString = editString.replace("'", "");
		String getArray[] = editString.split(", ");
		
		for(String value : getArray)
		{
			// Removal uses exact equality, while the membership checks elsewhere use substring
			// matching.
			if(!value.equals(delValue))
			{
				newArray.add(value);
			}
		}
		
		Settings.getConfig().set("Settings." + path, newArray);
		Settings.saveConfig();
		Settings.reloadConfig();
	}
	
	/**
	 * Parses the stored text the same way as delArrayValue and appends addValue without checking
	 * for duplicates, so callers check first. Empty pieces are skipped: "[]" becomes "" and splits
	 * into {""}, which is dropped, so adding u1 to an empty group saves [u1] rather than ["", u1].
	 */
	public static void setArrayValue(String path, String addValue)
	{
		List<String> newArray = new ArrayList<String>();
		String editString = Settings.getConfig().getString("Settings." + path);
		editString = editString.replace("[", "");
		editString = editString.replace("]", "");
		editString = editString.replace("'", "");
		String getArray[] = editString.split(", ");
		
		for(String value : getArray)
		{
			if(!value.isEmpty())
			{
				newArray.add(value);
			}
		}
		
		newArray.add(addValue);
		
		Settings.getConfig().set("Settings." + path, newArray);
		Settings.saveConfig();
		Settings.reloadConfig();
	}
	
	
	/**
	 * Clears all per-session state, so a rejoining player must type .legit again and is no longer
	 * blocked by the chat interval.
	 */
	@EventHandler
	public void playerLeave(PlayerQuitEvent event)
	{
		if(playerChat.containsKey(event.getPlayer()))
		{
			playerChat.remove(event.getPlayer());
		}
		
		if(isLegit.containsKey(event.getPlayer()))
		{
			isLegit.remove(event.getPlayer());
		}
		
		if(isSpam.containsKey(event.getPlayer()))
		{
			isSpam.remove(event.getPlayer());
		}
	}
	
	@EventHandler
	public void playerJoin(PlayerJoinEvent event)
	{
				// Reload so the join flags below reflect the current file. Each flag key must
				// exist, because getString on a missing key gives null and calling equals on it
				// throws.
				Settings.reloadConfig();
				Player player = event.getPlayer();
				if(Settings.getConfig().getString("Settings.SpawnAtJoin").equals("true"))
				{
					event.getPlayer().setGameMode(GameMode.SURVIVAL);
					// "spawn" is dispatched as the joining player, so it runs with that player's
					// permissions. "heal" is dispatched from the console.
					Bukkit.getServer().dispatchCommand(player, "spawn");
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "heal " + event.getPlayer().getName());
				}
				
				if(Settings.getConfig().getString("Settings.JoinMsg").equals("true"))
				{
					player.sendMessage(ChatColor.GOLD+"This server is secured with " + PluginName);
				}
				
				if(Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true"))
				{
					// This only prompts the player. The .legit gate itself is enforced in onMove,
					// onBreak, Chat and onPlayerCommandPreprocess.
					event.getPlayer().sendMessage(GetMsg("onBeforeLegit"));
				}
				
				if(Settings.getConfig().getString("Settings.UseScoreboard").equals("true"))
				{
					CustomScoreboardManagerUtil.addScoreboard(event.getPlayer());
				}
				
				if(updateAvaiable)
				{
					event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&6An update to opcontrol is avaiable\nGrab the latest version here:\n&a" + downloadLink + "\n&6 or via &a/update"));
				}
	}
	
	/**
	 * Does not reload the config and uses whatever was last loaded. An unverified player is sent
	 * to spawn through the console and the move is cancelled. The prompt is sent again on every
	 * move event until the player types .legit.
	 */
	@EventHandler
	public void onMove(PlayerMoveEvent event)
	{
		if(Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true"))
		{
			if(!isLegit.containsKey(event.getPlayer()))			{
				event.getPlayer().sendMessage(GetMsg("onBeforeLegit"));
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "spawn " + event.getPlayer().getName());
				event.setCancelled(true);
			}
		}
	}
	
	/**
	 * Blocks block breaking by players who have not typed .legit. Like onMove, it relies on the
	 * last loaded config.
	 */
	@EventHandler
	public void onBreak(BlockBreakEvent event)
	{
		if(Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true"))
		{
			if(!isLegit.containsKey(event.getPlayer()))			{
				event.getPlayer().sendMessage(GetMsg("onBeforeLegit"));
				event.setCancelled(true);
			}
		}
	}
	
	/**
	 * Every console command is logged with a leading "/" added. A bare "opcontrol" prints plugin
	 * information and is cancelled so the server does not report it as unknown.
	 */
	@EventHandler
	public void onConsoleCommand(ServerCommandEvent event)
	{ 
		Settings.reloadConfig();
		LoggerSettings.logToFileFromServer("/"+event.getCommand());
		if (event.getCommand().toLowerCase().equals("opcontrol")) 
		{
			System.out.println("Plugin version: " + PluginVersion + "\n" + "Plugin created by: Sam Example aka Plugmaker");
			event.setCancelled(true);
		}
		else if(event.getCommand().toLowerCase().startsWith("ban ") || event.getCommand().toLowerCase().startsWith("tempban "))
		{
			// The appeal text is appended directly to the command, with no separator added. The
			// configured AppealLink therefore needs its own leading space, or it merges into the
			// last word of the command.
			event.setCommand(event.getCommand() + GetMsg("AppealLink"));
		}
	}
	

	/**
	 * Chat events are asynchronous in Bukkit, so this runs off the main thread. The shared maps it
	 * touches are ConcurrentHashMaps.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void Chat(AsyncPlayerChatEvent event)
	{  
		Settings.reloadConfig();
		
		//anti bot-check
		if(Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true"))
		{
			
			// Until verified, every message is cancelled. Only ".legit" (any case, nothing else on
			// the line) marks the player and is also kept out of chat.
			if(!isLegit.containsKey(event.getPlayer()))
			{
				if(event.getMessage().toLowerCase().equals(".legit"))
				{
					isLegit.put(event.getPlayer(), "legit");
					event.getPlayer().sendMessage(GetMsg("onAfterLegit"));
					event.setCancelled(true);
				}
				else
				{
					event.getPlayer().sendMessage(GetMsg("onBeforeLegit"));
					event.setCancelled(true);
				}
			}
			else
			{
				//SPAM PREVENTION: start
				boolean spamming = false;
				
				// The owner skips both the repeat and interval checks. The owner's chat is always
				// logged and passed through CapsManager.
				if(!event.getPlayer().getUniqueId().toString().equals(getValue("ServerOwner")))
				{
					if(isSpam.containsKey(event.getPlayer()))
					{
						// Comparison is case-insensitive because both sides are lowercased.
						// Example: "Hi" followed by "hi" counts as a repeat and is cancelled.
						if(isSpam.get(event.getPlayer()).equals(event.getMessage().toLowerCase()))
						{
spamming = true;
// The stored text is replaced by the same text, so a third identical message is also blocked until
// the player sends a different one.
isSpam.remove(event.getPlayer());
isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
event.getPlayer().sendMessage(GetMsg("onRepeat"));
event.setCancelled(true);
						}
						else
						{
							isSpam.remove(event.getPlayer());
							isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
						}
					}
					else
					{
						isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
						spamming = false;
					}
					
					if(!spamming)
					{
						// A chatInterval of "0" turns the interval rule off. Any other value,
						// including the sentinel for a missing key, turns it on.
						if(!getValue("chatInterval").equals("0"))
						{	
							if(playerChat.containsKey(event.getPlayer()))
							{
								event.getPlayer().sendMessage(GetMsg("spamMessage"));
								event.setCancelled(true);		
							}
							else
							{
								// Only the seconds field 00–59 is stored. This class never reads
								// the value back; the presence of the key alone blocks further
								// chat.
								final DateFormat dateFormat = new SimpleDateFormat("ss");
								final Calendar cal = Calendar.getInstance();
								playerChat.put( event.getPlayer(), dateFormat.format(cal.getTime()));
								
								// Messages accepted here are rewritten by CapsManager but are not
								// passed to LoggerSettings.logToFile. Only the zero-interval and
								// owner paths log chat.
								event.setMessage(CapsManager.getModifyedMessage(event.getMessage(), event.getPlayer()));
							}
						}
						else
						{
							LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
							event.setMessage(CapsManager.getModifyedMessage(event.getMessage(), event.getPlayer()));
						}
					}
				
				}
				else
				{
					LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
					event.setMessage(CapsManager.getModifyedMessage(event.getMessage(), event.getPlayer()));
				}
			}
		}
		else
		{
			//SPAM PREVENATION: start
			boolean spamming = false;
			
			// Same repeat and interval logic as the verified-player branch above, used when the
			// .legit check is turned off.
			if(!event.getPlayer().getUniqueId().toString().equals(getValue("ServerOwner")))
			{
				if(isSpam.containsKey(event.getPlayer()))
				{
					if(isSpam.get(event.getPlayer()).equals(event.getMessage().toLowerCase()))
					{
spamming = true;
isSpam.remove(event.getPlayer());
isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
event.getPlayer().sendMessage(GetMsg("onRepeat"));
event.setCancelled(true);
					}
					else
					{
						isSpam.remove(event.getPlayer());
						isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
					}
				}
				else
				{
					isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
					spamming = false;
				}
				
				if(!spamming)
				{
					if(!getValue("chatInterval").equals("0"))
					{	
						if(playerChat.containsKey(event.getPlayer()))
						{
							event.getPlayer().sendMessage(GetMsg("spamMessage"));
							event.setCancelled(true);		
						}
						else
						{
							final DateFormat dateFormat = new SimpleDateFormat("ss");
							final Calendar cal = Calendar.getInstance();
							playerChat.put( event.getPlayer(), dateFormat.format(cal.getTime()));
							
							event.setMessage(CapsManager.getModifyedMessage(event.getMessage(), event.getPlayer()));
						}
					}
					else
					{
						LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
						event.setMessage(CapsManager.getModifyedMessage(event.getMessage(), event.getPlayer()));
					}
				}
				
			}
			else
			{
				LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
				event.setMessage(CapsManager.getModifyedMessage(event.getMessage(), event.getPlayer()));
			}
		}
	}
	

	/**
	 * Dispatches on the lowercased message. The first matching branch wins, so the order of the
	 * else-if chain decides which rule applies. Almost every branch cancels the event itself, or
	 * the console re-dispatches the command. Anything unmatched ends in the final else and the
	 * general checks in isCanceldCommand.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) 
		{
			Settings.reloadConfig();

			//anti-bot check
			if(Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true"))
			{
				
				// The early return keeps unverified players from running any command, including
				// ones that would let them reach spawn.
				if(!isLegit.containsKey(event.getPlayer()))
				{
					event.getPlayer().sendMessage(GetMsg("onBeforeLegit"));
					event.setCancelled(true);
					return;
				}
			}
			

			String GetMessage = event.getMessage().toLowerCase();
			String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
			

			// Read as raw text and tested with contains below, so the kick and mute keys must
			// exist or the /kick and /mute branches throw.
			String kick = Settings.getConfig().getString("Settings.kick");
			String mute = Settings.getConfig().getString("Settings.mute");

			// Whether op/deop is cancelled is decided by Functions.opFunction. The attempt is
			// logged to the deny file and reported to the owner whether or not it was allowed.
			if(GetMessage.startsWith("/op ") || GetMessage.startsWith("/deop "))
			{
				event.setCancelled(Functions.opFunction(GetMessage, event.getPlayer()));
				LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
				Functions.notifyOwner(event.getPlayer(), GetMessage);
			}
			else if(GetMessage.startsWith("/ban ") || GetMessage.startsWith("/tempban "))//tempban for users
			{
				if(getValue("ban").contains(event.getPlayer().getUniqueId().toString()))
				{
					String cmd = GetMessage;
					if(GetMessage.startsWith("/ban"))
					{
						// Example: "/ban steve grief" becomes "tempban steve grief", then "tempban
						// steve 10y grief", and is run from the console with the appeal text
						// appended. The original /ban is cancelled so it does not run as well.
						cmd = cmd.replace("/ban", "tempban");
						// /ban {player} becomes /tempban {player} 10y
						String[] user = cmd.split(" ");
						cmd = cmd.replace("tempban " + user[1], "tempban " + user[1] + " 10y");
						
						Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd + GetMsg("AppealLink"));
						event.setCancelled(true);
					}
					else
					{
						// A player-typed tempban keeps the duration the player gave. Only the
						// leading slash is dropped before console dispatch.
						cmd = cmd.replace("/tempban", "tempban");
						Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd + GetMsg("AppealLink"));
						event.setCancelled(true);
					}
				}
				else
				{
					//notify owner
					Functions.notifyOwner(event.getPlayer(), GetMessage);
					LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());

					event.getPlayer().sendMessage(GetMsg("bannedCommand"));
					event.setCancelled(true);
				}
				
			}
			else if(GetMessage.equals("/opcontrol")) 
			{
				event.getPlayer().sendMessage(Functions.aboutPlugin());
				event.setCancelled(true);
			}
			else if(GetMessage.startsWith("/kick "))
			{
				String cmd = GetMessage;
				cmd = cmd.replace("/kick", "kick");
				//only players in the kick group may kick, others are reported to the owner
				if(kick.contains(event.getPlayer().getUniqueId().toString()))
				{
					// Runs as the console, so the kick succeeds even if the player lacks the kick
					// command's own permission. The original is cancelled so it does not run
					// twice.
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd);
					event.setCancelled(true);
				}
				else
				{
					//notify owner
					Functions.notifyOwner(event.getPlayer(), GetMessage);
					LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
					event.setCancelled(true);
				}
			}
			else if(GetMessage.startsWith("/oc add"))
			{
				// The original message is lowercased before parsing, so player names and group
				// keys are matched in lowercase.
				addUserToArray(event.getPlayer(), event.getMessage().toLowerCase());
				event.setCancelled(true);
			}
			else if(GetMessage.startsWith("/oc listgroups"))
			{
				if(event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				{
					// The owner and "opcontrol"-group members see different text. Only the
					// members' list includes "ops".
					String groups = ChatColor.GOLD + "OPControl groups:\n" + "groupmanager " + "we, tp, ban, sg\n" + "sudo, enchant, pt, kill\n"+"warp, worldguard, kick\n"+ "mute, eco, warn, caps";
					event.getPlayer().sendMessage(groups);
					event.setCancelled(true);
				}
				else if(getValue("opcontrol").contains(event.getPlayer().getUniqueId().toString()))
				{
					String groups = ChatColor.GOLD + "OPControl groups:\n" + "ops\ngroupmanager\n" + "we\ntp\nban\nsg\n" + "sudo\nenchant\npt\nkill\n"+"warp\nworldguard\nkick\n"+ "mute\neco\nwarn\ncaps";
					event.getPlayer().sendMessage(groups);
					event.setCancelled(true);
				}
				else
				{
				event.getPlayer().sendMessage(GetMsg("bannedCommand"));
				event.setCancelled(true);
				}
			}
			else if(GetMessage.startsWith("/oc del"))
			{
				delUserFromArray(event.getPlayer(), event.getMessage().toLowerCase());
				event.setCancelled(true);
			}
			else if(GetMessage.startsWith("/mute ")) //For players with mute access
			{
				String cmd = GetMessage;
				cmd = cmd.replace("/mute", "mute");
				// After the console runs the mute, the target is found among online players by the
				// second token and told who muted them. Nothing is sent if the target is offline.
				if(mute.contains(event.getPlayer().getUniqueId().toString()))
				{
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd);
					String[] player = cmd.split(" ");
					
					for(Player online : Bukkit.getServer().getOnlinePlayers())
					{
						if(online.getName().toLowerCase().equals(player[1].toLowerCase()))
						{
							online.sendMessage("Muted by player " + event.getPlayer().getName());
						}
					}
					
					event.setCancelled(true);
				}
				else
				{
					Functions.notifyOwner(event.getPlayer(), GetMessage);
					LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
					event.setCancelled(true);
				}
				
			}
			
			else if(GetMessage.startsWith("/apply"))
			{
				// Prefix matches, so "/apply" and "/help" also catch longer commands such as
				// "/helpop".
				event.getPlayer().sendMessage(GetMsg("applyLink"));
				event.setCancelled(true);
			}
			
			else if(GetMessage.startsWith("/help"))
			{
				event.getPlayer().sendMessage(GetMsg("customHelp"));
				event.setCancelled(true);
			}
			
			else if(GetMessage.startsWith("/oc player"))
			{
				// The argument is whatever follows "/oc player ". The UUID stays empty when no
				// online player has that name, which produces the noPlayerFound reply.
				String player = GetMessage;
				player = player.replace("/oc player ", "");
				String UUID = "";
				
				for(Player online : Bukkit.getServer().getOnlinePlayers())
				{
					if(online.getName().toLowerCase().equals(player.toLowerCase()))
					{
						UUID = online.getUniqueId().toString();
					}
				}
				
				if(event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				{
					if(UUID.equals(""))
					{
						event.getPlayer().sendMessage(GetMsg("noPlayerFound"));
						event.setCancelled(true);
					}
					else
					{
						event.getPlayer().sendMessage(getUserGroups(UUID, Bukkit.getPlayerExact(player)));
						event.setCancelled(true);
					}
				}
				else
				{
					event.getPlayer().sendMessage(GetMsg("bannedCommand"));
					event.setCancelled(true);
				}
			}
			
			//disable users from this command
			else if(GetMessage.split(" ")[0].equals("/pl") || GetMessage.startsWith("/plugins"))
			{
				if(!event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				{
					event.getPlayer().sendMessage(GetMsg("bannedCommand")); 
					LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
					event.setCancelled(true);
				}
			}
			
			
			else if(GetMessage.equals("/sb on"))
			{
				CustomScoreboardManagerUtil.addScoreboard(event.getPlayer());
				event.setCancelled(true);
			}
			
			else if(GetMessage.equals("/sb off"))
			{
				CustomScoreboardManagerUtil.delScoreboard(event.getPlayer());
				event.setCancelled(true);
			}
			
			else if (GetMessage.startsWith("/warn"))
			{
				if(Settings.getConfig().getString("Settings.warn").contains(event.getPlayer().getUniqueId().toString()))
				{
					WarningSystem.warnPlayer(event.getPlayer(), GetMessage);
					event.getPlayer().sendMessage(GetMsg("onWarn"));
					event.setCancelled(true);
				}
				else
				{
					LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
					event.getPlayer().sendMessage(GetMsg("bannedCommand")); 
					event.setCancelled(true);
				}
			}
			
			else if(GetMessage.equals("/update"))
			{
				// The availability check comes before the owner check, so with no update pending
				// every player, owner included, gets noUpdateAvaible.
				if(!updateAvaiable)
				{
					event.getPlayer().sendMessage(GetMsg("noUpdateAvaible"));
					event.setCancelled(true);
				}
				else //if update avaiable
				{
					if(event.getPlayer().getUniqueId().toString().equals(ServerOwner))
					{
						Main.updatePlugin();
						event.getPlayer().sendMessage(GetMsg("updating"));
						event.setCancelled(true);
					}
					else
					{
						event.getPlayer().sendMessage(GetMsg("bannedCommand")); 
						event.setCancelled(true);
					}
				}
			}
			
			else if(GetMessage.startsWith("/oc help"))
			{
				String ocHelp = ChatColor.GOLD + "OPControl admin commands:\n" + "/warn {player} {reason} - Warns a player\n" + "/oc add {player} {group} - Adds a player to a group\n" + "/oc del {player} {group} - Removes a player from a group\n" + "/oc listgroups - List all groups\n" + "/oc player {player} - Displays what groups a player is in\n" + 
				"OPControl user commands:\n" + "/sb on/off - Toggles the scoreboard on and off";
				
				if(event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				{
					event.getPlayer().sendMessage(ocHelp);
				}
				else if(getValue("opcontrol").contains(event.getPlayer().getUniqueId().toString()))
				{
					event.getPlayer().sendMessage(ocHelp);
				}
				else
				{
					event.getPlayer().sendMessage(GetMsg("bannedCommand"));
				}
				// Cancelled for everyone, including those who were shown the help text.
				event.setCancelled(true);
			}
			
			else if(event.getMessage().toLowerCase().startsWith("/e"))
			{
				if(event.getMessage().toLowerCase().startsWith("/enchant") || event.getMessage().toLowerCase().startsWith("/eco"))
				{
					if(!event.getPlayer().getUniqueId().toString().equals(ServerOwner))
					{
						// Players who are neither the owner nor in the bypass list go through
						// every check in isCanceldCommand.
						if(!Settings.getConfig().getString("Settings.bypass").contains(event.getPlayer().getUniqueId().toString()))
						{
							event.setCancelled(isCanceldCommand(GetMessage.toLowerCase(),
									event.getPlayer()));
						}
						else
						{
							if (GetMessage.startsWith("/man")) {
								if(getValue("canUseGroupmanger").equals("true"))
								{
									LoggerSettings.logToFile(GetMessage, event.getPlayer());
									final Player player = event.getPlayer();

									final String cmd = GetMessage.split(" ")[0];

			    
									HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);

									if(topic == null && Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true")) {
										player.sendMessage(GetMsg("customUnknown"));
										event.setCancelled(true);
										printToConsole("11");
									}
									
								}
								else
								{
									if(!GetMessage.startsWith("/manuadd"))
									{   
										event.getPlayer().sendMessage(GetMsg("bannedCommand")); 
										event.setCancelled(true);
									}
									else
									{
										LoggerSettings.logToFile(GetMessage, event.getPlayer());
										final Player player = event.getPlayer();

										final String cmd = GetMessage.split(" ")[0];

								    
										HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);

										if(topic == null && Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true")) {
											player.sendMessage(GetMsg("customUnknown"));
											event.setCancelled(true);
											printToConsole("11");
										}
									}
										
								}
								
								}
							else
							{
								// Bypass members' commands are logged and cancelled only when the
								// server has no help topic for the first word and the custom
								// unknown-command message is turned on.
								LoggerSettings.logToFile(GetMessage, event.getPlayer());
								final Player player = event.getPlayer();

								final String cmd = GetMessage.split(" ")[0];

						    
								HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);

								if(topic == null && Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true")) {
									player.sendMessage(GetMsg("customUnknown"));
									event.setCancelled(true);
									printToConsole("11");
								}
								}
						}
					}
					else
					{
						// The owner's commands skip all deny checks. They are still logged and
						// subject to the same unknown-command handling.
						LoggerSettings.logToFile(GetMessage, event.getPlayer());
						final Player player = event.getPlayer();
						
						final String cmd = GetMessage.split(" ")[0];
						
						HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);
						
						if(topic == null && Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true")) {
							player.sendMessage(GetMsg("customUnknown"));
							event.setCancelled(true);
							printToConsole("11");
						}
						}
				}
				else
				{
					event.getPlayer().sendMessage(GetMsg("bannedCommand")); 
					event.setCancelled(true);
				}
				}
			
			//IF it gets to this point then the user is trying to use a cmd that isnt defined above
			else
			{
				// Catch-all for commands no earlier branch claimed. It uses the same owner, bypass
				// and general-check structure as the "/e" branch.
				if(!event.getPlayer().getUniqueId().toString().equals(ServerOwner))
				{
					if(!Settings.getConfig().getString("Settings.bypass").contains(event.getPlayer().getUniqueId().toString()))
					{
						event.setCancelled(isCanceldCommand(GetMessage.toLowerCase(),
								event.getPlayer()));
					}
					else
					{
						if (GetMessage.startsWith("/man")) {
							// For bypass members, "true" allows every /man command, subject only
							// to the unknown-command check. Otherwise only /manuadd is let
							// through.
							if(getValue("canUseGroupmanger").equals("true"))
							{
								LoggerSettings.logToFile(GetMessage, event.getPlayer());
								final Player player = event.getPlayer();

								final String cmd = GetMessage.split(" ")[0];

		    
								HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);

								if(topic == null && Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true")) {
									player.sendMessage(GetMsg("customUnknown"));
									event.setCancelled(true);
									printToConsole("11");
								}
								
							}
							else
							{
								if(!GetMessage.startsWith("/manuadd"))
								{   
									event.getPlayer().sendMessage(GetMsg("bannedCommand")); 
									event.setCancelled(true);
								}
								else
								{
									LoggerSettings.logToFile(GetMessage, event.getPlayer());
									final Player player = event.getPlayer();

									final String cmd = GetMessage.split(" ")[0];

							    
									HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);

									if(topic == null && Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true")) {
										player.sendMessage(GetMsg("customUnknown"));
										event.setCancelled(true);
										printToConsole("11");
									}
								}
									
							}
							
							}
						else
						{
							LoggerSettings.logToFile(GetMessage, event.getPlayer());
							final Player player = event.getPlayer();

							final String cmd = GetMessage.split(" ")[0];

					    
							HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);

							if(topic == null && Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true")) {
								player.sendMessage(GetMsg("customUnknown"));
								event.setCancelled(true);
								printToConsole("11");
							}
							}
					}
				}
				else
				{
					// The owner's unmatched commands are logged. They are cancelled only when they
					// are unknown and the custom unknown message is on.
					LoggerSettings.logToFile(GetMessage, event.getPlayer());
					final Player player = event.getPlayer();
					
					final String cmd = GetMessage.split(" ")[0];
					
					HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);
					
					if(topic == null && Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true")) {
						player.sendMessage(GetMsg("customUnknown"));
						event.setCancelled(true);
						printToConsole("11");
					}
					}
				}
			
		}
	
	
	
	/**
	 * Returns true when the command should be cancelled. Every check runs, and none stops the
	 * others, so one command can trigger several replies and deny-log entries. When nothing
	 * matched, the command is logged normally and is cancelled only if it has no help topic while
	 * the custom unknown message is enabled.
	 */
	private boolean isCanceldCommand(String GetMessage, Player p)
	{
		boolean isCanceled = false;
		String ServerOwnerUsername = Settings.getConfig().getString("Settings.ServerOwnerUsername");
		// A true result from Functions.hasPerm marks the command for cancellation here.
		if (Functions.hasPerm(p, GetMessage)) 
		{
			isCanceled = true;
			p.sendMessage(GetMsg("bannedCommand"));
			printToConsole("1");
		}

		//if user is banned from using command
		if (Functions.isBannedCommand(p, GetMessage)) 
		{
			isCanceled = true;
			p.sendMessage(GetMsg("bannedCommand"));
			printToConsole("2");
		}

		//if user is tryin to use powertool or pt, then make sure sub cmds arent illegal
		if ((GetMessage.startsWith("/pt") || GetMessage
				.startsWith("/powertool"))
				&& Functions.isIllegalSubCommand(GetMessage.toLowerCase())) {
			Functions.notifyOwner(p, GetMessage);

			p.sendMessage(GetMsg("illegalSubCommand"));
			LoggerSettings.logToDenyedFile(GetMessage,
					p);
			isCanceled = true;
			printToConsole("3");
		}
		
		//give command shouldnt have ench
		if ((GetMessage.startsWith("/give") || GetMessage.startsWith("/i")) && GetMessage.contains("ench")) {
			p.sendMessage(GetMsg("illegalSubCommand"));
			isCanceled = true;
			LoggerSettings.logToDenyedFile(GetMessage, p);
			printToConsole("4");
		}

		//Only allow users in groupmanger_config to use groupmanager commands, else cancel
		if (GetMessage.startsWith("/man")) {
			// This uses its own key, AllowedToUseGroupManager, separate from the "groupmanager"
			// group. Listed users may run /man commands unless their own lowercased name appears
			// in the message. Example: steve running "/manuadd steve admin" is denied. Unlisted
			// users are always cancelled.
			String AllowedToUseGroupManager = Settings.getConfig()
					.getString(
							"Settings.AllowedToUseGroupManager");
			if (AllowedToUseGroupManager
					.contains(p.getUniqueId().toString())) 
			{
				if (GetMessage.contains(p
						.getName().toLowerCase()))
				{
					isCanceled = false; //allowed users can't change their own groups
					Functions.notifyOwner(p,
							GetMessage);
					p.sendMessage(GetMsg("illegalSubCommand"));
					isCanceled = true;
					LoggerSettings.logToDenyedFile(GetMessage, p);
				}
			} 
			else 
			{
				isCanceled = true;
				printToConsole("5");
			}
		}

		//chec if user is trying to use fac inside protected area
		if ((Functions.isInProtectedArea(p)) && (GetMessage.startsWith("/f") || GetMessage.startsWith("/tnt") || GetMessage.startsWith("/nuke") || GetMessage.startsWith("/sethome"))) 
		{
			isCanceled = true;
			p.sendMessage(GetMsg("protectedArea"));
			printToConsole("6");
		}
		
		//stop, restart, rl
		if (GetMessage.startsWith("/stop") || GetMessage.startsWith("/restart") || GetMessage.startsWith("/rl")) 
		{
			isCanceled = true;
			p.sendMessage(GetMsg("bannedCommand"));
			printToConsole("7");	
		}
		
		//check if command contains servers ownerusername
		if (GetMessage.toLowerCase().contains(
				ServerOwnerUsername.toLowerCase()) && Functions.ContainsOwnersUsername(p, GetMessage)) 
		{
			isCanceled = false;
			p.sendMessage(GetMsg("containsServerOwner"));
			LoggerSettings.logToDenyedFile(GetMessage, p);
			isCanceled = true;
			printToConsole("8");
		}
		
		//true = cancelled, false = not cancelled
		
		if(isCanceled)
		{
			Functions.notifyOwner(p,GetMessage);
			LoggerSettings.logToDenyedFile(GetMessage, p);
			isCanceled = true;
			printToConsole("9");
		}
		else
		{
			
			//unknown commands are cancelled when the custom unknown message is enabled
			LoggerSettings.logToFile(GetMessage, p);
			
			final String cmd = GetMessage.split(" ")[0];
			
			// Help-map topic names include the leading slash, which is why the first token is
			// looked up as typed.
			HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);
			
			if(topic == null) {
				if(Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true"))
				{
					p.sendMessage(GetMsg("customUnknown"));
					isCanceled = true;
					printToConsole("11");
				}
			}
			else
			{
				isCanceled = false;
				printToConsole("10");
			}
		}
		
		printToConsole("12");
		
		if(isCanceled)
		{
			
			printToConsole("13");
			return true;
		}
		else
		{
			printToConsole("14");
			return false;
		}
		
	}
	
	/**
	 * Prints the numbered debug tag only when debugMode is "true". It reads the config without
	 * reloading, so it relies on the reload done by the calling handler.
	 */
	private void printToConsole(String msg) {
		if(Settings.getConfig().getString("Settings.debugMode").equals("true"))
		System.out.println("OPControl debug " + msg);
	}
}
