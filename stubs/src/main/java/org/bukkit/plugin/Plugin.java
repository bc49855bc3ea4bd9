// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.plugin;

import java.io.File;

import io.papermc.paper.plugin.configuration.PluginMeta;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();

    PluginMeta getPluginMeta();

    File getDataFolder();

    FileConfiguration getConfig();

    Server getServer();

    boolean isEnabled();
}
