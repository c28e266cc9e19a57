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

// This is the class that will handle all listeners
public class Listeners implements Listener {

	
	public static String PluginName = "OPControl";
	public static String PluginVersion = "3.6.1";
	public static String ConfigVersion = "1.4.3";
	public static String downloadLink = "";
	public static boolean updateAvaiable = false;

	// Hasmap for spam chat message check
	public static ConcurrentHashMap<Player, String> playerChat;
	public static ConcurrentHashMap<Player, String> isLegit;
	public static ConcurrentHashMap<Player, String> isSpam;

	public static String GetMsg(String path) {
		
		// Reload config file
		Settings.reloadConfig();
		
		// Get message of specified path
		String msg = Settings.getConfig().getString("Settings." + path);
		
		// Translate & to color codes
		msg = ChatColor.translateAlternateColorCodes('&', msg);
		
		// Return message
		return msg;
		
	}
	
	public static String getValue(String path){
		
		// Reload config file
		Settings.reloadConfig();
		
		// Get message of specified path
		String msg = Settings.getConfig().getString("Settings." + path);

		// Return message
		return msg;
		
	}
	
	public static void delArrayValue(String path, String delValue){
		
		// Making variables
		List<String> newArray = new ArrayList<String>();
		String editString = Settings.getConfig().getString("Settings." + path);
		editString = editString.replace("[", "");
		editString = editString.replace("]", "");
		editString = editString.replace("'", "");
		String[] getArray = editString.split(", ");
	    
	    // Adding all values except the removed one to array
	    for(String value: getArray) {
	    	if(!value.equals(delValue)){
	    		newArray.add(value);
	    	}
	    }
	    
	    // Setting modifyed array to config
	    Settings.getConfig().set("Settings."+path,newArray);
	    
	    // Saving and reloading config
	    Settings.saveConfig();
		Settings.reloadConfig();
	    
	}

	public static void setArrayValue(String path, String addValue){
		
		// Making variables
		List<String> newArray = new ArrayList<String>();
		String editString = Settings.getConfig().getString("Settings." + path);
		editString = editString.replace("[", "");
		editString = editString.replace("]", "");
		editString = editString.replace("'", "");
		String[] getArray = editString.split(", ");
	    
	    // Adding values to array
	    for(String value: getArray) {
	    	if(!value.isEmpty()){
	    		newArray.add(value);
	    	}
	    }
	   	
	    // Adding value to array
	    newArray.add(addValue);

	    // Setting modifyed array to config
	    Settings.getConfig().set("Settings."+path,newArray);
	    
	    // Saving and reloading config
	    Settings.saveConfig();
		Settings.reloadConfig();
	    
	}
	
	// Listener to clear hashmaps on player leave
	@EventHandler
	public void playerLeave(PlayerQuitEvent event) {
		if (playerChat.containsKey(event.getPlayer())) {
			playerChat.remove(event.getPlayer());
		}
		if (isLegit.containsKey(event.getPlayer())) {
			isLegit.remove(event.getPlayer());
		}
		if (isSpam.containsKey(event.getPlayer())) {
			isSpam.remove(event.getPlayer());
		}
	}

	
	// Listener to handle join actions like spawning, join messages and the scoreboard
	@EventHandler
	public void playerJoin(PlayerJoinEvent event) {
		
		// Reloading config
		Settings.reloadConfig();
		
		// Make variable of player
		Player p = event.getPlayer();

		// If we should set players gamemode to survival and spawn them on join then do so
		if (Settings.getConfig().getString("Settings.SpawnAtJoin").equals("true")){
			event.getPlayer().setGameMode(GameMode.SURVIVAL);
			Bukkit.getServer().dispatchCommand(p, "spawn");
			Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "heal " + event.getPlayer().getName());			
		}
		
		if (Settings.getConfig().getString("Settings.JoinMsg").equals("true")){
			// Send join message
			p.sendMessage(ChatColor.GOLD + "This server is secured with " + PluginName);
		}		
		
		if (Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true")){
			// Send info that we need the player to do something
			event.getPlayer().sendMessage(GetMsg("onBeforeLegit"));
		}
		
		if(Settings.getConfig().getString("Settings.UseScoreboard").equals("true")){
			
			// Calls CustomScoreboardManagerUtil 
			CustomScoreboardManagerUtil.addScoreboard(event.getPlayer());
			
		}
		
		// Check if an update is avaiable and is so sent the update msg
		if(updateAvaiable){

			// Sending player the message
			event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&6An update to opcontrol is avaiable"
					+ "\nGrab the latest version here:\n&a" + downloadLink + "\n&6 or via &a/update"));
			
		}
		

	}

	// Listener to check if player has been prompted to do something and if so dont allow movement before done so
	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		if (Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true")) {
			if (!isLegit.containsKey(event.getPlayer())) {
				event.getPlayer().sendMessage(GetMsg("onBeforeLegit"));
				
				// Send player back to spawn
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "spawn " + event.getPlayer().getName());
				
				event.setCancelled(true);
			}
		}
	}

	// Listener to check if player has been prompted to do something and if so dont allow break before done so
	@EventHandler
	public void onBreak(BlockBreakEvent event) {
		if (Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true")) {
			if (!isLegit.containsKey(event.getPlayer())) {
				event.getPlayer().sendMessage(GetMsg("onBeforeLegit"));
				event.setCancelled(true);
			}
		}
	}

	// Listener to handle commands from console
	@EventHandler
	public void onConsoleCommand(ServerCommandEvent event) {
		
		// Reloading config file
		Settings.reloadConfig();
		
		// Log the command from serverside
		LoggerSettings.logToFileFromServer("/" + event.getCommand());
		
		// Prevent opcontrol from being executed from serverside
		if(event.getCommand().toLowerCase().equals("opcontrol")){
			// Print plugin info in console
			System.out.println("Plugin version: " + PluginVersion + "\nPlugin created by: Sam Rivers aka Riverdev");
			
			// Cancel event
			event.setCancelled(true);
			
		}else{
			 
			String cmd = event.getCommand().toLowerCase();
			// If a ban or tempban command are being executed then append the appeal link
			if (cmd.startsWith("ban ") || cmd.startsWith("tempban ")) {
					
				// Sending in appeallink to tempban reason
				event.setCommand(event.getCommand() + GetMsg("AppealLink"));
							
			}
		}
	}

	// Listener to handle chat but also to force player to do something before chatting
	// Also this is the main chatListener with protection to spam etc.
	@EventHandler
	public void Chat(AsyncPlayerChatEvent event) {
		
		// Reloading config file
		Settings.reloadConfig();
		
		// Check if we should use checkforlegitonjoin
		if (Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true")) {
			if (!isLegit.containsKey(event.getPlayer())) {
				if (event.getMessage().toLowerCase().equals(".legit")) {
					// Adding player as registered
					isLegit.put(event.getPlayer(), "legit");
					
					// Sending default afterLegit message
					event.getPlayer().sendMessage(GetMsg("onAfterLegit"));
					
					event.setCancelled(true);
				} else {
					// This basicly cancels any chat message from happending after this
					// Before Legit message
					event.getPlayer().sendMessage(GetMsg("onBeforeLegit"));
					event.setCancelled(true);
				}
			} else {
				
				boolean spamming = false;
				
				// IF not server owner
				if(!event.getPlayer().getUniqueId().toString().equals(getValue("ServerOwner"))){
				
					// If contains key then do something else skip
					if(isSpam.containsKey(event.getPlayer())){
						
						// If message matches last message send repeat msg else put and remove
						if(isSpam.get(event.getPlayer()).equals(event.getMessage().toLowerCase())){
							
							spamming = true;
							
							// Removing old
							isSpam.remove(event.getPlayer());
										
							// Putting new message instead
							isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
							
							//Send repeat msg
							event.getPlayer().sendMessage(GetMsg("onRepeat"));	
					
							// Cancel event
							event.setCancelled(true);
							
						}else{
							
							// Removing old
							isSpam.remove(event.getPlayer());
							
							// Putting new message instead
							isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
						
						}
			
					}else{
						
						// Putting to isSpam
						isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
					
					}
					
					if(!spamming){
						
						if (!getValue("chatInterval").equals("0")) {
							if (playerChat.containsKey(event.getPlayer())) {
								
								//Send spam msg
								event.getPlayer().sendMessage(GetMsg("spamMessage"));				
						
								//Cancel
								event.setCancelled(true);
							} else {
								DateFormat dateFormat = new SimpleDateFormat("ss");
								Calendar cal = Calendar.getInstance();
								playerChat.put(event.getPlayer(), dateFormat.format(cal.getTime()));
							
								// Modifying message
								event.setMessage(CapsManager.getModifyedMessage(event.getMessage(),event.getPlayer()));
							}
						}else{
							
							// We should log to file
							LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
								
							// Modifying message
							event.setMessage(CapsManager.getModifyedMessage(event.getMessage(),event.getPlayer()));
							
						}
						
					}
					
				}else{
					
					// We should log to file
					LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
						
					// Modifying message
					event.setMessage(CapsManager.getModifyedMessage(event.getMessage(),event.getPlayer()));
					
				}
				
			}
			
		}else{
			
			boolean spamming = false;
			
			// IF not server owner
			if(!event.getPlayer().getUniqueId().toString().equals(getValue("ServerOwner"))){
			
				// If contains key then do something else skip
				if(isSpam.containsKey(event.getPlayer())){
					
					// If message matches last message send repeat msg else put and remove
					if(isSpam.get(event.getPlayer()).equals(event.getMessage().toLowerCase())){
						
						spamming = true;
						
						// Removing old
						isSpam.remove(event.getPlayer());
									
						// Putting new message instead
						isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
						
						//Send repeat msg
						event.getPlayer().sendMessage(GetMsg("onRepeat"));	
				
						// Cancel event
						event.setCancelled(true);
						
					}else{
						
						// Removing old
						isSpam.remove(event.getPlayer());
						
						// Putting new message instead
						isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
					
					}
		
				}else{
					
					// Putting to isSpam
					isSpam.put(event.getPlayer(), event.getMessage().toLowerCase());
				
				}
				
				if(!spamming){
					
					if (!getValue("chatInterval").equals("0")) {
						if (playerChat.containsKey(event.getPlayer())) {
							
							//Send spam msg
							event.getPlayer().sendMessage(GetMsg("spamMessage"));				
					
							//Cancel
							event.setCancelled(true);
						} else {
							DateFormat dateFormat = new SimpleDateFormat("ss");
							Calendar cal = Calendar.getInstance();
							playerChat.put(event.getPlayer(), dateFormat.format(cal.getTime()));
						
							// Modifying message
							event.setMessage(CapsManager.getModifyedMessage(event.getMessage(),event.getPlayer()));
						}
					}else{
						
						// We should log to file
						LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
							
						// Modifying message
						event.setMessage(CapsManager.getModifyedMessage(event.getMessage(),event.getPlayer()));
						
					}
					
				}
				
			}else{
				
				// We should log to file
				LoggerSettings.logToFile(event.getMessage(), event.getPlayer());
					
				// Modifying message
				event.setMessage(CapsManager.getModifyedMessage(event.getMessage(),event.getPlayer()));
				
			}
			
		}

	}

	// This listener is to handle all of the commands the player is trying to run
	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
				
		// Reloading config file
		Settings.reloadConfig();
		
		String GetMessage = "";

		// Check if we should use checkforlegitonjoin
		if (Settings.getConfig().getString("Settings.checkForLegitOnJoin").equals("true")) {
			if (!isLegit.containsKey(event.getPlayer())) {
				
				// This basicly cancels any chat message from happending after this
				// Before Legit message
				event.getPlayer().sendMessage(GetMsg("onBeforeLegit"));
				event.setCancelled(true);
				return;
			}
		}
		
		// Converting message to lowercase
		GetMessage = event.getMessage().toLowerCase();

		// Get ServerOwner value from config
		String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
		// Get ban value from config
		String ban = Settings.getConfig().getString("Settings.ban");
		String kick = Settings.getConfig().getString("Settings.kick");
		String mute = Settings.getConfig().getString("Settings.mute");
		
		// Handle op or deop
		if (GetMessage.startsWith("/op ") || GetMessage.startsWith("/deop ")) {
			
			// Calls handle op command
			boolean caneled = Functions.opFunction(GetMessage, event.getPlayer());
			
			// Sets cancled value
			event.setCancelled(caneled);
			
			// We should log to denyedfile
			LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());

			// Notify server owner of this action
			Functions.notifyOwner(event.getPlayer(), GetMessage);
			
		// Handle ban or tempban
		} else if (GetMessage.startsWith("/ban ") || GetMessage.startsWith("/tempban ")) {
			
			 
			
			if (ban.contains(event.getPlayer().getUniqueId().toString())) {
				
				String cmd = GetMessage;
				
				if(GetMessage.startsWith("/ban")){
					
					// A ban is turned into a 10 year tempban
					cmd = cmd.replace("/ban", "tempban");
												
					
					String[] user = cmd.split(" ");
					
					cmd = cmd.replace("tempban " + user[1], "tempban " + user[1] + " 10y");
					
														 
													
					// DISPATCHING COMMAND
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd + GetMsg("AppealLink"));
					
					// Cancel event
					event.setCancelled(true);
					
					
				}else{
					
					cmd = cmd.replace("/tempban", "tempban");
					
					// DISPATCHING COMMAND & APPEALLINK
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd + GetMsg("AppealLink"));
										
					// Cancel event
					event.setCancelled(true);
					
				}
							
			} else {
				
				// IF PLAYER DO NOT HAVE PERMISSION TO ACTUALLY DO THAT COMMAND
					
				// Notify server owner
				Functions.notifyOwner(event.getPlayer(), GetMessage);
				
				// We should log to denyedfile
				LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
								
				// Sending player a msg
				event.getPlayer().sendMessage(GetMsg("bannedCommand"));
						
				// cancel
				event.setCancelled(true);
				
						
			}
			
		} else if (GetMessage.equals("/opcontrol")) {

			event.getPlayer().sendMessage(Functions.aboutPlugin());

			event.setCancelled(true);
			
		} else if (GetMessage.startsWith("/kick ")) {
			
			String cmd = GetMessage;
			
			cmd = cmd.replace("/kick", "kick");
			
			if (kick.contains(event.getPlayer().getUniqueId().toString())) {

				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd);
					
				event.setCancelled(true);
				
			} else {
				
				// IF PLAYER DO NOT HAVE PERMISSION TO ACTUALLY DO THAT COMMAND
					
				// Notify server owner
				Functions.notifyOwner(event.getPlayer(), GetMessage);
				
				// We should log to denyedfile
				LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
										
				// cancel
				event.setCancelled(true);
				
						
			}
		
		// HANDLING PLAYER ADD COMMAND
		} else if (GetMessage.startsWith("/oc add")) {
			if (event.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
				
				GetMessage = GetMessage.replace("/", "");
				// Spliting string
				String[] args = GetMessage.split(" ");
								
				if(args.length > 3 && Settings.getConfig().getString("Settings."+args[3]) != null){
					
					boolean add = false;
					
					String addUsername = "";
										
					for (Player p : Bukkit.getServer().getOnlinePlayers()) {
						if(p.getName().toLowerCase().equals(args[2].toLowerCase())){
							
							add = true;
							
							addUsername = p.getUniqueId().toString();
						
						}
					}
					
					if(add){
						
						setArrayValue(args[3], addUsername);
						
						// Message that we updated config
						event.getPlayer().sendMessage(GetMsg("configUpdated"));
						
						event.setCancelled(true);
					}else{
						
						// Message that no player was found
						event.getPlayer().sendMessage(GetMsg("noPlayerFound"));
						
						event.setCancelled(true);
					}
					
				}else{
					
					// Sending msg that config for command is null
					event.getPlayer().sendMessage(GetMsg("configNull"));
					
					event.setCancelled(true);
				}
				
				
			} else if (getValue("opcontrol").contains(event.getPlayer().getUniqueId().toString())) {
				
				GetMessage = GetMessage.replace("/", "");
				// Spliting string
				String[] args = GetMessage.split(" ");
								
				if(args.length > 3 && Settings.getConfig().getString("Settings."+args[3]) != null){
					
					boolean add = false;
					
					String addUsername = "";
										
					for (Player p : Bukkit.getServer().getOnlinePlayers()) {
						if(p.getName().toLowerCase().equals(args[2].toLowerCase())){
							
							add = true;
							
							addUsername = p.getUniqueId().toString();
						
						}
					}
					
					if(add){
						
						setArrayValue(args[3], addUsername);
						
						// Message that we updated config
						event.getPlayer().sendMessage(GetMsg("configUpdated"));
						
						event.setCancelled(true);
					}else{
						
						// Message that no player was found
						event.getPlayer().sendMessage(GetMsg("noPlayerFound"));
						
						event.setCancelled(true);
					}
					
				}else{
					
					// Sending msg that config for command is null
					event.getPlayer().sendMessage(GetMsg("configNull"));
					
					event.setCancelled(true);
				}
				
				
			} else {
				// IF PLAYER DO NOT HAVE PERMISSION TO ACTUALLY DO THAT COMMAND
					
				// Sending player a msg
				event.getPlayer().sendMessage(GetMsg("bannedCommand"));	
				
				// cancel
				event.setCancelled(true);
				
			}
			
		// HANDLING PLAYER LISTGROUP COMMAND
		} else if (GetMessage.startsWith("/oc listgroups")) {
													
			if (event.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
				
				String groups = ChatColor.GOLD + "OPControl groups:\n" + "ops\ngroupmanager\n" + "we\ntp\nban\nsg\n" + "sudo\nenchant\npt\nkill\n" + "warp\nworldguard\nkick\n" + "mute\neco\nwarn\ncaps";
			
				// Send message
				event.getPlayer().sendMessage(groups);
				
				event.setCancelled(true);
				
			} else if (getValue("opcontrol").contains(event.getPlayer().getUniqueId().toString())) {
				
				String groups = ChatColor.GOLD + "OPControl groups:\n" + "ops\ngroupmanager\n" + "we\ntp\nban\nsg\n" + "sudo\nenchant\npt\nkill\n" + "warp\nworldguard\nkick\n" + "mute\neco\nwarn\ncaps";
			
				// Send message
				event.getPlayer().sendMessage(groups);
				
				event.setCancelled(true);
				
			} else {
				// IF PLAYER DO NOT HAVE PERMISSION TO ACTUALLY DO THAT COMMAND
					
				// Sending player a msg
				event.getPlayer().sendMessage(GetMsg("bannedCommand"));	
				
				// cancel
				event.setCancelled(true);
				
			}
			
		// HANDLING PLAYER DEL COMMAND
		} else if (GetMessage.startsWith("/oc del")) {
			if (event.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
				
				GetMessage = GetMessage.replace("/", "");
				// Spliting string
				String[] args = GetMessage.split(" ");
								
				if(args.length > 3 && Settings.getConfig().getString("Settings."+args[3]) != null){
					
					boolean add = false;
					
					String addUsername = "";
										
					for (Player p : Bukkit.getServer().getOnlinePlayers()) {
						if(p.getName().toLowerCase().equals(args[2].toLowerCase())){
							
							add = true;
							
							addUsername = p.getUniqueId().toString();
						
						}
					}
					
					if(add){
						
						delArrayValue(args[3], addUsername);
						
						// Message that we updated config
						event.getPlayer().sendMessage(GetMsg("configUpdated"));
						
						event.setCancelled(true);
					}else{
						
						// Message that no player was found
						event.getPlayer().sendMessage(GetMsg("noPlayerFound"));
						
						event.setCancelled(true);
					}
					
				}else{
					
					// Sending msg that config for command is null
					event.getPlayer().sendMessage(GetMsg("configNull"));
					
					event.setCancelled(true);
				}
				
				
			} else if (getValue("opcontrol").contains(event.getPlayer().getUniqueId().toString())) {
				
				GetMessage = GetMessage.replace("/", "");
				// Spliting string
				String[] args = GetMessage.split(" ");
								
				if(args.length > 3 && Settings.getConfig().getString("Settings."+args[3]) != null){
					
					boolean add = false;
					
					String addUsername = "";
										
					// Loop through online players
					for (Player p : Bukkit.getServer().getOnlinePlayers()) {
						// Check if player name is identical with player username
						if(p.getName().toLowerCase().equals(args[2].toLowerCase())){
							
							// Add true
							add = true;
							
							// Getting players uuid and adding to string
							addUsername = p.getUniqueId().toString();
						
						}
					}
					
					// If add is true then
					if(add){
						
						// Removing value from config
						delArrayValue(args[3], addUsername);
						
						// Message that we updated config
						event.getPlayer().sendMessage(GetMsg("configUpdated"));
						
						// Cancel event
						event.setCancelled(true);
					}else{
						
						// Message that no player was found
						event.getPlayer().sendMessage(GetMsg("noPlayerFound"));
						
						// Cancel event
						event.setCancelled(true);
					}
					
				}else{
					
					// Sending msg that config for command is null
					event.getPlayer().sendMessage(GetMsg("configNull"));
					
					// Cancel event
					event.setCancelled(true);
				}
				
				
			} else {
				// IF PLAYER DO NOT HAVE PERMISSION TO ACTUALLY DO THAT COMMAND
					
				// Sending player a msg
				event.getPlayer().sendMessage(GetMsg("bannedCommand"));	
				
				// cancel
				event.setCancelled(true);
				
			}
			
			event.setCancelled(true);
			
		} else if (GetMessage.startsWith("/mute ")) {
			
			String cmd = GetMessage;
			
			cmd = cmd.replace("/mute", "mute");
			
			if (mute.contains(event.getPlayer().getUniqueId().toString())) {

				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd);
												
				String[] player = cmd.split(" ");
				
				for (Player p : Bukkit.getServer().getOnlinePlayers()) {
					if(p.getName().toLowerCase().equals(player[1].toLowerCase())){
						p.sendMessage("Muted by player " + event.getPlayer().getName());
					}
				}

				event.setCancelled(true);
				
			} else {
				
				// IF PLAYER DO NOT HAVE PERMISSION TO ACTUALLY DO THAT COMMAND
					
				// Notify server owner
				Functions.notifyOwner(event.getPlayer(), GetMessage);
				
				// We should log to denyedfile
				LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
					
				// cancel
				event.setCancelled(true);
				
						
			}
			
		} else if (GetMessage.startsWith("/apply")) {
			
			// Sending apply msg
			event.getPlayer().sendMessage(GetMsg("applyLink"));
			
			event.setCancelled(true);
		
		} else if (GetMessage.startsWith("/help")) {
			
			// Sending custom help msg
			event.getPlayer().sendMessage(GetMsg("customHelp"));
						
			event.setCancelled(true);
		
		} else if (GetMessage.split(" ")[0].equals("/pl") || GetMessage.startsWith("/plugins")) {
		
			// Only the server owner may see the plugin list
			if (!event.getPlayer().getUniqueId().toString().equals(ServerOwner)) {

				// Sending error message
				event.getPlayer().sendMessage(GetMsg("bannedCommand"));
				
				// We should log to denyedfile
				LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
				
				// Cancel event
				event.setCancelled(true);

			}
		
		// Handling scoreboard
		} else if (GetMessage.equals("/scoreboard on")) {
			
			// Adding scoreboard
			CustomScoreboardManagerUtil.addScoreboard(event.getPlayer());
			
			// Cancel event
			event.setCancelled(true);
			
		} else if (GetMessage.equals("/scoreboard off")) {
			
			// Remove scoreboard
			CustomScoreboardManagerUtil.delScoreboard(event.getPlayer());
			
			// Cancel event
			event.setCancelled(true);
			
		} else if (GetMessage.startsWith("/warn")) {
			
			// Get warn value from config
			String warn = Settings.getConfig().getString("Settings.warn");
			
			// Checking if player has perm
			if (warn.contains(event.getPlayer().getUniqueId().toString())) {
			
				// Checking and calling warn 
				WarningSystem.warnPlayer(event.getPlayer(), GetMessage);
				
				// Send warn msg
				event.getPlayer().sendMessage(GetMsg("onWarn"));
								
				event.setCancelled(true);
				
			} else {
				
				// We should log to denyedfile
				LoggerSettings.logToDenyedFile(GetMessage, event.getPlayer());
				
				// Send error message
				event.getPlayer().sendMessage(GetMsg("bannedCommand"));
				
				event.setCancelled(true);
				
			}
			
		} else if(GetMessage.equals("/update")){
			
			// Check if update is avaiable or not
			if(!updateAvaiable){
			
				// Sending update msg is not avaiable
				event.getPlayer().sendMessage(GetMsg("noUpdateAvaible"));
			
				event.setCancelled(true);
			
			} else {
				
				if (event.getPlayer().getUniqueId().toString().equals(ServerOwner)) {
					
					// Update plugin
					Main.updatePlugin();
					
					// Sending update msg
					event.getPlayer().sendMessage(GetMsg("updating"));
				
					event.setCancelled(true);
					
				} else {
					// IF PLAYER DO NOT HAVE PERMISSION TO ACTUALLY DO THAT COMMAND
						
					// Sending player a msg
					event.getPlayer().sendMessage(GetMsg("bannedCommand"));	
					
					// cancel
					event.setCancelled(true);
					
				}
				
			}
			
		} else if (GetMessage.startsWith("/oc help")) {
			
			String ocHelp = ChatColor.GOLD + "OPControl commands\n" + "/warn {player} {reason} - Warns a player\n" + "/oc add {player} {group} - Adds a player to a group\n" + "/oc del {player} {group} - Removes a player from a group\n" + "/oc listgroups - List all groups";
		
			// Send message
			event.getPlayer().sendMessage(ocHelp);
					
			// Cancel event
			event.setCancelled(true);

		} else {
			
			if(event.getPlayer().getUniqueId().toString().equals(ServerOwner)){
				
				// We should log the command
				LoggerSettings.logToFile(GetMessage, event.getPlayer());
				
				// Player is the serverowner
				String cmd = GetMessage.split(" ")[0];
			    HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);
			    if (topic == null) {
			        // Unknown Command
			        if (Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true")){
			        	
			        	// Sending custom unknown msg
			        	event.getPlayer().sendMessage(GetMsg("customUnknown"));
			        	
			        	// Cancel event
				        event.setCancelled(true);
				        
				        printToConsole("11");
				        
			        	
			        }
			    }
			
			} else {
				
				if (Settings.getConfig().getString("Settings.bypass").contains(event.getPlayer().getUniqueId().toString())) {

					// We should log the command
					LoggerSettings.logToFile(GetMessage, event.getPlayer());

					String cmd = GetMessage.split(" ")[0];
				    HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);
				    if (topic == null) {
				        // Unknown Command
				        if (Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true")){
				        	
				        	// Sending custom unknown msg
				        	event.getPlayer().sendMessage(GetMsg("customUnknown"));
				        	
				        	// Cancel event
					        event.setCancelled(true);
					        
					        printToConsole("11");
				        }
				    }

				} else {
					//If caneling command
					event.setCancelled(isCanceldCommand(GetMessage.toLowerCase(), event.getPlayer()));
					
				}
				
			}
			
		}

	}

	private boolean isCanceldCommand(String GetMessage, Player p){
		
		boolean isCanceled = false;
		String ServerOwnerUsername = Settings.getConfig().getString("Settings.ServerOwnerUsername");

		// If it's a banned command and we don't have perm to use it then send ban msg
		if (Functions.hasPerm(p, GetMessage)) {
			
			// Set canceled to true
			isCanceled = true;
						
			// Sending player a msg
			p.sendMessage(GetMsg("bannedCommand"));
			
			printToConsole("1");
			
		}
		
		if(Functions.isBannedCommand(p, GetMessage)){
			
			//If caneling command
			isCanceled = true;
			
			// Sending player a msg
			p.sendMessage(GetMsg("bannedCommand"));			
			
			printToConsole("2");
			
		}
		
		
		// If command name is pt or powertool and it has an illegal sub command
		if ((GetMessage.startsWith("/pt") || GetMessage.startsWith("/powertool")) && Functions.isIllegalSubCommand(GetMessage.toLowerCase())){
			
			// Notify server owner
			Functions.notifyOwner(p, GetMessage);
			
			// Sending player a msg
			p.sendMessage(GetMsg("illegalSubCommand"));
			
			// We should log to denyedfile
			LoggerSettings.logToDenyedFile(GetMessage, p);
			
			isCanceled = true;
			
			printToConsole("3");
			
		}
		
		// If trying to give player nice enchs
		if ((GetMessage.startsWith("/give") || GetMessage.startsWith("/i")) && GetMessage.contains("ench")){
			
			p.sendMessage(GetMsg("illegalSubCommand"));
			
			isCanceled = true;
			
			// We should log to denyedfile
			LoggerSettings.logToDenyedFile(GetMessage, p);
			
			printToConsole("4");
			
		}
		
		// Cheking if player is using groupmanager command
		if (GetMessage.startsWith("/man")){
			
			// Get player that are allowed to use groupmanager from config
			String AllowedToUseGroupManager = Settings.getConfig().getString("Settings.AllowedToUseGroupManager");
			
			// Check if player have permission  to use the command
			if (AllowedToUseGroupManager.contains(p.getUniqueId().toString())) {
				
				// Players may not use groupmanager on themselves
				if(GetMessage.contains(p.getName().toLowerCase())){
					
					isCanceled = false;
					
					// Notify server owner
					Functions.notifyOwner(p, GetMessage);
					
					// Sending player a msg
					p.sendMessage(GetMsg("illegalSubCommand"));
					
					isCanceled = true;
					
					// We should log to denyedfile
					LoggerSettings.logToDenyedFile(GetMessage, p);
					
				}
				
			}else{
				
				isCanceled = true;
				
				printToConsole("5");
				
			}
			
		}
		
		// Checking protected area
		if(Functions.isInProtectedArea(p) && (GetMessage.startsWith("/f") || GetMessage.startsWith("/tnt") || GetMessage.startsWith("/nuke") || GetMessage.startsWith("/sethome"))){
			
			isCanceled = true;
						
			// Sending player a msg
			p.sendMessage(GetMsg("protectedArea")); 
			
			printToConsole("6");
			
		}
		
		// Checks if player tries to stop or restart server
		if (GetMessage.startsWith("/stop") || GetMessage.startsWith("/restart") || GetMessage.startsWith("/rl")) {
			
			isCanceled = true;
			
			// Sending to player
			p.sendMessage(GetMsg("bannedCommand"));
			
			printToConsole("7");
			
		}
		
		// Checking for server owner username in that he isn't baited while executing illegal command 
		if(GetMessage.toLowerCase().contains(ServerOwnerUsername.toLowerCase()) && Functions.ContainsOwnersUsername(p, GetMessage)){
	
			isCanceled = false;
			
			p.sendMessage(GetMsg("containsServerOwner"));
			
			// We should log to denyedfile
			LoggerSettings.logToDenyedFile(GetMessage, p);
			
			isCanceled = true;
			
			printToConsole("8");
			
		}
		
		if(isCanceled){
			
			// Notify server owner
			Functions.notifyOwner(p, GetMessage);
			
			// We should log to denyedfile
			LoggerSettings.logToDenyedFile(GetMessage, p);
			
			isCanceled = true;
			
			printToConsole("9");
			
		}else{
			
			// We should log command to file
			LoggerSettings.logToFile(GetMessage, p);
			
		    String cmd = GetMessage.split(" ")[0];
		    HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);
		    if (topic == null) {
		        // Unknown Command
		        if (Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true")){
		        	
		        	// Sending custom unknown msg
		        	p.sendMessage(GetMsg("customUnknown"));
		        	
		        	isCanceled = true;
		        	
		        	printToConsole("11");		        	
		        	
		        }
		       
		    } else {
		    	
		    	isCanceled = false;
		    	
		    	printToConsole("10");	    	
		    	
		    }
			
		}
		
		printToConsole("12");
		
		if(isCanceled){
			
			printToConsole("13");
		
			return true;			
			
		}else{
			
			printToConsole("14");
			
			return false;		
			
		}
				
	}
	
	// Prints debug output when debug mode is enabled
	private void printToConsole(String msg){
		
		if(Settings.getConfig().getString("Settings.debugMode").equals("true")){
			
			System.out.println("OPControl debug " + msg);			
			
		}
		
	}
	
	
}
