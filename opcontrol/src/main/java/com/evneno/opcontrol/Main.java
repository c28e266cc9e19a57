/*
 * Runs the plugin's enable and disable hooks and a task that repeats every server tick. onEnable
 * sets the static plugin reference that Settings depends on, then prepares the config and
 * scoreboard, creates the shared player maps and, if configured, checks for or downloads updates.
 * The repeating task expires chat timestamps in Listeners.playerChat. It also removes op from each
 * online player whose UUID is missing from the configured ops text. When the day of the month
 * changes, it rolls the log file over.
 */
package com.evneno.opcontrol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	public static final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Settings reads and writes config through this field, so every Settings call before onEnable
	 * assigns it throws a NullPointerException.
	 */
	public static Main plugin;
	
	/**
	 * Two-digit day-of-month ("dd") and minute ("mm") snapshots; each tick compares them with the
	 * current time to detect a change.
	 */
	public static String dateString = "";
	public static String minuteString = "";
	
	/**
	 * One Calendar snapshot serves the whole loop. Only online players are checked, so entries of
	 * players who left stay in the map. The modular difference is always 0 to 59, so a
	 * chatInterval of 59 or more never removes an entry. Settings.getValue reloads config.yml, and
	 * this happens once per player that has an entry.
	 */
	public void checkForPlayerChat() {
		DateFormat dateFormat = new SimpleDateFormat("ss");
		Calendar cal = Calendar.getInstance();
		
		for (Player online: Bukkit.getServer().getOnlinePlayers()) {
			if (Listeners.playerChat.containsKey(online)) {
				String second = Listeners.playerChat.get(online);
				
				// Compares second-of-minute values ("ss", 0 to 59) across the minute's wrap. For
				// example, with stored "58" and chatInterval 5, the entry is removed once the
				// current second is past 03.
				if ((Integer.parseInt(dateFormat.format(cal.getTime())) - Integer.parseInt(second) + 60) % 60 > Integer.parseInt(Settings.getValue("chatInterval"))) {
					Listeners.playerChat.remove(online);
					if (Settings.getConfig().getString("Settings.debugMode").equals("true")) {
						System.out.println("OPControl: Removed player " + online.getName());
					}
				}
			}
		}
		
	}
	
	@Override
	public void onDisable() {
		PluginDescriptionFile pdf = this.getDescription();
		logger.info(pdf.getName() + " is now disabled.");
	}
	
	/**
	 * Downloads without comparing versions, using the static plugin reference, so it needs
	 * onEnable to have run first.
	 */
	public static void updatePlugin() {
		new Updater(plugin, 94464, plugin.getFile(), Updater.UpdateType.NO_VERSION_CHECK, true);
	}
	
	@Override
	public void onEnable() {
		PluginDescriptionFile pdf = this.getDescription();
		logger.info(pdf.getName() + " v" + pdf.getVersion() + " is now enabled.");
		
		Bukkit.getServer().getPluginManager().registerEvents(new Listeners(), this);
		// This must come before Settings.setup, which reaches the config through Main.plugin.
		plugin = this;
		Settings.setup(this);

		DateFormat dateFormat = new SimpleDateFormat("dd");
		Calendar cal = Calendar.getInstance();
		
		DateFormat minuteFormat = new SimpleDateFormat("mm");
		Calendar minuteCal = Calendar.getInstance();
		
		// Seeding both snapshots here means the first tick sees no change and so does not roll the
		// log over.
		dateString = dateFormat.format(cal.getTime());
		minuteString = minuteFormat.format(minuteCal.getTime());
		
		CustomScoreboardManagerUtil.initScoreboard();
		
		// Create hashmaps
		Listeners.isLegit = new ConcurrentHashMap<Player, String>();
		// The maps are replaced on each enable, which discards any state from an earlier enable;
		// the concurrent maps allow access from listener threads.
		Listeners.playerChat = new ConcurrentHashMap<Player, String>();
		Listeners.isSpam = new ConcurrentHashMap<Player, String>();
		AdvertiseDetector.advertise = new ConcurrentHashMap<Player, String>();
		
		// With AutoUpdating on, a check-only Updater decides whether a second Updater downloads.
		// Otherwise the result is only recorded in Settings.updateAvaiable and
		// Settings.downloadLink.
		if (Settings.getConfig().getString("Settings.CheckForUpdates").equals("true")) {
			if (Settings.getConfig().getString("Settings.AutoUpdating").equals("true")) {
				Updater updater = new Updater(this, 94464, getFile(), Updater.UpdateType.NO_DOWNLOAD, true);
				
				if (updater.getResult().equals(Updater.UpdateResult.UPDATE_AVAILABLE)) {
					new Updater(this, 94464, getFile(), Updater.UpdateType.NO_VERSION_CHECK, true);
				}
			} else {
				Updater updater = new Updater(this, 94464, getFile(), Updater.UpdateType.NO_DOWNLOAD, true);
				
				if (updater.getResult().equals(Updater.UpdateResult.UPDATE_AVAILABLE)) {
					Settings.updateAvaiable = true;
					Settings.downloadLink = updater.getLatestFileLink();
				}
			}
		}
				
		// The task first runs after 20 ticks and then every tick.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				
				// Start check for player chat here
				
				checkForPlayerChat();
				
				String DeopMessage = Settings.getConfig().getString("Settings.DeopMessage");
				
				for (Player online: Bukkit.getServer().getOnlinePlayers()) {
					// The ops setting is read as text and matched by substring, so a UUID anywhere
					// in its list form counts as allowed.
					String allowed = Settings.getConfig().getString("Settings.ops");
					
					if (!allowed.contains(online.getUniqueId().toString())) {
						if (online.isOp()) {
							if (DeopMessage.equals("true")) {
								// The notice, which shows the UUID, goes only to the player who
								// loses op.
								online.sendMessage(ChatColor.RED + online.getPlayer().getUniqueId().toString() + " was deoped");
							}
							online.setOp(false);
						}
					}
					
				}
				
				DateFormat minuteFormat = new SimpleDateFormat("mm");
				Calendar minuteCal = Calendar.getInstance();
				
				DateFormat dateFormat = new SimpleDateFormat("dd");
				Calendar cal = Calendar.getInstance();
								
				if (!minuteString.equals(minuteFormat.format(minuteCal.getTime()))) {
					minuteString = minuteFormat.format(minuteCal.getTime());
				}
				
				// A day change, for example "31" to "01", starts a new log file through
				// LoggerSettings.updateLogFile.
				if (!dateString.equals(dateFormat.format(cal.getTime()))) {
					dateString = dateFormat.format(cal.getTime());
					
					LoggerSettings.updateLogFile();
				}
			}
		}, 20, 1);
		
	}
}
