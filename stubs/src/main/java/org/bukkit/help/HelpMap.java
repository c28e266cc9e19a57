// Stand-in for Bukkit's API (no registry serves it): only what this plug-in calls.
package org.bukkit.help;

public interface HelpMap {
    /** The topic named, as "/name" for a command, or null when there is none. */
    HelpTopic getHelpTopic(String topicName);
}
