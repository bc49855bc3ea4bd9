// Stand-in for the Paper server API, written for this project so the plug-in compiles and
// can be tested without the real server jar. Only what the plug-in uses is provided.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

/** A root configuration that can be saved to and loaded from a UTF-8 text file. */
public abstract class FileConfiguration extends ConfigurationSection {

    private ConfigurationSection defaults;

    public abstract String saveToString();

    /** Replaces the contents with the parsed text; throws a RuntimeException on invalid text. */
    public abstract void loadFromString(String contents);

    public void save(File file) throws IOException {
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder != null) {
            Files.createDirectories(folder.toPath());
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    /** Replaces the contents with the file's; invalid contents are reported as an IOException. */
    public void load(File file) throws IOException {
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        try {
            loadFromString(text);
        } catch (RuntimeException e) {
            throw new IOException("Invalid configuration in " + file + ": " + e.getMessage(), e);
        }
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public ConfigurationSection getDefaults() {
        return defaults;
    }
}
