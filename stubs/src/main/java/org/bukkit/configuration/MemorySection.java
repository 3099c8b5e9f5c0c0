// Stand-in for the Bukkit API type org.bukkit.configuration.MemorySection (only the members ItemBlocker and the console use).
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final ConfigurationSection parent;
    private final String fullPath;

    protected MemorySection() {
        if (!(this instanceof Configuration)) {
            throw new IllegalStateException("Cannot construct a root MemorySection when not a Configuration");
        }
        this.root = (Configuration) this;
        this.parent = null;
        this.fullPath = "";
    }

    protected MemorySection(ConfigurationSection parent, String path) {
        this.parent = parent;
        // Bukkit's constructor rejects a null parent or one without a root, but here any
        // non-MemorySection parent is accepted and leaves root null, so separator() falls back to
        // '.' and getDefault() finds no defaults.
        this.root = parent instanceof MemorySection section ? section.root : null;
        String parentPath = parent instanceof MemorySection section ? section.fullPath : "";
        this.fullPath = parentPath.isEmpty() ? path : parentPath + separator() + path;
    }

    private char separator() {
        return root == null ? '.' : root.options().pathSeparator();
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(getValues(deep).keySet());
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        // Defaults are never merged in here, while Bukkit's getKeys and getValues also add keys
        // from the defaults section when copyDefaults is enabled.
        collect(result, "", deep);
        return result;
    }

    private void collect(Map<String, Object> into, String prefix, boolean deep) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = prefix + entry.getKey();
            into.put(key, entry.getValue());
            if (deep && entry.getValue() instanceof MemorySection child) {
                child.collect(into, key + separator(), true);
            }
        }
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        MemorySection section = this;
        String[] parts = split(path);
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(section.map.get(parts[i]) instanceof MemorySection child)) {
                return def;
            }
            section = child;
        }
        Object value = section.map.get(parts[parts.length - 1]);
        return value == null ? def : value;
    }

    @Override
    public void set(String path, Object value) {
        String[] parts = split(path);
        // A null value still creates any missing parent sections here before removing, while
        // Bukkit's set returns without creating them.
        MemorySection section = parentOf(parts);
        String key = parts[parts.length - 1];
        if (value == null) {
            section.map.remove(key);
        } else {
            section.map.put(key, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        String[] parts = split(path);
        MemorySection section = parentOf(parts);
        MemorySection created = new MemorySection(section, parts[parts.length - 1]);
        section.map.put(parts[parts.length - 1], created);
        return created;
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() instanceof Map<?, ?> nested) {
                section.createSection(key, nested);
            } else {
                section.set(key, entry.getValue());
            }
        }
        return section;
    }

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def == null || def instanceof ConfigurationSection ? null : def.toString());
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    @Override
    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    @Override
    public int getInt(String path) {
        return getInt(path, getDefault(path) instanceof Number number ? number.intValue() : 0);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path, def) instanceof Number number ? number.intValue() : def;
    }

    @Override
    public boolean isInt(String path) {
        return get(path) instanceof Integer;
    }

    @Override
    public long getLong(String path, long def) {
        return get(path, def) instanceof Number number ? number.longValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean bool ? bool : def;
    }

    @Override
    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List<?> list ? list : null;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value != null) {
            return value instanceof ConfigurationSection section ? section : null;
        }
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    protected Object getDefault(String path) {
        Configuration defaults = root == null ? null : root.getDefaults();
        if (defaults == null) {
            return null;
        }
        return defaults.get(fullPath.isEmpty() ? path : fullPath + separator() + path);
    }

    private String[] split(String path) {
        char separator = separator();
        return path.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
    }

    private MemorySection parentOf(String[] parts) {
        MemorySection section = this;
        for (int i = 0; i < parts.length - 1; i++) {
            if (section.map.get(parts[i]) instanceof MemorySection child) {
                section = child;
            } else {
                section = (MemorySection) section.createSection(parts[i]);
            }
        }
        return section;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + fullPath + "', root='"
                + (root == null ? null : root.getClass().getSimpleName()) + "']";
    }
}
