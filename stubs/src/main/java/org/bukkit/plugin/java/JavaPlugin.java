// Stand-in for Bukkit's API (no registry serves it): only what this plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private PluginDescriptionFile description;
    private File dataFolder;
    private File file;
    private File configFile;
    private FileConfiguration newConfig;
    /** The config.yml inside the plug-in, read once. */
    private FileConfiguration defaults;

    /** Called by the server that loads the plug-in, before onEnable. */
    public final void init(PluginDescriptionFile description, File dataFolder, File file) {
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    /** The jar (or classes folder) the plug-in was loaded from. */
    protected File getFile() {
        return file;
    }

    public FileConfiguration getConfig() {
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    /** Reads config.yml from the data folder again, with the config.yml inside the plug-in as its defaults. */
    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        if (defaults == null) {
            InputStream stream = getClass().getClassLoader().getResourceAsStream("config.yml");
            defaults = stream == null ? new YamlConfiguration() : YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8));
        }
        newConfig.setDefaults(defaults);
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException ex) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not save config to " + configFile, ex);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
