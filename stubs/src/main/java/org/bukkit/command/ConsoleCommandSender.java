// Stand-in for Bukkit's API (no registry serves it): only what this plug-in calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
