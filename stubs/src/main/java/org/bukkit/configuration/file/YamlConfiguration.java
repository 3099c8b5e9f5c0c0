// Stand-in for the Bukkit API type org.bukkit.configuration.file.YamlConfiguration (only the members ItemBlocker and the console use).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

import standin.Out;

public class YamlConfiguration extends FileConfiguration {

    private static final String BLANK_CONFIG = "{}\n";

    public YamlConfiguration() {
    }

    /**
     * Only the header is written out as comments, unlike Bukkit, which also writes per-path
     * comments and a footer.
     */
    @Override
    public String saveToString() {
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setIndent(options().indent());
        dumperOptions.setWidth(options().width());
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setAllowUnicode(true);
        Yaml yaml = new Yaml(new Representer(dumperOptions), dumperOptions);
        String dump = yaml.dump(plain(this));
        if (dump.equals(BLANK_CONFIG)) {
            dump = "";
        }
        StringBuilder text = new StringBuilder();
        List<String> header = options().getHeader();
        for (String line : header) {
            if (line == null) {
                text.append('\n');
            } else {
                for (String part : line.split("\n", -1)) {
                    text.append(part.isEmpty() ? "#" : "# " + part).append('\n');
                }
            }
        }
        if (!header.isEmpty() && !dump.isEmpty()) {
            text.append('\n');
        }
        return text.append(dump).toString();
    }

    /**
     * Comments in the text, the header among them, are dropped on load, so getHeader() is not
     * filled from the file; Bukkit, with parseComments on by default, reads them back.
     */
    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        LoaderOptions loaderOptions = new LoaderOptions();
        loaderOptions.setMaxAliasesForCollections(Integer.MAX_VALUE);
        loaderOptions.setCodePointLimit(Integer.MAX_VALUE);
        Yaml yaml = new Yaml(new SafeConstructor(loaderOptions), new Representer(new DumperOptions()),
                new DumperOptions(), loaderOptions);
        Object input;
        try {
            input = yaml.load(contents);
        } catch (YAMLException exception) {
            throw new InvalidConfigurationException(exception);
        }
        if (input != null && !(input instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        map.clear();
        if (input != null) {
            fill(this, (Map<?, ?>) objects(input));
        }
    }

    @Override
    public YamlConfigurationOptions options() {
        if (options == null) {
            options = new YamlConfigurationOptions(this);
        }
        return (YamlConfigurationOptions) options;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException exception) {
            Out.log("Server", "SEVERE", "Cannot load " + file, exception);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException exception) {
            Out.log("Server", "SEVERE", "Cannot load configuration from stream", exception);
        }
        return config;
    }

    private static void fill(ConfigurationSection section, Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() instanceof Map<?, ?> nested) {
                fill(section.createSection(key), nested);
            } else {
                section.set(key, entry.getValue());
            }
        }
    }

    private static Object objects(Object value) {
        if (value instanceof Map<?, ?> values) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                result.put(String.valueOf(entry.getKey()), objects(entry.getValue()));
            }
            if (result.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
                return ConfigurationSerialization.deserializeObject(result);
            }
            return result;
        }
        if (value instanceof List<?> list) {
            List<Object> result = new ArrayList<>(list.size());
            for (Object element : list) {
                result.add(objects(element));
            }
            return result;
        }
        return value;
    }

    private static Object plain(Object value) {
        if (value instanceof ConfigurationSection section) {
            Map<String, Object> result = new LinkedHashMap<>();
            section.getValues(false).forEach((key, child) -> result.put(key, plain(child)));
            return result;
        }
        if (value instanceof ConfigurationSerializable serializable) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY,
                    ConfigurationSerialization.getAlias(serializable.getClass()));
            serializable.serialize().forEach((key, child) -> result.put(key, plain(child)));
            return result;
        }
        if (value instanceof Map<?, ?> values) {
            Map<Object, Object> result = new LinkedHashMap<>();
            values.forEach((key, child) -> result.put(key, plain(child)));
            return result;
        }
        if (value instanceof Collection<?> collection) {
            List<Object> result = new ArrayList<>(collection.size());
            for (Object element : collection) {
                result.add(plain(element));
            }
            return result;
        }
        return value;
    }
}
