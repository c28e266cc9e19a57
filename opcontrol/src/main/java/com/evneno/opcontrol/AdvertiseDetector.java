/*
 * Flags chat messages that look like server addresses and escalates a count of offences per
 * player. Each space-separated word is scanned for dot, comma and digit counts, then the whole
 * message is matched against domain and port patterns. A shared map keyed by player holds the
 * count as a decimal string, so it must be assigned before the first call.
 */
package com.evneno.opcontrol;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AdvertiseDetector {

	/**
	 * Offence count per player, stored as a decimal string and parsed again on each repeat
	 * offence.
	 */
	public static ConcurrentHashMap<Player,String> advertise;

	public static boolean isAdvertaise(String message,Player player) {
		boolean result = false;
		for(String word : message.toLowerCase().split(" ")) {
			// Slashes are dropped before the checks; the lowercasing above makes every per-word
			// check ignore case.
			word = word.replace("/", "");
			if(word.contains(".") || word.contains(",")) {
				int dots = 0;
				int commas = 0;
				for(String character : word.split("")) {
					if(character.equals(".")) {
						dots++;
					}
					if(character.equalsIgnoreCase(",")) {
						commas++;
					}
				}
				if(dots > 2) {
					result = true;
				}
				if(commas > 2) {
					result = true;
				}
				int numbers = 0;
				for(String character : word.split("")) {
					if(character.equals("1") || character.equals("2") || character.equals("3") || character.equals("4") || character.equals("5") || character.equals("6") || character.equals("7") || character.equals("8") || character.equals("9") || character.equals("0")) {
						numbers++;
					}
				}
				// Five or more digits flag a word that already holds a dot or comma, e.g. 12.345.6
				// has six digits.
				if(numbers > 4) {
					result = true;
				}
			}
		}
		// These whole-message checks use the text as sent, not lowercased; \b requires mc. to
		// start a word and \S needs a non-space character after the dot.
		if(message.matches(".*\\bmc\\.\\S.*")) {
			result = true;
		}
		if(message.matches(".*\\bplay\\.\\S.*")) {
			result = true;
		}
		if(message.contains(".net")) {
			result = true;
		}
		if(message.contains(".com")) {
			result = true;
		}
		if(message.matches(".*\\beu\\.\\S.*")) {
			result = true;
		}
		if(message.matches(".*\\bus\\.\\S.*")) {
			result = true;
		}
		if(message.contains(".org")) {
			result = true;
		}
		if(message.matches(".*\\bna\\.\\S.*")) {
			result = true;
		}
		if(message.contains(".com")) {
			result = true;
		}
		if(message.contains(".me")) {
			result = true;
		}
		if(message.contains(".com")) {
			result = true;
		}
		if(message.contains(":25565")) {
			result = true;
		}
		if(message.contains(".mcserver")) {
			result = true;
		}
		if(result) {
			if(!advertise.containsKey(player)) {
				advertise.put(player, "1");
				player.sendMessage(Settings.GetMsg("onAdvertise"));
			}else {
				String advertiseInt = advertise.get(player);
				int adv = Integer.parseInt(advertiseInt);
				adv++;
				// adv counts this message too: the fifth offence runs the max command, the third
				// runs the three-offence command.
				if(adv == 5) {
					String command = Settings.getValue("onMaxAdvertise");
					command = command.replace("%player%", player.getName());
					final String runCommand = command;
					// The console command is handed to the scheduler so it runs on the server's
					// main thread.
					Bukkit.getScheduler().runTask(Main.plugin, new Runnable(){
			              @Override
			              public void run(){
			            	  Bukkit.dispatchCommand(Bukkit.getConsoleSender(), runCommand);
			              }
			        });
				}else if(adv == 3){
					String command = Settings.getValue("onThreeAdvertise");
					command = command.replace("%player%", player.getName());
					final String runCommand = command;
					// keep counting so the fifth offence can be reached
					advertise.put(player, String.valueOf(adv));
					Bukkit.getScheduler().runTask(Main.plugin, new Runnable(){
			              @Override
			              public void run(){
			            	  Bukkit.dispatchCommand(Bukkit.getConsoleSender(), runCommand);
			              }
			        });
				}else {
					// Other counts, such as 2 or 4, are stored back and the player gets the
					// warning again.
					advertiseInt = String.valueOf(adv);
					advertise.remove(player);
					advertise.put(player, advertiseInt);
					player.sendMessage(Settings.GetMsg("onAdvertise"));
				}
			}
		}
		return result;
	}

}
