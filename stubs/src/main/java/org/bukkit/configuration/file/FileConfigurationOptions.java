// Stand-in for the Bukkit API type org.bukkit.configuration.file.FileConfigurationOptions (only the members ItemBlocker and the console use).
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.configuration.MemoryConfigurationOptions;

public class FileConfigurationOptions extends MemoryConfigurationOptions {

    /**
     * This stub has no footer, parseComments or copyHeader options, which Bukkit's
     * FileConfigurationOptions provides.
     */
    private List<String> header = Collections.emptyList();

    protected FileConfigurationOptions(org.bukkit.configuration.MemoryConfiguration configuration) {
        super(configuration);
    }

    @Override
    public FileConfigurationOptions pathSeparator(char value) {
        super.pathSeparator(value);
        return this;
    }

    public List<String> getHeader() {
        return header;
    }

    public FileConfigurationOptions setHeader(List<String> value) {
        this.header = value == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(value));
        return this;
    }

    @Deprecated
    public String header() {
        return header.isEmpty() ? null : String.join("\n", header);
    }

    @Deprecated
    public FileConfigurationOptions header(String value) {
        this.header = value == null ? Collections.emptyList()
                : Collections.unmodifiableList(Arrays.asList(value.split("\n", -1)));
        return this;
    }
}
