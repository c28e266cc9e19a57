// Stand-in for Bukkit's API (no registry serves it): only what this plug-in calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.help.HelpMap;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
    Collection<? extends Player> getOnlinePlayers();

    ConsoleCommandSender getConsoleSender();

    BukkitScheduler getScheduler();

    PluginManager getPluginManager();

    HelpMap getHelpMap();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    ScoreboardManager getScoreboardManager();

    /** The online player with this name, ignoring case, or null. */
    Player getPlayerExact(String name);
}
