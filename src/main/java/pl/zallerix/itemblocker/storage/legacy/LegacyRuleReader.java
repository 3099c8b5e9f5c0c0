/*
 * Converts the old blocked-items and presets YAML sections into a RuleBook. read builds a preset
 * named "default" from the default section, then one preset per subsection of "presets", each
 * renamed through convertName and skipped when the new name is invalid, reserved or already taken.
 * readPreset maps each item key to a Material and hands its value to readItemRule, which accepts
 * several older shapes and otherwise sorts bare strings into actions and worlds. World scopes,
 * action sets and level limits come from small static helpers, and the only state kept between
 * calls is the logger.
 */
package pl.zallerix.itemblocker.storage.legacy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.ItemTypes;
import pl.zallerix.itemblocker.rule.LevelLimits;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegionScope;
import pl.zallerix.itemblocker.rule.RuleBook;
import pl.zallerix.itemblocker.rule.WorldScope;
import pl.zallerix.itemblocker.storage.YamlValues;

/**
 * Parses the 1.x files into the new {@link RuleBook} model. Migrated presets are
 * not limited to any region.
 */
final class LegacyRuleReader {

    /**
     * Converted preset names are cut to this many characters before they are validated.
     */
    private static final int MAX_NAME_LENGTH = 32;

    private final Logger logger;

    LegacyRuleReader(Logger logger) {
        this.logger = logger;
    }

    RuleBook read(ConfigurationSection blockedItems, ConfigurationSection presets) {
        List<Preset> result = new ArrayList<>();

        // A missing file or one without a "default" section yields no default preset.
        ConfigurationSection defaultSection = blockedItems == null ? null : blockedItems.getConfigurationSection("default");
        if (defaultSection != null) {
            result.add(readPreset("default", defaultSection));
        }

        ConfigurationSection presetsSection = presets == null ? null : presets.getConfigurationSection("presets");
        if (presetsSection != null) {
            // "default" is seeded so that no preset from presets.yml can take it, and add returns
            // false for a second preset that converts to the same name: "My Preset" and
            // "my-preset" both become "my-preset", so the later one is skipped with a warning.
            Set<String> usedNames = new HashSet<>(Set.of("default"));
            for (String name : presetsSection.getKeys(false)) {
                ConfigurationSection section = presetsSection.getConfigurationSection(name);
                // Scalar entries under presets are dropped without a warning.
                if (section == null) {
                    continue;
                }
                Optional<String> newName = convertName(name);
                if (newName.isEmpty() || !usedNames.add(newName.get())) {
                    logger.warning("Could not migrate preset '" + name
                            + "': its name cannot be converted to a unique valid name");
                    continue;
                }
                if (!newName.get().equals(name)) {
                    logger.warning("Renamed preset '" + name + "' to '" + newName.get() + "'");
                }
                result.add(readPreset(newName.get(), section));
            }
        }

        // The default preset comes first, followed by the others in key order.
        return RuleBook.of(result);
    }

    private Preset readPreset(String name, ConfigurationSection section) {
        Map<Material, ItemRule> items = new LinkedHashMap<>();
        ConfigurationSection itemsSection = section.getConfigurationSection("items");
        if (itemsSection != null) {
            for (String key : itemsSection.getKeys(false)) {
                // Unknown keys are logged and dropped; if two keys parse to the same Material, the
                // later rule replaces the earlier one but keeps the first position.
                Optional<Material> material = ItemTypes.parse(key);
                if (material.isEmpty()) {
                    logger.warning("Skipping unknown item '" + key + "' in preset " + name);
                    continue;
                }
                items.put(material.get(), readItemRule(itemsSection.get(key)));
            }
        }

        return new Preset(
                name,
                section.getString("description", ""),
                section.getString("reason", ""),
                readScope(section.get("worlds")),
                RegionScope.ALL,
                items,
                Map.of(),
                Set.of(),
                Map.of(),
                Map.of(),
                readLevels(section.get("enchantments")),
                readLevels(section.get("potions")));
    }

    /**
     * Accepted forms:
     * <ul>
     *   <li>section: {@code {actions: [...], worlds: {...}}},</li>
     *   <li>YAML map: {@code {actions: [...], worlds: [...]}},</li>
     *   <li>list of such rules, merged into one,</li>
     *   <li>bare list of actions,</li>
     *   <li>bare list of worlds, actions omitted (blocks all actions),</li>
     *   <li>bare list mixing actions and worlds.</li>
     * </ul>
     */
    private ItemRule readItemRule(Object value) {
        if (value instanceof ConfigurationSection section) {
            return new ItemRule(readActions(section.get("actions")), readScope(section.get("worlds")));
        }
        if (value instanceof Map<?, ?> map) {
            return new ItemRule(readActions(map.get("actions")), readScope(map.get("worlds")));
        }
        // This branch applies only when at least one element is a section or map; other elements
        // of that list are ignored and the rules are merged into one with ItemRule.merge.
        if (value instanceof Collection<?> collection && collection.stream().anyMatch(this::isRuleSection)) {
            return collection.stream()
                    .filter(this::isRuleSection)
                    .map(this::readItemRule)
                    .reduce(ItemRule::merge)
                    .orElseGet(ItemRule::blockEverything);
        }

        List<String> actionValues = new ArrayList<>();
        List<String> worldValues = new ArrayList<>();
        for (String entry : YamlValues.strings(value)) {
            // "all" in any case, or any key Action.fromKey recognises, counts as an action; every
            // other string is taken as a world name.
            boolean isAction = entry.equalsIgnoreCase("all") || Action.fromKey(entry).isPresent();
            (isAction ? actionValues : worldValues).add(entry);
        }
        // Passing null when no actions were found makes readActions return every action, so a bare
        // list of worlds blocks all actions there.
        return new ItemRule(readActions(actionValues.isEmpty() ? null : actionValues), WorldScope.of(worldValues));
    }

    private boolean isRuleSection(Object value) {
        return value instanceof ConfigurationSection || value instanceof Map;
    }

    private static EnumSet<Action> readActions(Object value) {
        List<String> keys = YamlValues.strings(value);
        // An empty list, or one holding "all", means every action; otherwise unknown keys are
        // dropped, so a list made only of unknown keys yields an empty set.
        if (keys.isEmpty() || keys.stream().anyMatch(key -> "all".equalsIgnoreCase(key))) {
            return EnumSet.allOf(Action.class);
        }
        EnumSet<Action> actions = EnumSet.noneOf(Action.class);
        keys.forEach(key -> Action.fromKey(key).ifPresent(actions::add));
        return actions;
    }

    private static WorldScope readScope(Object value) {
        if (value instanceof ConfigurationSection section) {
            // A missing mode defaults to "disabled", which gives all worlds.
            return readScopeSection(section.getString("mode", "disabled"), section.get("list"));
        }
        if (value instanceof Map<?, ?> map) {
            Object mode = map.get("mode");
            return readScopeSection(mode == null ? "disabled" : mode.toString(), map.get("list"));
        }
        // Bare list form: either starts with the old "disabled" keyword or lists worlds.
        List<String> worlds = YamlValues.strings(value);
        // A leading "disabled" keyword means all worlds and the remaining entries are ignored.
        if (!worlds.isEmpty() && worlds.get(0).equalsIgnoreCase("disabled")) {
            return WorldScope.ALL;
        }
        return WorldScope.of(worlds);
    }

    private static WorldScope readScopeSection(String mode, Object list) {
        // Only the "whitelist" mode limits worlds; any other mode string gives WorldScope.ALL.
        return mode.equalsIgnoreCase("whitelist") ? WorldScope.of(YamlValues.strings(list)) : WorldScope.ALL;
    }

    /**
     * A section gives the level per key (at least 1); a bare list blocks each entry
     * from level 1.
     */
    private LevelLimits readLevels(Object value) {
        Map<String, Integer> levels = new LinkedHashMap<>();
        if (value instanceof ConfigurationSection section) {
            for (String key : section.getKeys(false)) {
                // Values below 1 are raised to 1, and a value that is not an integer falls back to
                // 1, so 0 becomes 1 while 3 stays 3.
                levels.put(key, Math.max(1, section.getInt(key, 1)));
            }
        } else {
            // Any value other than a section is read as a list of keys, each blocked from level 1.
            YamlValues.strings(value).forEach(key -> levels.put(key, 1));
        }
        return new LevelLimits(levels);
    }

    /** Turns an old preset name into a valid new one, or empty when that is not possible. */
    private static Optional<String> convertName(String name) {
        // Runs of any characters outside a-z, 0-9, underscore and dash become one dash, so "
        // Summer Event! " is trimmed and lowercased to "summer event!" and then becomes
        // "summer-event-".
        String converted = name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]+", "-");
        // Leading dashes and underscores are removed, so "__vip" becomes "vip".
        converted = converted.replaceAll("^[-_]+", "");
        if (converted.length() > MAX_NAME_LENGTH) {
            converted = converted.substring(0, MAX_NAME_LENGTH);
        }
        // "default" is refused because that name belongs to the preset read from
        // blocked-items.yml.
        return Preset.isValidName(converted) && !converted.equals("default") ? Optional.of(converted) : Optional.empty();
    }
}
