/*
 * Shows every enchantment or effect key as a paged list, with levels read from the preset's
 * LevelLimits. The Kind enum bundles the title, icon, key source and a getter and setter for the
 * preset's limits, so one class serves both lists. A key with a minimum level is drawn red with
 * that number, and any other key is white with the not-blocked text; enchantment icons also show
 * their mode. Every click builds a new Preset through the Kind's setter and hands it to change,
 * which saves it and redraws.
 */
package pl.zallerix.itemblocker.gui;

import java.util.List;
import java.util.OptionalInt;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Names;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.LevelLimits;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegistryKeys;

/**
 * Minimum blocked enchantment levels or potion effect levels, depending on its {@link Kind}.
 * Enchantments also cycle their mode on shift-left click.
 */
final class LevelsMenu extends ListMenu<String> {

    /**
     * Left clicks stop raising a level here, so 255 plus one stays 255.
     */
    private static final int MAX_LEVEL = 255;

    private final Kind kind;

    /** Which kind of level list to show. */
    enum Kind {

        ENCHANTMENTS(Message.GUI_ENCHANTMENTS_TITLE, Material.ENCHANTED_BOOK,
                RegistryKeys::enchantments, Preset::enchantments, Preset::withEnchantments),

        EFFECTS(Message.GUI_EFFECTS_TITLE, Material.POTION,
                RegistryKeys::effects, Preset::effects, Preset::withEffects);

        private final Message title;

        private final Material icon;

        /**
         * Entries come from this full registry list rather than from the preset, so keys that are
         * not blocked are still listed and can be raised.
         */
        private final Supplier<List<String>> keys;

        private final Function<Preset, LevelLimits> limits;

        /**
         * Returns the preset that carries the replacement limits; each click's result goes through
         * this before reaching change.
         */
        private final BiFunction<Preset, LevelLimits, Preset> withLimits;

        Kind(final Message title, final Material icon, final Supplier<List<String>> keys,
                final Function<Preset, LevelLimits> limits,
                final BiFunction<Preset, LevelLimits, Preset> withLimits) {
            this.title = title;
            this.icon = icon;
            this.keys = keys;
            this.limits = limits;
            this.withLimits = withLimits;
        }
    }

    LevelsMenu(Gui gui, String presetName, Kind kind, int page) {
        super(gui, presetName, page, gui.text(kind.title, Placeholder.of("preset", presetName)));
        this.kind = kind;
    }

    @Override
    protected List<String> entries(Preset preset) {
        return kind.keys.get();
    }

    @Override
    protected ItemStack icon(Preset preset, String key) {
        final LevelLimits limits = kind.limits.apply(preset);
        final OptionalInt level = limits.minimumLevel(key);
        final String levelText = level.isPresent() ? Integer.toString(level.getAsInt()) : gui.text(Message.GUI_NOT_BLOCKED);
        final String name = (level.isPresent() ? ChatColor.RED : ChatColor.WHITE) + Names.ofKey(key);

        if (kind == Kind.ENCHANTMENTS) {
            return Gui.icon(kind.icon, name,
                    gui.lines(Message.GUI_ENCHANTMENT_LORE,
                            Placeholder.of("level", levelText),
                            Placeholder.of("mode", Formats.mode(gui.messages(), limits.mode(key)))));
        }
        return Gui.icon(kind.icon, name, gui.lines(Message.GUI_LEVEL_LORE, Placeholder.of("level", levelText)));
    }

    @Override
    protected void clickEntry(Player player, String key, ClickType click) {
        // Only these four click types act; middle clicks, double clicks, number keys and the rest
        // are ignored.
        if (click != ClickType.LEFT && click != ClickType.RIGHT
                && click != ClickType.SHIFT_LEFT && click != ClickType.SHIFT_RIGHT) {
            return;
        }
        if (kind == Kind.ENCHANTMENTS && click == ClickType.SHIFT_LEFT) {
            change(player, preset -> {
                final LevelLimits limits = kind.limits.apply(preset);
                // The mode cycles only for a key that already has limits; for any other key the
                // preset is returned unchanged, so nothing is saved.
                return limits.contains(key)
                        ? kind.withLimits.apply(preset, limits.withMode(key, limits.mode(key).next()))
                        : preset;
            });
            return;
        }
        change(player, preset -> {
            final LevelLimits limits = kind.limits.apply(preset);
            // A key with no limit counts as level 0, so the first left click sets it to 1.
            final int current = limits.minimumLevel(key).orElse(0);
            final int level = switch (click) {
                case LEFT, SHIFT_LEFT -> Math.min(MAX_LEVEL, current + 1);
                // Not clamped here: 0 or a negative result is handled below by removing the key.
                case RIGHT -> current - 1;
                case SHIFT_RIGHT -> 0;
                default -> current;
            };
            // Any level of 0 or less removes the key instead of storing it: a right click at level
            // 1 gives 0 and drops it, and a right click on a key with no limit gives -1 and drops
            // nothing further.
            return kind.withLimits.apply(preset, level <= 0 ? limits.without(key) : limits.with(key, level));
        });
    }

    @Override
    protected Menu atPage(int page) {
        return new LevelsMenu(gui, presetName, kind, page);
    }
}
