// Stand-in for Bukkit's API (no registry serves it): only what this plug-in calls.
package org.bukkit.scoreboard;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria);
}
