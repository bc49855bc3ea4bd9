// Stand-in for the Paper server API, written for this project so the plug-in compiles and
// can be tested without the real server jar. Only what the plug-in uses is provided.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A file configuration stored as YAML (parsed and written with SnakeYAML). */
public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() {
    }

    /** Loads the file; a missing, unreadable or invalid file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) {
            return new YamlConfiguration();
        }
        String text;
        try {
            text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
        return parse(text, file.getPath());
    }

    /** Reads the reader to its end (then closes it); unreadable or invalid text gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        StringBuilder text = new StringBuilder();
        try (Reader in = reader) {
            char[] buffer = new char[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.append(buffer, 0, n);
            }
        } catch (IOException e) {
            return new YamlConfiguration();
        }
        return parse(text.toString(), "reader");
    }

    @Override
    public void loadFromString(String contents) {
        Object data = new Yaml().load(contents);
        if (data == null) {
            data = Map.of();
        } else if (!(data instanceof Map<?, ?>)) {
            throw new IllegalArgumentException("top level of the YAML is not a map");
        }
        fill((Map<?, ?>) data);
    }

    @Override
    public String saveToString() {
        Map<String, Object> map = toMap();
        if (map.isEmpty()) {
            return "";
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options).dump(map);
    }

    private static YamlConfiguration parse(String text, String source) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(text);
        } catch (RuntimeException e) {
            String message = String.valueOf(e.getMessage()).lines().findFirst().orElse("");
            System.err.println("[YamlConfiguration] Invalid YAML in " + source + ", using an empty configuration: " + message);
            return new YamlConfiguration();
        }
        return config;
    }
}
