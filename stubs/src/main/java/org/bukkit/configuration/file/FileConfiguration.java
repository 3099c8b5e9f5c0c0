// Stand-in for the Bukkit API type org.bukkit.configuration.file.FileConfiguration (only the members ItemBlocker and the console use).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemoryConfiguration;

/** A configuration that is read from and written to text. */
public abstract class FileConfiguration extends MemoryConfiguration {

    public FileConfiguration() {
    }

    /** The configuration as the text of its file. */
    public abstract String saveToString();

    /** Replaces the values by those parsed from {@code contents}. */
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    /** Loads the file as UTF-8. */
    public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    /** Loads everything the reader gives, then closes it. */
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringBuilder text = new StringBuilder();
        try (Reader input = reader) {
            char[] buffer = new char[8192];
            for (int read; (read = input.read(buffer)) >= 0; ) {
                text.append(buffer, 0, read);
            }
        }
        loadFromString(text.toString());
    }

    @Override
    public FileConfigurationOptions options() {
        if (options == null) {
            options = new FileConfigurationOptions(this);
        }
        return (FileConfigurationOptions) options;
    }
}
