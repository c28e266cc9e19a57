// Stand-in for Bukkit's API (no registry serves it): only what this plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Registers each method of listener marked @EventHandler, to be called with the events of its one parameter's type. */
    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);
}
