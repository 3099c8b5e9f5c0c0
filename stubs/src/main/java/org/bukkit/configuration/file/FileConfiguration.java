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

public abstract class FileConfiguration extends MemoryConfiguration {

    public FileConfiguration() {
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        // The text reaches loadFromString exactly as read, including any \r\n endings, while
        // Bukkit's load reads line by line and ends every line with a single '\n'.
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
