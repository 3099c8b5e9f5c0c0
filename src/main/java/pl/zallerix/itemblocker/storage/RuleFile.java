/*
 * Converts between rules.yml and the in-memory RuleBook. parse turns YAML text into Preset objects
 * through one reader per section, and save walks each Preset back into YAML sections through the
 * matching writers. Reading is lenient: an unknown item, bad pattern, bad limit or bad level is
 * dropped with a warning through warn, and the rest of the preset still loads. Text that is not
 * valid YAML makes parse throw an IOException instead. Both directions build the tree with
 * literalKeysYaml, and writing goes through a temporary file that then replaces the real one.
 */
package pl.zallerix.itemblocker.storage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.zallerix.itemblocker.platform.Compat;
import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.EnchantmentMode;
import pl.zallerix.itemblocker.rule.FilterRule;
import pl.zallerix.itemblocker.rule.ItemFilter;
import pl.zallerix.itemblocker.rule.ItemLimit;
import pl.zallerix.itemblocker.rule.ItemPattern;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.ItemTypes;
import pl.zallerix.itemblocker.rule.LevelLimits;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegionScope;
import pl.zallerix.itemblocker.rule.RuleBook;
import pl.zallerix.itemblocker.rule.WorldScope;

/**
 * The rule file, {@code rules.yml}.
 *
 * <p>It holds the whole {@link RuleBook}: every preset with its world scopes, its item
 * rules, blocked groups, allowed exceptions, item limits, filters and level limits for
 * enchantments and potion effects.
 */
public final class RuleFile {

    public static final String FILE_NAME = "rules.yml";

    /** The schema version written as {@code config-version}. */
    private static final int VERSION = 2;

    /**
     * Keyword for every action or every world. When reading action lists it is matched ignoring
     * case. When writing, it replaces a full action set or an unlimited world scope.
     */
    private static final String ALL = "all";

    /** The header shown at the top of {@code rules.yml}. */
    private static final List<String> HEADER = List.of(
            "ItemBlocker rules", "",
            "Every preset can hold item rules, item limits, enchantment limits and potion effect limits.",
            "The default preset always exists and applies everywhere unless you limit its worlds.", "",
            "presets:",
            "  <name>:",
            "    description: shown in /ib preset list",
            "    reason: added to messages about restrictions from this preset",
            "    worlds: all, or a list of worlds the whole preset applies in",
            "    regions: all, or a list of WorldGuard regions the whole preset applies in",
            "    items:",
            "      <item>:",
            "        actions: all, obtain, or a list of crafting, pickup, drop, use, place, armor, inventory, hopper,",
            "                 smithing, attack, break, crafter, dispense, brew, trade, loot, entity_drop",
            "        worlds: all, or a list of worlds this item rule applies in",
            "        bypass-permission: a permission that lets players ignore this rule (optional)",
            "    groups:",
            "      <pattern>: such as '*_sword' or '#swords', with actions, worlds and bypass-permission like items",
            "    allowed: item types this preset's items and groups never block",
            "    limits:",
            "      <item>:",
            "        stack: largest stack size",
            "        inventory: most of this item a player may carry",
            "    filters:",
            "      <id>:",
            "        type: item type (optional)",
            "        name: text in the custom name (optional)",
            "        lore: text in a lore line (optional)",
            "        model: custom model data (optional)",
            "        data: persistent data key, or key=value, such as nexo:id=ruby_sword (optional)",
            "        enchantment: an enchantment the item has (optional)",
            "        actions: all, or a list of actions",
            "        worlds: all, or a list of worlds",
            "    enchantments:",
            "      <enchantment>: minimum blocked level, or a section with level and mode:",
            "        mode: block (the item cannot be used), downgrade (lowered to the highest allowed level),",
            "              remove (the enchantment is taken off) or confiscate (the item is taken away)",
            "    potions:",
            "      <effect>: minimum blocked level",
            "", "Use /ib reload after editing this file by hand.");

    /**
     * The file that load reads and save replaces; warn prints only its file name.
     */
    private final Path path;
    /**
     * Receives each skipped or ignored entry as a warning, so a bad entry costs one log line
     * rather than the whole load.
     */
    private final Logger logger;

    /**
     * Only stores the path; nothing is read or checked until exists, load or save runs.
     */
    public RuleFile(Path path, Logger logger) {
        this.path = path;
        this.logger = logger;
    }

    public Path path() {
        return path;
    }

    /**
     * False both when the file is missing and when the path names a directory.
     */
    public boolean exists() {
        return Files.isRegularFile(path);
    }

    /** Loads the rules, skipping broken entries with a warning instead of failing. */
    public RuleBook load() throws IOException {
        // Reads the whole file as UTF-8; a read failure surfaces as the IOException from Files,
        // before any parsing starts.
        return parse(Files.readString(path, StandardCharsets.UTF_8));
    }

    /** Loads the rules from YAML text. */
    public RuleBook parse(String content) throws IOException {
        // A fresh tree on each call, so nothing from an earlier parse carries into this one.
        YamlConfiguration yaml = literalKeysYaml();
        try {
            yaml.loadFromString(content);
        } catch (InvalidConfigurationException exception) {
            // The Bukkit parse error is wrapped in an IOException naming the file, so callers
            // handle a broken file and an unreadable one the same way.
            throw new IOException(path.getFileName() + " is not valid YAML: " + exception.getMessage(), exception);
        }
        List<Preset> presets = new ArrayList<>();
        // A file with no presets section yields an empty preset list rather than an error.
        ConfigurationSection root = yaml.getConfigurationSection("presets");
        if (root != null) {
            for (String name : root.getKeys(false)) {
                ConfigurationSection section = root.getConfigurationSection(name);
                // A valid name whose value is a scalar rather than a section is skipped with the
                // same warning as a bad name.
                if (!Preset.isValidName(name) || section == null) {
                    warn("Skipping preset '" + name + "': names may only use a-z, 0-9, _ and -");
                    continue;
                }
                presets.add(readPreset(name, section));
            }
        }
        return RuleBook.of(presets);
    }

    /** Writes the whole rule set back to disk. */
    public void save(RuleBook rules) throws IOException {
        YamlConfiguration yaml = literalKeysYaml();
        Compat.header(yaml.options(), HEADER);
        // Version stamp; ignored on read.
        yaml.set("config-version", VERSION);
        ConfigurationSection presets = yaml.createSection("presets");
        for (Preset preset : rules.presets()) {
            writePreset(presets.createSection(preset.name()), preset);
        }
        // Creates the parent folder first, so a save into a folder that does not yet exist still
        // succeeds.
        Files.createDirectories(path.getParent());
        // Serialise into a temporary file first; on a save failure the old file
        // stays untouched instead of ending up empty or half-written.
        Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
        // For rules.yml the temporary file is rules.yml.tmp in the same folder, so the move below
        // stays within one directory.
        Files.writeString(tmp, yaml.saveToString(), StandardCharsets.UTF_8);
        try {
            // With ATOMIC_MOVE, readers see either the old file or the complete new one. Where the
            // file system refuses that option, the catch falls back to an ordinary replacing move.
            Files.move(tmp, path,
                    StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ex) {
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Builds one Preset from its section. Each sub-reader gets the preset name only so its
     * warnings can say where the bad entry sits.
     */
    private Preset readPreset(String name, ConfigurationSection section) {
        Map<Material, ItemRule> items = new LinkedHashMap<>();
        ConfigurationSection itemSection = section.getConfigurationSection("items");
        if (itemSection != null) {
            for (String key : itemSection.getKeys(false)) {
                Optional<Material> material = ItemTypes.parse(key);
                ConfigurationSection rule = itemSection.getConfigurationSection(key);
                if (material.isEmpty()) {
                    warn("Skipping unknown item '" + key + "' in preset " + name);
                } else if (rule == null) {
                    warn("Skipping item '" + key + "' in preset " + name + ": expected actions and worlds");
                } else {
                    // If two keys parse to the same material, the later one replaces the earlier
                    // in the map.
                    items.put(material.get(), readRule(rule, name, key));
                }
            }
        }
        // A missing description or reason becomes an empty string, not null.
        return new Preset(
                name,
                section.getString("description", ""),
                section.getString("reason", ""),
                readScope(section.get("worlds")),
                // Regions arrive either as a list or as the "all" keyword.
                RegionScope.of(YamlValues.strings(section.get("regions"))),
                items,
                readGroups(section.getConfigurationSection("groups"), name),
                readAllowed(section.get("allowed"), name),
                readLimits(section.getConfigurationSection("limits"), name),
                readFilters(section.getConfigurationSection("filters"), name),
                readLevels(section.getConfigurationSection("enchantments"), name),
                readLevels(section.getConfigurationSection("potions"), name));
    }

    /**
     * Shared by item rules, groups and filters, which all keep actions, worlds and
     * bypass-permission under the same three keys. A missing bypass-permission comes back as null.
     */
    private ItemRule readRule(ConfigurationSection section, String preset, String key) {
        return new ItemRule(
                readActions(section.get("actions"), preset, key),
                readScope(section.get("worlds")),
                section.getString("bypass-permission"));
    }

    /**
     * An absent groups section gives an empty map, never null. An entry is kept only when its key
     * parses as a pattern and its value is a section.
     */
    private Map<ItemPattern, ItemRule> readGroups(ConfigurationSection section, String preset) {
        var groups = new LinkedHashMap<ItemPattern, ItemRule>();
        if (section == null) {
            return groups;
        }
        for (String key : section.getKeys(false)) {
            var pattern = ItemPattern.parse(key);
            ConfigurationSection rule = section.getConfigurationSection(key);
            if (pattern.isEmpty() || rule == null) {
                warn("Skipping group '" + key + "' in preset " + preset
                        + ": expected a pattern such as *_sword or #swords");
            } else {
                groups.put(pattern.get(), readRule(rule, preset, key));
            }
        }
        return groups;
    }

    private Set<Material> readAllowed(Object node, String preset) {
        var allowed = new LinkedHashSet<Material>();
        // Unknown names are dropped one by one, so the rest of the allowed list still loads.
        for (String key : YamlValues.strings(node)) {
            ItemTypes.parse(key).ifPresentOrElse(allowed::add,
                    () -> warn("Skipping unknown allowed item '" + key + "' in preset " + preset));
        }
        return allowed;
    }

    /**
     * Resolves the actions key to a set: a missing key or any 'all' entry, in any case, means
     * every action. Otherwise 'obtain' adds the whole Action.OBTAIN group, and other names go
     * through Action.fromKey. For example, [pickup, obtain] gives pickup plus every OBTAIN action.
     * An unknown name is only warned about, and an empty list or one holding only unknown names
     * yields an empty set.
     */
    private EnumSet<Action> readActions(Object node, String preset, String key) {
        List<String> values = YamlValues.strings(node);
        if (node == null || values.stream().anyMatch(ALL::equalsIgnoreCase)) {
            return EnumSet.allOf(Action.class);
        }
        EnumSet<Action> actions = EnumSet.noneOf(Action.class);
        for (String value : values) {
            if (value.equalsIgnoreCase("obtain")) {
                actions.addAll(Action.OBTAIN);
                continue;
            }
            Action.fromKey(value).ifPresentOrElse(actions::add,
                    () -> warn("Ignoring unknown action '" + value + "' for " + key + " in preset " + preset));
        }
        return actions;
    }

    /** Reads a world scope from a YAML list or the "all" keyword. */
    private static WorldScope readScope(Object node) {
        return WorldScope.of(YamlValues.strings(node));
    }

    /** Creates the YAML tree without the separators in item and preset names getting split up. */
    private static YamlConfiguration literalKeysYaml() {
        // Both parse and save use this, so keys written with dots read back exactly as they were
        // saved.
        YamlConfiguration yaml = new YamlConfiguration();
        // Keys such as item names can contain dots; They may not be split into child nodes.
        yaml.options().pathSeparator('\0');
        return yaml;
    }

    /**
     * A missing stack or inventory reads as 0. An entry is dropped when either value is negative,
     * while 0 is kept. On write, the two keys appear only when limitsStack or limitsInventory
     * report true.
     */
    private Map<Material, ItemLimit> readLimits(ConfigurationSection section, String preset) {
        var limits = new LinkedHashMap<Material, ItemLimit>();
        if (section == null) {
            return limits;
        }
        for (String key : section.getKeys(false)) {
            Optional<Material> material = ItemTypes.parse(key);
            ConfigurationSection node = section.getConfigurationSection(key);
            if (material.isEmpty()) {
                warn("Skipping limits for unknown item '" + key + "' in preset " + preset);
            } else if (node == null) {
                warn("Skipping limits for '" + key + "' in preset " + preset + ": expected stack and inventory");
            } else {
                int stack = node.getInt("stack", 0);
                int inventory = node.getInt("inventory", 0);
                if (stack < 0 || inventory < 0) {
                    warn("Skipping limits for '" + key + "' in preset " + preset
                            + ": limits must be whole numbers from 1");
                } else {
                    limits.put(material.get(), new ItemLimit(stack, inventory));
                }
            }
        }
        return limits;
    }

    private Map<String, FilterRule> readFilters(ConfigurationSection section, String preset) {
        var filters = new LinkedHashMap<String, FilterRule>();
        if (section == null) {
            return filters;
        }
        for (String id : section.getKeys(false)) {
            ConfigurationSection node = section.getConfigurationSection(id);
            if (!Preset.isValidName(id) || node == null) {
                warn("Skipping filter '" + id + "' in preset " + preset
                        + ": ids may only use a-z, 0-9, _ and -");
                continue;
            }
            // The data entry is key or key=value.
            String rawType = node.getString("type");
            // The type is optional, but a type that is present and unknown drops the whole filter
            // rather than loading it without a type.
            Optional<Material> type = rawType == null ? Optional.empty() : ItemTypes.parse(rawType);
            if (rawType != null && type.isEmpty()) {
                warn("Skipping filter '" + id + "' in preset " + preset + ": unknown item '" + rawType + "'");
                continue;
            }
            String data = node.getString("data");
            // The split is at the first '='. nexo:id=ruby_sword gives key nexo:id and value
            // ruby_sword, and a=b=c gives key a and value b=c. A plain nexo:id gives that key with
            // a null value.
            int separator = data == null ? -1 : data.indexOf('=');
            // model counts only when it is an integer; any other value leaves it null, as if
            // absent.
            ItemFilter filter = new ItemFilter(
                    type.orElse(null),
                    node.getString("name"),
                    node.getString("lore"),
                    node.isInt("model") ? node.getInt("model") : null,
                    separator < 0 ? data : data.substring(0, separator),
                    separator < 0 ? null : data.substring(separator + 1),
                    node.getString("enchantment"));
            if (filter.isEmpty()) {
                warn("Skipping filter '" + id + "' in preset " + preset + ": it has no criteria");
            } else {
                // The filter's own section doubles as its rule, so actions, worlds and
                // bypass-permission sit beside the criteria.
                filters.put(id, new FilterRule(filter, readRule(node, preset, id)));
            }
        }
        return filters;
    }

    /** Reads a mapping of enchantment or effect name to a level from 1 up, optionally with a mode. */
    private LevelLimits readLevels(ConfigurationSection section, String preset) {
        if (section == null) {
            return LevelLimits.NONE;
        }
        Map<String, Integer> levels = new LinkedHashMap<>();
        Map<String, EnchantmentMode> modes = new LinkedHashMap<>();
        for (String name : section.getKeys(false)) {
            // A name maps either to its level directly, or to a section with level and mode.
            ConfigurationSection node = section.getConfigurationSection(name);
            // For example, sharpness: 5 gives level 5 with no mode entry, and sharpness with level
            // 3 and mode downgrade gives level 3 plus that mode. A missing or non-numeric level
            // reads as 0 and is skipped.
            int level = node == null ? section.getInt(name, 0) : node.getInt("level", 0);
            if (level < 1) {
                warn("Skipping '" + name + "' in preset " + preset + ": the level must be a whole number from 1");
                continue;
            }
            levels.put(name, level);
            // A mode that is not a string is ignored without a warning. An unknown string is
            // warned about, but the level is still kept, so the name then has no mode entry.
            if (node != null && node.isString("mode")) {
                String mode = node.getString("mode");
                EnchantmentMode.fromKey(mode).ifPresentOrElse(value -> modes.put(name, value),
                        () -> warn("Ignoring unknown mode '" + mode + "' for '" + name + "' in preset " + preset));
            }
        }
        return new LevelLimits(levels, modes);
    }

    /** Writes levels, modes included only when they are not the default. */
    private static void writeLevels(ConfigurationSection section, LevelLimits limits) {
        // BLOCK entries are written as a bare number and the others as a level and mode section,
        // the two shapes readLevels accepts.
        limits.minimumLevels().forEach((key, level) -> {
            EnchantmentMode mode = limits.mode(key);
            if (mode == EnchantmentMode.BLOCK) {
                section.set(key, level);
            } else {
                ConfigurationSection node = section.createSection(key);
                node.set("level", level);
                node.set("mode", mode.key());
            }
        });
    }

    private static void writePreset(ConfigurationSection section, Preset preset) {
        section.set("description", preset.description());
        section.set("reason", preset.reason());
        section.set("worlds", scopeValue(preset.scope()));
        // Regions, worlds, allowed items, item rules and limits are written sorted, so saving the
        // same rules twice gives the same text.
        section.set("regions", preset.regions().isAll()
                ? "all" : preset.regions().regions().stream().sorted().toList());
        // Each subsection is created even when empty, so every written preset shows all of its
        // keys.
        ConfigurationSection items = section.createSection("items");
        preset.items().entrySet().stream()
                .sorted(Map.Entry.comparingByKey(Comparator.comparing(ItemTypes::key)))
                .forEach(entry -> {
                    ConfigurationSection rule = items.createSection(ItemTypes.key(entry.getKey()));
                    writeRule(rule, entry.getValue());
                });
        ConfigurationSection groups = section.createSection("groups");
        // Groups and filters keep their map order rather than being sorted.
        preset.groups().forEach((pattern, rule) -> writeRule(groups.createSection(pattern.text()), rule));
        section.set("allowed", preset.allowed().stream().map(ItemTypes::key).sorted().toList());
        ConfigurationSection limits = section.createSection("limits");
        preset.limits().entrySet().stream()
                .sorted(Map.Entry.comparingByKey(Comparator.comparing(ItemTypes::key)))
                .forEach(entry -> {
                    ConfigurationSection limit = limits.createSection(ItemTypes.key(entry.getKey()));
                    if (entry.getValue().limitsStack()) {
                        limit.set("stack", entry.getValue().stack());
                    }
                    if (entry.getValue().limitsInventory()) {
                        limit.set("inventory", entry.getValue().inventory());
                    }
                });
        ConfigurationSection filters = section.createSection("filters");
        preset.filters().forEach((id, rule) -> {
            ConfigurationSection filterSection = filters.createSection(id);
            ItemFilter filter = rule.filter();
            // Setting null removes the key in Bukkit, so unused filter criteria are left out of
            // the file.
            filterSection.set("type", filter.type() == null ? null : ItemTypes.key(filter.type()));
            filterSection.set("name", filter.name());
            filterSection.set("lore", filter.lore());
            filterSection.set("model", filter.model());
            // Joins key and value with '=' the way readFilters splits them, so the data entry
            // survives a save and reload.
            filterSection.set("data", filter.dataKey() == null ? null
                    : filter.dataValue() == null ? filter.dataKey() : filter.dataKey() + "=" + filter.dataValue());
            filterSection.set("enchantment", filter.enchantment());
            writeRule(filterSection, rule.rule());
        });
        writeLevels(section.createSection("enchantments"), preset.enchantments());
        // Potions are written as a plain name-to-level map, with no mode sections.
        section.createSection("potions", preset.effects().minimumLevels());
    }

    private static void writeRule(ConfigurationSection section, ItemRule rule) {
        section.set("actions", actionsValue(rule));
        section.set("worlds", scopeValue(rule.scope()));
        // A null bypass permission leaves the key out of the section.
        section.set("bypass-permission", rule.bypassPermission());
    }

    /** Writes a rule that blocks every action as the "all" keyword, so the file stays tidy. */
    private static Object actionsValue(ItemRule rule) {
        if (rule.blocksEveryAction()) {
            return ALL;
        }
        return rule.actions().stream().map(Action::key).toList();
    }

    /** Writes a scope as the "all" keyword or a plain list of names. */
    private static Object scopeValue(WorldScope scope) {
        return scope.isAll() ? ALL : scope.worlds().stream().sorted().toList();
    }

    private void warn(String message) {
        // Prefixes the file name, giving lines such as "rules.yml: Skipping unknown item ...".
        logger.warning(path.getFileName() + ": " + message);
    }
}
