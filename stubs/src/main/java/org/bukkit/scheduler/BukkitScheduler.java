// Stand-in for Bukkit's API (no registry serves it): only what this plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs task on the main thread after delay ticks, then every period ticks; returns the task's id. */
    int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

    /** Runs task on the main thread at the next tick. */
    void runTask(Plugin plugin, Runnable task);
}
