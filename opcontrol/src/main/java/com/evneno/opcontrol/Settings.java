/*
 * Static access to the plugin's config.yml through Main.plugin, with most keys read under the
 * "Settings." prefix. GetMsg and getValue reload the file before each read. The add and delete
 * commands check the sender, parse the chat text and resolve an online player's UUID. They then
 * rewrite a list setting through setArrayValue or delArrayValue, each of which saves and reloads
 * the file. setup creates the data folder and config, updates the config version and points the
 * logger at log.txt; it needs Main.plugin to be set.
 */
package com.evneno.opcontrol;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Settings {
	public static String PluginName = "OPControl";
	public static String PluginVersion = "3.6.5";
	/**
	 * setup compares this with ConfigSettings.ConfigVersion from the file.
	 */
	public static String ConfigVersion = "1.4.7";
	
	/**
	 * Main.onEnable fills these two fields when an update exists but AutoUpdating is off.
	 */
	public static String downloadLink = "";
	public static boolean updateAvaiable = false;
		
	static FileConfiguration config;
	/**
	 * setup assigns this and uses it only to test whether config.yml exists.
	 */
	static File cfile;
	
	/**
	 * Reloads from disk, then translates '&' color codes; for example, "&cDenied" becomes red
	 * "Denied".
	 */
	public static String GetMsg(String path) {
		reloadConfig();
		String msg = getConfig().getString("Settings." + path);
		
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	/**
	 * A missing key returns the text "Cannot find path <path>" instead of null, so callers can
	 * call contains or equals on the result without a null check.
	 */
	public static String getValue(String path) {
		reloadConfig();
		
		if (getConfig().getString("Settings." + path) == null) {
			return "Cannot find path " + path;
		} else {
			String msg = getConfig().getString("Settings." + path);
			return msg;
		}
	}
	
	/**
	 * Slashes are removed and the text is split on spaces. For "/opc add Steve ops" this gives
	 * ["opc", "add", "Steve", "ops"], where args[2] is the player name and args[3] is the setting
	 * key. The server owner (UUID equal to ServerOwner) and players listed in the opcontrol
	 * setting follow identical steps; anyone else gets bannedCommand.
	 */
	public static void addUserToArray(Player p, String Message) {
		if (p.getUniqueId().toString().equals(GetMsg("ServerOwner"))) {
			Message = Message.replace("/", "");
			String[] args = Message.split(" ");
			
			// At least four words are needed, and args[3] must name an existing key under
			// "Settings.".
			if (args.length > 3 && getConfig().getString("Settings." + args[3]) != null) {
				boolean foundPlayer = false;
				String playerUUID = "";
				
				// Names are compared case-insensitively, and only online players can be found.
				for (Player online: Bukkit.getServer().getOnlinePlayers()) {
					if (online.getName().toLowerCase().equals(args[2].toLowerCase())) {
						foundPlayer = true;
						playerUUID = online.getUniqueId().toString();
					}
				}
				
				if (foundPlayer) {
					// The duplicate check is a substring test on the list's text form.
					if (getValue(args[3]).contains(playerUUID)) {
						p.sendMessage(GetMsg("playerExists"));
					} else {
						p.sendMessage(GetMsg("configUpdated"));
						setArrayValue(args[3], playerUUID);
					}
				} else {
					p.sendMessage(GetMsg("noPlayerFound"));
				}
			} else {
				p.sendMessage(GetMsg("configNull"));
			}
		} else {
			if (getValue("opcontrol").contains(p.getUniqueId().toString())) {
				Message = Message.replace("/", "");
				String[] args = Message.split(" ");
				
				if (args.length > 3 && getConfig().getString("Settings." + args[3]) != null) {
					boolean foundPlayer = false;
					String playerUUID = "";
					
					for (Player online: Bukkit.getServer().getOnlinePlayers()) {
						if (online.getName().toLowerCase().equals(args[2].toLowerCase())) {
							foundPlayer = true;
							playerUUID = online.getUniqueId().toString();
						}
					}
					
					if (foundPlayer) {
						if (getValue(args[3]).contains(playerUUID)) {
							p.sendMessage(GetMsg("playerExists"));
						} else {
							p.sendMessage(GetMsg("configUpdated"));
							setArrayValue(args[3], playerUUID);
						}
					} else {
						p.sendMessage(GetMsg("noPlayerFound"));
					}
				} else {
					p.sendMessage(GetMsg("configNull"));
				}
				
			} else {
				p.sendMessage(GetMsg("bannedCommand"));
			}
		}
	}
	
	/**
	 * Follows the same parsing and permission rules as addUserToArray. The owner check uses
	 * getValue here, so the raw value is compared without color translation. A name that is online
	 * but not in the list also gets noPlayerFound.
	 */
	public static void delUserFromArray(Player p, String Message) {
		if (p.getUniqueId().toString().equals(getValue("ServerOwner"))) {
			Message = Message.replace("/", "");
			String[] args = Message.split(" ");
			
			if (args.length > 3 && getConfig().getString("Settings." + args[3]) != null) {
				boolean foundPlayer = false;
				String playerUUID = "";
				
				for (Player online: Bukkit.getServer().getOnlinePlayers()) {
					if (online.getName().toLowerCase().equals(args[2].toLowerCase())) {
						foundPlayer = true;
						playerUUID = online.getUniqueId().toString();
					}
				}
				
				if (foundPlayer) {
					if (getValue(args[3]).contains(playerUUID)) {
						delArrayValue(args[3], playerUUID);
						p.sendMessage(GetMsg("configUpdated"));
					} else {
						p.sendMessage(GetMsg("noPlayerFound"));
					}
				} else {
					p.sendMessage(GetMsg("noPlayerFound"));
				}
			} else {
				p.sendMessage(GetMsg("configNull"));
			}
		} else {
			if (getValue("opcontrol").contains(p.getUniqueId().toString())) {
				Message = Message.replace("/", "");
				String[] args = Message.split(" ");

				if (args.length > 3 && getConfig().getString("Settings." + args[3]) != null) {
					boolean foundPlayer = false;
					String playerUUID = "";
					
					for (Player online: Bukkit.getServer().getOnlinePlayers()) {
						if (online.getName().toLowerCase().equals(args[2].toLowerCase())) {
							foundPlayer = true;
							playerUUID = online.getUniqueId().toString();
						}
					}
				
					if (foundPlayer) {
						if (getValue(args[3]).contains(playerUUID)) {
							delArrayValue(args[3], playerUUID);
							p.sendMessage(GetMsg("configUpdated"));
						} else {
							p.sendMessage(GetMsg("noPlayerFound"));
						}
					} else {
						p.sendMessage(GetMsg("noPlayerFound"));
					}
				} else {
					p.sendMessage(GetMsg("configNull"));
				}
			} else {
				p.sendMessage(GetMsg("bannedCommand"));
			}
		}
	}
	
	/**
	 * Rebuilds the list from the text form of the stored value. For example, "[a, b]" becomes "a,
	 * b" and then ["a", "b"] before the new value is appended. The empty entry that a stored "[]"
	 * yields is left out.
	 */
	public static void setArrayValue(String path, String addValue) {
		List<String> newArray = new ArrayList<String>();
		
		String editString = getConfig().getString("Settings." + path);
		editString = editString.replace("[", "");
		editString = editString.replace("]", "");
		editString = editString.replace("'","");
		
		String[] getArray = editString.split(", ");
		for (String value : getArray) {
			if (!value.isEmpty()) {
				newArray.add(value);
			}
		}
		
		newArray.add(addValue);
		
		// The value is stored as a real YAML list; the save and reload make the next getString
		// read the new contents.
		getConfig().set("Settings." + path, newArray);
		
		saveConfig();
		reloadConfig();
	}
	
	/**
	 * Parses the stored text the same way as setArrayValue, then keeps every entry not exactly
	 * equal to delValue, so each duplicate of it is removed too.
	 */
	public static void delArrayValue(String path, String delValue) {
		List<String> newArray = new ArrayList<String>();
		
		String editString = getConfig().getString("Settings." + path);
		editString = editString.replace("[", "");
		editString = editString.replace("]", "");
		editString = editString.replace("'","");
		
		String[] getArray = editString.split(", ");
		for (String value : getArray) {
			if (!value.equals(delValue)) {
				newArray.add(value);
			}
		}
		
		getConfig().set("Settings." + path, newArray);
		
		saveConfig();
		reloadConfig();
	}
	
	/**
	 * If config.yml is missing, the defaults are copied and saved.
	 */
	public static void setup(Plugin p) {
		if (!(p.getDataFolder().exists()))
			p.getDataFolder().mkdir();

		cfile = new File(p.getDataFolder(), "config.yml");

		if (!(cfile.exists())) {
			System.out.println("Created config");
			getConfig().options().copyDefaults(true);
			saveConfig();
		}

		// Any difference in the version string, older or newer, triggers the merge. copyDefaults
		// adds missing keys; the new version is then written, saved and reloaded.
		if (!(getConfig().getString("ConfigSettings.ConfigVersion").equals(ConfigVersion))) {
			getConfig().options().copyDefaults(true);
			saveConfig();
			System.out.println("Added missing options in the config due to outdated config.yml file");
			getConfig().set("ConfigSettings.ConfigVersion", ConfigVersion);
			saveConfig();
			reloadConfig();
		}
		
		// Log entries go to log.txt in the data folder, starting with a startup entry.
		LoggerSettings.saveTo = new File(Main.plugin.getDataFolder(), "log.txt");
		LoggerSettings.logToFileFromServer("Server startup");
	}
	
	/**
	 * These three helpers delegate to the plugin's own config handling through Main.plugin.
	 */
	public static FileConfiguration getConfig() {
		return Main.plugin.getConfig();
	}
	
	public static void saveConfig() {
		Main.plugin.saveConfig();
	}
	
	public static void reloadConfig() {
		Main.plugin.reloadConfig();
	}
}
