// Stand-in for the Paper server API, written for this project so the plug-in compiles and
// can be tested without the real server jar. Only what the plug-in uses is provided.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * A tree of values addressed by '.'-separated paths. Values are plain objects
 * (String, Integer, Long, Double, Boolean, List, ...) or nested sections.
 */
public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    /** Full path of this section from its root ("" for the root). */
    private final String fullPath;

    public ConfigurationSection() {
        this(null, "");
    }

    private ConfigurationSection(ConfigurationSection parent, String fullPath) {
        this.parent = parent;
        this.fullPath = fullPath;
    }

    // ── raw access ──────────────────────────────────────────────

    public Object get(String path) {
        Object value = own(path);
        return value != null ? value : fromDefaults(path);
    }

    public Object get(String path, Object def) {
        Object value = own(path);
        return value != null ? value : def;
    }

    public void set(String path, Object value) {
        String[] keys = path.split("\\.", -1);
        ConfigurationSection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.values.get(keys[i]);
            if (!(next instanceof ConfigurationSection)) {
                if (value == null) {
                    return; // nothing to remove
                }
                next = section.child(keys[i]);
                section.values.put(keys[i], next);
            }
            section = (ConfigurationSection) next;
        }
        String last = keys[keys.length - 1];
        if (value == null) {
            section.values.remove(last);
        } else if (value instanceof Map<?, ?> map) {
            section.values.put(last, section.child(last).fill(map));
        } else if (value instanceof ConfigurationSection other) {
            section.values.put(last, section.child(last).fill(other.toMap()));
        } else {
            section.values.put(last, value);
        }
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection sub) {
                for (String subKey : sub.getKeys(true)) {
                    keys.add(entry.getKey() + "." + subKey);
                }
            }
        }
        return keys;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        // When only the defaults hold a section at the path, this stub returns the defaults' own
        // section. Bukkit instead creates an empty section at that path in this configuration and
        // returns it.
        Object value = get(path);
        return value instanceof ConfigurationSection section ? section : null;
    }

    // ── typed getters ───────────────────────────────────────────

    public String getString(String path) {
        Object def = fromDefaults(path);
        return getString(path, def == null || def instanceof ConfigurationSection ? null : String.valueOf(def));
    }

    public String getString(String path, String def) {
        Object value = own(path);
        return value == null || value instanceof ConfigurationSection ? def : String.valueOf(value);
    }

    public int getInt(String path) {
        return getInt(path, fromDefaults(path) instanceof Number n ? n.intValue() : 0);
    }

    public int getInt(String path, int def) {
        return own(path) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path) {
        return getLong(path, fromDefaults(path) instanceof Number n ? n.longValue() : 0L);
    }

    public long getLong(String path, long def) {
        return own(path) instanceof Number n ? n.longValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, fromDefaults(path) instanceof Number n ? n.doubleValue() : 0.0);
    }

    public double getDouble(String path, double def) {
        return own(path) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, fromDefaults(path) instanceof Boolean b && b);
    }

    public boolean getBoolean(String path, boolean def) {
        return own(path) instanceof Boolean b ? b : def;
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object element : list) {
                // Any non-null element is kept here as its String.valueOf text, including a nested
                // map or list. Bukkit keeps only strings and primitive wrappers such as numbers
                // and booleans.
                if (element != null) {
                    result.add(String.valueOf(element));
                }
            }
        }
        return result;
    }

    // ── helpers ─────────────────────────────────────────────────

    /** The value stored in this tree at the path (no defaults), or null. */
    private Object own(String path) {
        if (path.isEmpty()) {
            return this;
        }
        String[] keys = path.split("\\.", -1);
        ConfigurationSection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.values.get(keys[i]) instanceof ConfigurationSection next)) {
                return null;
            }
            section = next;
        }
        return section.values.get(keys[keys.length - 1]);
    }

    /** The value at the same full path in the root's defaults, or null. */
    private Object fromDefaults(String path) {
        ConfigurationSection root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        if (root instanceof FileConfiguration file) {
            ConfigurationSection defaults = file.getDefaults();
            if (defaults != null && defaults != root) {
                return defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
            }
        }
        return null;
    }

    private ConfigurationSection child(String key) {
        return new ConfigurationSection(this, fullPath.isEmpty() ? key : fullPath + "." + key);
    }

    /** Replaces the contents with the map's entries; keys become strings, nested maps sections. */
    protected ConfigurationSection fill(Map<?, ?> map) {
        values.clear();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Map<?, ?> nested) {
                values.put(key, child(key).fill(nested));
            } else if (value instanceof ConfigurationSection other) {
                values.put(key, child(key).fill(other.toMap()));
            } else if (value != null) {
                values.put(key, value);
            }
        }
        return this;
    }

    /** A copy of this section as nested LinkedHashMaps (sections, also inside lists, become maps). */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    private static Object plain(Object value) {
        if (value instanceof ConfigurationSection section) {
            return section.toMap();
        }
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>(list.size());
            for (Object element : list) {
                copy.add(plain(element));
            }
            return copy;
        }
        return value;
    }
}
