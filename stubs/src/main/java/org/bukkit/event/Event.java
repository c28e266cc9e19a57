// Stand-in for Bukkit's API (no registry serves it): only what this plug-in calls.
package org.bukkit.event;

public abstract class Event {
}
