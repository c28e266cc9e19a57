// Stand-in for Bukkit's API (no registry serves it): only what this plug-in calls.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    File getDataFolder();

    PluginDescriptionFile getDescription();
}
