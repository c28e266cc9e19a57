/*
 * Screens commands typed by players on a Bukkit server and decides whether each one is cancelled,
 * using player UUID lists and flags read through Settings. isCanceldCommand is the main path: it
 * runs a fixed sequence of checks (group permissions via hasPerm, the configured blocklist via
 * isBannedCommand, powertool and give/enchant sub-commands, group manager use,
 * stop/restart/reload, and mentions of the owner), and any check that matches leaves the cancel
 * flag raised. It then either notifies the owner and writes to the denied log, or writes the
 * normal log and checks the command against the server help map. opFunction handles /op and /deop
 * on its own and lets only the configured owner UUID change op status. Most helpers call
 * Settings.reloadConfig first, so each check reads the current config file.
 */
package com.evneno.opcontrol;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.help.HelpTopic;

public class Functions {
	
	//Unknown command return
	public static boolean getUnknownCommand(String GetMessage, Player p)
	  {
	    // Logs the message before anything else. Only a command with no help topic, combined with
	    // the config string being exactly "true", produces true, which tells the caller to cancel.
	    boolean canceld = false;
	    LoggerSettings.logToFile(GetMessage, p);

	    // Keeps the leading slash, so "/foo bar" is looked up as "/foo". An empty message still
	    // yields one token, so index 0 always exists.
	    String cmd = GetMessage.split(" ")[0];
	    
	    // A null topic is how this code recognises a command that no plugin or the server has
	    // registered.
	    HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);
	    if (topic == null) {
	    	if (Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true")){
	      p.sendMessage(Settings.GetMsg("customUnknown"));
	      printToConsole("11");
	      canceld = true;
	      
	    	}
	    }
	    return canceld;
	  }
	
	//Cancel blocked commands
	  static boolean isCanceldCommand(String GetMessage, Player p)
	  {
	    // The checks below never return early. A message that matches several of them therefore
	    // triggers several replies, for example bannedCommand twice for "/stop" when "stop" is
	    // also in blockedcmds.
	    boolean canceld = false;
	    
	    String ServerOwnerUsername = Settings.getConfig().getString("Settings.ServerOwnerUsername");
	    // Prefix tests use this lowercased copy, so "/STOP" matches "/stop". The original text is
	    // kept for the logs and the owner notice.
	    String lowerMessage = GetMessage.toLowerCase();
	    
	    //1
	    if (hasPerm(p, GetMessage)) {
	      canceld = true;
	      p.sendMessage(Settings.GetMsg("bannedCommand"));
	      printToConsole("1");
	    }
	    //2
	    if (isBannedCommand(p, GetMessage)){
	      canceld = true;
	      p.sendMessage(Settings.GetMsg("bannedCommand"));
	      printToConsole("2");
	    }
	    //3
	    if (((lowerMessage.startsWith("/pt")) || (lowerMessage.startsWith("/powertool"))) && (isIllegalSubCommand(lowerMessage))) {
	      notifyOwner(p, GetMessage);
	      p.sendMessage(Settings.GetMsg("illegalSubCommand"));
	      LoggerSettings.logToDenyedFile(GetMessage, p);
	      canceld = true;
	      printToConsole("3");
	    }
	    //4
	    if (((lowerMessage.startsWith("/give")) || (lowerMessage.startsWith("/i")))&&(lowerMessage.contains("ench")))
	    {
	      p.sendMessage(Settings.GetMsg("illegalSubCommand"));
	      canceld = true;
	      LoggerSettings.logToDenyedFile(GetMessage, p);
	      printToConsole("4");
	    }
	    //5
	    //Player Group Permissions
	    if (lowerMessage.startsWith("/man")) {
	    String AllowedToUseGroupManager = Settings.getConfig().getString("Settings.AllowedToUseGroupManager");
	    	if (AllowedToUseGroupManager.contains(p.getUniqueId().toString())) {
		      if (lowerMessage.contains(p.getName().toLowerCase())) {
		        canceld = false;
		        notifyOwner(p, GetMessage);
		        p.sendMessage(Settings.GetMsg("illegalSubCommand"));
		        canceld = true;
		        LoggerSettings.logToDenyedFile(GetMessage, p);
		      }
		    } else {
		    canceld = true;
		    printToConsole("5");
		    }
	    }
	    //6
	    //ProtectedArea Config
	    boolean inProtectedArea = isInProtectedArea(p);
	    if (inProtectedArea == true) {
	      if (lowerMessage.startsWith("/f") || lowerMessage.startsWith("/tnt") || lowerMessage.startsWith("/nuke") || lowerMessage.startsWith("/sethome")) {
	        canceld = true;
	        p.sendMessage(Settings.GetMsg("protectedArea"));
	        printToConsole("6");
	      }
	    }
	    //7
	    if (lowerMessage.startsWith("/stop")) {
	    	canceld = true;
	    	p.sendMessage(Settings.GetMsg("bannedCommand"));
	        printToConsole("7");
	      
	    } else if (lowerMessage.startsWith("/restart")) {
	      	canceld = true;
	      	p.sendMessage(Settings.GetMsg("bannedCommand"));
	        printToConsole("7");
	      
	    } else if (lowerMessage.startsWith("/rl")) {
	    	canceld = true;
	    	p.sendMessage(Settings.GetMsg("bannedCommand"));
	        printToConsole("7");
      
	    }
	    //8
	    if (GetMessage.toLowerCase().contains(ServerOwnerUsername.toLowerCase()) && ContainsOwnersUsername(p, GetMessage)) {
	      canceld = false;
	      p.sendMessage(Settings.GetMsg("containsServerOwner"));
	      LoggerSettings.logToDenyedFile(GetMessage, p);
	      canceld = true;
	      printToConsole("8");
	    }
	    //9
	    if (canceld == true) {
	      notifyOwner(p, GetMessage);
	      LoggerSettings.logToDenyedFile(GetMessage, p);
	      canceld = true;
	      printToConsole("9");
	    }  else {
	      LoggerSettings.logToFile(GetMessage, p);
	      


	      String cmd = GetMessage.split(" ")[0];
	      
	      HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(cmd);
	      if (topic == null) {
	      	// The custom unknown-command reply is only used when the setting is the exact string
	      	// "true".
	      	if (Settings.getConfig().getString("Settings.uesCustomUnkownCommand").equals("true")){
	        p.sendMessage(Settings.GetMsg("customUnknown"));
	        canceld = true;
	        printToConsole("11");
	      	}
	      } else {
	      	canceld = false;
	      printToConsole("10");
	        
	      }
	    }
	    printToConsole("12");
	    // True tells the caller to cancel the command event.
	    if (canceld == true)
	    {
	      printToConsole("13");
	      return true;
	    }
	    printToConsole("14");
	    return false;
	  }
	  
	  /**
	   * Prints only when debugMode is the string "true". The tags match the numbered check
	   * comments in isCanceldCommand and show which step ran.
	   */
	  static void printToConsole(String msg){
		  if (Settings.getConfig().getString("Settings.debugMode").equals("true")){
			  System.out.println("OPControl debug " + msg);
	  }
	}
	
	/**
	 * Checks the given UUID against each stored list in a fixed order and appends a newline and a
	 * label for every hit. p supplies only the display name. For a UUID found in "ops" and "tp",
	 * the result is "&6Player Steve has access to these groups:\nOP\nTeleport", with &6 then
	 * translated to the gold colour code.
	 */
	public static String getUserGroups(String UUID,Player p){
		String groups = "";
		if (Settings.getValue("ops").contains(UUID)){
			groups+="\n" + "OP";
		}
		if (Settings.getValue("groupmanager").contains(UUID)){
			groups+="\n" + "Groupmanager";
		}
		if (Settings.getValue("we").contains(UUID)){
			groups+="\n" + "Worldedit";
		}
		if (Settings.getValue("tp").contains(UUID)){
			groups+="\n" + "Teleport";
		}
		if (Settings.getValue("ban").contains(UUID)){
			groups+="\n" + "Ban";
		}
		if (Settings.getValue("sg").contains(UUID)){
			groups+="\n" + "SurvivalGames";
		}
		if (Settings.getValue("sudo").contains(UUID)){
			groups+="\n" + "Sudo";
		}
		if (Settings.getValue("enchant").contains(UUID)){
			groups+="\n" + "Enchant";
		}
		if (Settings.getValue("pt").contains(UUID)){
			groups+="\n" + "Powwertool";
		}
		if (Settings.getValue("kill").contains(UUID)){
			groups+="\n" + "Kill";
		}
		if (Settings.getValue("warp").contains(UUID)){
			groups+="\n" + "Warp";
		}
		if (Settings.getValue("worldguard").contains(UUID)){
			groups+="\n" + "Worldguard";
		}
		if (Settings.getValue("kick").contains(UUID)){
			groups+="\n" + "Kick";
		}
		if (Settings.getValue("mute").contains(UUID)){
			groups+="\n" + "Mute";
		}
		if (Settings.getValue("eco").contains(UUID)){
			groups+="\n" + "Eco";
		}
		if (Settings.getValue("warn").contains(UUID)){
			groups+="\n" + "Warn";
		}
		if (Settings.getValue("caps").contains(UUID)){
			groups+="\n" + "Caps";
		}
		if (Settings.getValue("bypass").contains(UUID)){
			groups+="\n" + "Bypass";
		}
		if (Settings.getValue("opcontrol").contains(UUID)){
			groups+="\n" + "OPControl";
		}
		// An empty string means no list matched, so a different sentence replaces the header.
		if (groups.equals("")){
			groups="&6Player "+p.getName()+" dont have access to any group";
		}else{
			groups="&6Player "+p.getName()+" has access to these groups:" +groups;
		}
		return ChatColor.translateAlternateColorCodes('&', groups);
	}
	  
	  public static void notifyOwner(Player p, String message)
	  {
	    // Sends the notice to each online player whose UUID string equals Settings.ServerOwner. If
	    // the owner is offline, nobody receives it. The sender's name is shown in gray and the
	    // command in gold.
	    Settings.reloadConfig();
	    String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
	    for (Player online : Bukkit.getServer().getOnlinePlayers()) {
	      if (online.getUniqueId().toString().equals(ServerOwner)) {
	        online.sendMessage(ChatColor.GRAY + p.getName() + ": " + ChatColor.GOLD + message);
	      }
	    }
	  }
	  
	  public static boolean isInProtectedArea(Player p)
	  {
		  boolean result = false;
	 
	    return result;
	  }
	  
	  public static boolean isCommandBlock(String commandphrase)
	  {
	    Settings.reloadConfig();
	    // The limit of -1 keeps trailing empty tokens, so "//set " splits into "//set" and "" and
	    // gives id "".
	    String[] array = commandphrase.split(" ", -1);
	    
	    String id = null;
	    // The block id is read from the second token for "//set X" and from the third token
	    // otherwise, so "/give Steve command_block" gives "command_block". A missing token becomes
	    // "", which is not in the list, so the method returns false.
	    if (commandphrase.startsWith("//set")) {
	      id = array.length > 1 ? array[1] : "";
	    } else {
	      id = array.length > 2 ? array[2] : "";
	    }
	    // The list is rebuilt on every call. Matching is exact and case-sensitive against these
	    // spellings and partial spellings.
	    ArrayList<String> CommandBlocksNames = new ArrayList<>();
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
	    if (!CommandBlocksNames.contains(id)) {
	      return false;
	    }
	    return true;
	  }
	  
	  public static String convertUsernameToUUID(String username)
	  {
	    // Compares names without regard to case and only among players who are online. The result
	    // is "" when nobody matches, and the last match wins.
	    Settings.reloadConfig();
	    String UUID = "";
	    for (Player online : Bukkit.getServer().getOnlinePlayers()) {
	      if (online.getName().toLowerCase().equals(username.toLowerCase())) {
	        UUID = online.getUniqueId().toString();
	      }
	    }
	    return UUID;
	  }
	  
	  public static String opSomeone(Player p, String message)
	  {
	    Settings.reloadConfig();
	    String UUID = message;
	    // Everything after "/op " is taken as the username, so "/op Steve" gives "Steve". Extra
	    // arguments would stay in the name.
	    UUID = UUID.replace("/op ", "");
	    String username = UUID;
	    UUID = convertUsernameToUUID(UUID.toLowerCase());
	    Settings.setArrayValue("ops", UUID);
	    // The console runs the op by name, so it is sent even when convertUsernameToUUID found no
	    // online player.
	    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "op " + username);
	    return username;
	  }
	  
	  public static String deopSomeone(Player p, String message)
	  {
	    Settings.reloadConfig();
	    String UUID = message;
	    // Mirrors opSomeone: the text after "/deop " is the name, its UUID is removed from the
	    // "ops" list, and the console runs deop.
	    UUID = UUID.replace("/deop ", "");
	    String username = UUID;
	    UUID = convertUsernameToUUID(UUID.toLowerCase());
	    Settings.delArrayValue("ops", UUID);
	    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "deop " + username);
	    return username;
	  }
	  
	  /**
	   * Returns true when the command should be cancelled, and sends the reason to the sender only
	   * in that case.
	   */
	  public static boolean opFunction(String message, Player p)
	  {
	    Settings.reloadConfig();
	    boolean setCanceled = false;
	    String GetMessage = message.toLowerCase();
	    String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
	    String ServerOwnerUsername = Settings.getConfig().getString("Settings.ServerOwnerUsername");
	    String AutoOP = Settings.getConfig().getString("Settings.AutoOP");
	    
	    String reason = "";
	    // Both sides are lowercased, so "/OP ownername" matches. If this is the owner's name but
	    // the sender is not the owner, nothing is set and false leaves the command to the server.
	    if (GetMessage.equals("/op " + ServerOwnerUsername.toLowerCase())) {
	      if (p.getUniqueId().toString().equals(ServerOwner))
	      {
		 p.setOp(true);
	        setCanceled = true;
	        reason = ChatColor.GREEN + "You are now op";
	      }
	    }
	    else if (p.getUniqueId().toString().equals(ServerOwner))
	    {
	      // With AutoOP "true", any owner message that does not start with /deop is treated as an
	      // /op command and passed to opSomeone.
	      if (AutoOP.equals("true"))
	      {
	        if (message.startsWith("/deop"))
	        {
	          setCanceled = true;
	          String username = deopSomeone(p, message);
	          reason = ChatColor.GREEN + "Deopped " + username;
	        }
	        else
	        {
	          setCanceled = true;
	          String username = opSomeone(p, message);
	          reason = ChatColor.GREEN + "Opped " + username;
	        }
	      }
	      else {
	        setCanceled = false;
	      }
	    }
	    else
	    {
	      // Non-owners are always refused, with the bannedCommand text read directly from config
	      // and its & codes translated.
	      String CommandDenyMsg = ChatColor.translateAlternateColorCodes('&', Settings.getConfig().getString("Settings.bannedCommand"));
	      setCanceled = true;
	      reason = CommandDenyMsg;
	    }
	    if (setCanceled == true) {
	      p.sendMessage(reason);
	    }
	    return setCanceled;
	  }
	  
	  /**
	   * Returns true unless the message starts with /tell, /msg, /t or /m followed by a space. It
	   * always returns false for the owner. It does not look for the name itself; isCanceldCommand
	   * does that first.
	   */
	  public static boolean ContainsOwnersUsername(Player p, String message)
	  {
	    Settings.reloadConfig();
	    boolean setCanceled = false;
	    String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
	    if ((!message.toLowerCase().startsWith("/tell ")) && (!message.toLowerCase().startsWith("/msg ")) && (!message.toLowerCase().startsWith("/t ")) && (!message.toLowerCase().startsWith("/m "))) {
	      setCanceled = true;
	    } else {
	      setCanceled = false;
	    }
	    if (p.getUniqueId().toString().equals(ServerOwner)) {
	      setCanceled = false;
	    }
	    return setCanceled;
	  }
	  
	  
	  /**
	   * Each group is a config string, and a player counts as a member when their UUID appears
	   * anywhere in it as a substring. A rule only raises setCanceled, and the owner check at the
	   * end clears it for the owner.
	   */
	  public static boolean hasPerm(Player p, String message){
	    Settings.reloadConfig();
	    boolean setCanceled = false;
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
	    
	    //Groupmanager
	    if (message.startsWith("/man")){
	    	// Whether groupmanager is "*" or lists the UUID, only /manuadd and /manudel get
	    	// through. "*" just skips the membership check, and non-listed players are cancelled
	    	// for every /man command.
	    	if (groupmanager.equals("*")){
		    	if (     (!message.startsWith("/manuadd")) 
		    		&&(!message.startsWith("/manudel"))){
		    		setCanceled=true;
		    	}
	      }else{
	        if (!groupmanager.contains(p.getUniqueId().toString())){
	          setCanceled=true;
	        }else{
	        	if (     (!message.startsWith("/manuadd")) 
			    		&&(!message.startsWith("/manudel"))){
			    		setCanceled=true;
			    	}
	        }
	      }
	    }

	    //Worldedit
		    if ((!Settings.getConfig().getString("Settings.allowAllWorldedit").equals("true"))&&((
		    	(message.startsWith("//")) || 
		        (message.startsWith("/brush")) || 
		        (message.startsWith("/.s")) || 
		        (message.startsWith("/butcher")) || 
		        (message.startsWith("/cs")) || 
		        (message.startsWith("/farwand")))&& (!we.contains(p.getUniqueId().toString()))))
		    {
		      setCanceled = true;
		    }
	    
	    //Warp
	    if (     ((message.startsWith("/setwarp")) 
		    	||(message.startsWith("/delwarp")))
                &&(!warp.contains(p.getUniqueId().toString()))){
	      setCanceled=true;
	    }
	    
	    //Survivalgames
	    if ((message.startsWith("/sg"))&&(!sg.contains(p.getUniqueId().toString()))){
	    	// Players outside the sg list may still use "/sg join" and "/sg leave".
	    	if ((!message.startsWith("/sg join")&&(!message.startsWith("/sg leave")))){
	    		 setCanceled=true;
	    	}
	    }
	    //Teleport
	   
	    if ((message.startsWith("/tpo"))||(message.startsWith("/tpohere")) || (message.startsWith("/tphere"))|| (message.startsWith("/tpall"))){
	    	if (!tp.contains(p.getUniqueId().toString())){
	    		setCanceled=true;
	    	}
	    }
	    //Eco
	    if (message.startsWith("/eco")){
	    	if (!eco.contains(p.getUniqueId().toString())){
	    		setCanceled=true;
	    	}
	    }
	    //Kill
	    if (message.startsWith("/kill")){
	    	if (!kill.contains(p.getUniqueId().toString())){
	    		setCanceled=true;
	    	}
	    }
	    //Sudo
	    if (message.startsWith("/sudo")){
	    	if (!sudo.contains(p.getUniqueId().toString())){
	    		setCanceled=true;
	    	}
	    }
	    //Powertool
	    if ((message.startsWith("/pt"))||(message.startsWith("/powertool"))){
	    	if (!pt.contains(p.getUniqueId().toString())){
	    		setCanceled=true;
	    	}
	    }
	    //Enchant
	    if (message.startsWith("/enchant")){
	    	if (!enchant.contains(p.getUniqueId().toString())){
	    		setCanceled=true;
	    	}
	    }
	    //Worldguard
	    if (message.startsWith("/rg")){
	    	if (!worldguard.contains(p.getUniqueId().toString())){
	    		setCanceled=true;
	    	}
	    }
	    //Commands aimed at another online player
	    if 	(    (message.startsWith("/nick"))
	    	    ||(message.startsWith("/warp")) 
	    	    ||(message.startsWith("/spawn"))
	    	    ||(message.startsWith("/tptoggle"))
	      		||(message.startsWith("/home")) ){
	    	// For non-owners, a command is cancelled if its text contains another online player's
	    	// name that does not start with the sender's name. It is also cancelled if the text
	    	// left after removing the command prefix starts another online player's name. For
	    	// example, Alice's "/warp bo" is cancelled while Bob is online.
	    	if (!p.getUniqueId().toString().equals(ServerOwner)){
	    		String othername=message;
	    		othername=othername.replace("/tptoggle ","");
	    		othername=othername.replace("/warp ","");
	    		othername=othername.replace("/nick ","");
	    		othername=othername.replace("/spawn ","");
	    		for (Player online : Bukkit.getServer().getOnlinePlayers()) {
	    			if (
	    					(message.toLowerCase().contains(online.getName().toLowerCase()))
	    					&& (!online.getName().toLowerCase().startsWith(p.getName().toLowerCase()))){
	    		    		setCanceled=true;
	    		    }
	    			if ((online.getName().toLowerCase().startsWith(othername.toLowerCase())) && (!othername.isEmpty()) && (!online.equals(p))){
	    		    		setCanceled=true;
	    		    }
			    }
	    	}
	    }
	    // The owner is exempt from every rule above.
	    if (p.getUniqueId().toString().equals(ServerOwner)) {
	      setCanceled = false;
	    }
	    return setCanceled;
	  }
			
	  public static boolean isBannedCommand(Player p, String message)
	  {
	    Settings.reloadConfig();
	    boolean setCanceled = false;
	    message = message.toLowerCase();
	    // Every slash is removed, so "/gamemode 1" becomes "gamemode 1" and blocklist words are
	    // written without slashes.
	    message = message.replace("/", "");
	    String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");
	    if (!p.getUniqueId().toString().equals(ServerOwner))
	    {
	      // The blocklist is lowercased and split on ", ", then brackets, commas, spaces and
	      // quotes are stripped, so a stored form like "[stop, 'op']" yields "stop" and "op".
	      String[] blockedcmds = Settings.getConfig().getString("Settings.blockedcmds").toLowerCase().split(", ");
	      for (String word : blockedcmds)
	      {
	        word = word.replace(",", "");
	        word = word.replace(" ", "");
	        word = word.replace("[", "");
	        word = word.replace("]", "");
	        word = word.replace("'", "");
	        // For commands starting with pt, a blocked word anywhere in the text blocks the
	        // command. Otherwise the message must equal the word or start with the word followed
	        // by a space, so "stop" blocks "stop now" but not "stopwatch".
	        if (message.startsWith("pt"))
	        {
	          if (message.contains(word)) {
	            setCanceled = true;
	          }
	        }
	        else if ((message.startsWith(word + " ")) || (message.equals(word))) {
	          setCanceled = true;
	        }
	      }
	      // These prefixes are blocked for every non-owner, whatever blockedcmds contains.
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
	  
	  /**
	   * Any fragment found as a substring makes the result true. Short fragments also match inside
	   * longer words, so "/pt shop" is true because of "op". The else-if chains do not change the
	   * outcome, because every branch sets the same value.
	   */
	  public static boolean isIllegalSubCommand(String message)
	  {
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
	    if (message.contains("reload")) {
	      result = true;
	    } else if (message.contains("rl")) {
	      result = true;
	    } else if (message.contains("restart")) {
	      result = true;
	    }
	    if (message.contains("msg")) {
	      result = true;
	    } else if (message.contains("tell")) {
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
	    } else if (message.contains("op")) {
	      result = true;
	    }
	    return result;
	  }
	  
	  public static String aboutPlugin()
	  {
	    Settings.reloadConfig();
	    String ServerOwnerUsername = Settings.getConfig().getString("Settings.ServerOwnerUsername");
	    // Built from the current config, so the owner name reflects the latest reload. Version
	    // values come from Settings.
	    return ChatColor.GOLD + "Server owner: " + ServerOwnerUsername + "\n" + "Plugin version: " + Settings.PluginVersion + "\n" + "Config version: " + Settings.ConfigVersion + "\n" + "Plugin created by: Example Author aka ExampleDev" + "\n" + "Project page: http://plugins.example/project/";
	  }
}
