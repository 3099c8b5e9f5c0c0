package pl.zallerix.itemblocker.storage.legacy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.zallerix.itemblocker.rule.RuleBook;
import pl.zallerix.itemblocker.storage.RuleFile;

/**
 * Converts the 1.x files (blocked-items.yml, presets.yml and config.yml) into the
 * new layout. Runs only when a 1.x file is present and no rules.yml holding rules exists yet.
 *
 * <p>Old files are moved into the backup folder only after the new rules are written.
 */
public final class LegacyMigration {

    /**
     * Name of the backup folder inside the data folder; when it already exists, createBackupFolder
     * appends "-2", "-3" and so on.
     */
    public static final String BACKUP_FOLDER = "backup-1.x";

    private static final String BLOCKED_ITEMS_FILE = "blocked-items.yml";
    private static final String PRESETS_FILE = "presets.yml";
    private static final String CONFIG_FILE = "config.yml";
    private static final String LANGUAGES_FOLDER = "languages";

    private final Path dataFolder;
    private final Logger logger;

    public LegacyMigration(Path dataFolder, Logger logger) {
        this.dataFolder = dataFolder;
        this.logger = logger;
    }

    /** True when there is nothing in the new format yet, but a 1.x file waits for import. */
    public boolean isNeeded() {
        boolean legacyPresent = Files.exists(dataFolder.resolve(BLOCKED_ITEMS_FILE))
                || Files.exists(dataFolder.resolve(PRESETS_FILE));
        // A rules.yml that already exists wins, so the migration never runs twice and never
        // overwrites rules written in the new format; one holding nothing but the empty default
        // preset, as a start after a failed migration leaves it, counts as absent.
        return legacyPresent && (!Files.exists(dataFolder.resolve("rules.yml")) || holdsNoRules());
    }

    private boolean holdsNoRules() {
        try {
            RuleBook rules = new RuleFile(dataFolder.resolve("rules.yml"), logger).load();
            return rules.presets().equals(RuleBook.empty().presets());
        } catch (IOException exception) {
            // A rules.yml that cannot be read may hold rules, so it is left alone.
            return false;
        }
    }

    /** @param defaultConfig the bundled config.yml, used as the base for migration. */
    public void migrate(String defaultConfig) throws IOException {
        logger.info("Migrating ItemBlocker 1.x files to the 2.x format");

        // Each file is parsed before anything is written, so invalid YAML in any of them aborts
        // the migration with every file left in place.
        YamlConfiguration blockedItems = loadIfExists(BLOCKED_ITEMS_FILE);
        YamlConfiguration presets = loadIfExists(PRESETS_FILE);
        YamlConfiguration oldConfig = loadIfExists(CONFIG_FILE);

        RuleBook rules = new LegacyRuleReader(logger).read(blockedItems, presets);

        // Build the new config.yml content before touching any file: if this throws
        // (e.g. a broken bundled config), nothing has been written yet.
        String newConfig = oldConfig == null || oldConfig.contains("config-version")
                ? null
                : migrateConfig(oldConfig, defaultConfig);

        // Rules are saved before any old file is moved; if saving fails, the 1.x files stay where
        // they were and the migration runs again on the next start.
        new RuleFile(dataFolder.resolve("rules.yml"), logger).save(rules);

        Path backup = createBackupFolder();
        // The languages folder is moved along with the rule files because custom message texts are
        // not carried over.
        for (String oldFile : List.of(BLOCKED_ITEMS_FILE, PRESETS_FILE, LANGUAGES_FOLDER)) {
            moveIfExists(oldFile, backup);
        }
        if (newConfig != null) {
            // The old config.yml is moved only when it is being replaced; a config that already
            // has config-version is left untouched.
            moveIfExists(CONFIG_FILE, backup);
            Files.writeString(dataFolder.resolve(CONFIG_FILE), newConfig, StandardCharsets.UTF_8);
        }

        logger.info("Migrated " + rules.presets().size() + " presets. The old files are in "
                + dataFolder.relativize(backup) + ". Custom message texts were not migrated,"
                + " edit the files in the lang folder instead.");
    }

    private Path createBackupFolder() throws IOException {
        Path backup = dataFolder.resolve(BACKUP_FOLDER);
        int attempt = 2;
        // Never reuses an existing folder, so a second migration cannot overwrite the files of an
        // earlier backup. For example, if backup-1.x and backup-1.x-2 exist, this gives
        // backup-1.x-3.
        while (Files.exists(backup)) {
            backup = dataFolder.resolve(BACKUP_FOLDER + "-" + attempt);
            attempt++;
        }
        return Files.createDirectories(backup);
    }

    /**
     * Starts from the bundled config and overlays the settings that exist in the
     * old file (language, messages.cooldown-ms, bypass). Everything else is dropped.
     */
    private static String migrateConfig(ConfigurationSection oldConfig, String defaultConfig) throws IOException {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(defaultConfig);
        } catch (InvalidConfigurationException exception) {
            throw new IOException("The bundled config.yml is not valid YAML", exception);
        }

        copy(oldConfig, "language", config, "language");
        copy(oldConfig, "messages.cooldown-ms", config, "messages.cooldown-ms");
        copy(oldConfig, "bypass.enabled", config, "bypass.enabled");
        // The old key bypass.per-action.enabled becomes bypass.per-action in the new layout; the
        // other three settings keep their paths.
        copy(oldConfig, "bypass.per-action.enabled", config, "bypass.per-action");

        return config.saveToString();
    }

    private static void copy(ConfigurationSection from, String oldPath, ConfigurationSection to, String newPath) {
        // A setting missing from the old file keeps the bundled default rather than being set to
        // null.
        if (from.contains(oldPath)) {
            to.set(newPath, from.get(oldPath));
        }
    }

    private YamlConfiguration loadIfExists(String name) throws IOException {
        Path file = dataFolder.resolve(name);
        if (!Files.exists(file)) {
            return null;
        }
        YamlConfiguration yaml = new YamlConfiguration();
        try {
            yaml.loadFromString(Files.readString(file, StandardCharsets.UTF_8));
            return yaml;
        } catch (InvalidConfigurationException exception) {
            throw new IOException(name + " is not valid YAML, fix it before upgrading: " + exception.getMessage(),
                    exception);
        }
    }

    private void moveIfExists(String name, Path backup) throws IOException {
        Path source = dataFolder.resolve(name);
        if (Files.exists(source)) {
            // Files.move fails if the target exists, which cannot happen here because the backup
            // folder was just created empty.
            Files.move(source, backup.resolve(name));
        }
    }
}
