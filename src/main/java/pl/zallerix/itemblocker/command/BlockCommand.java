/*
 * Handles block, whose first argument chooses the subject: the enchantment and potion keywords go
 * to their own handlers, and anything else is treated as an item name or hand. Each handler checks
 * its own permission, reads the name and key:value options and resolves the target preset,
 * defaulting to "default". It then writes one change through context.updatePreset and confirms
 * with a message. Item rules are merged with any rule already stored for that item, while
 * enchantment and potion entries are written by key and level. complete mirrors the same routing.
 */
package pl.zallerix.itemblocker.command;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.EnchantmentMode;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegistryKeys;
import pl.zallerix.itemblocker.rule.WorldScope;

/**
 * {@code block ...}: blocks an item, an enchantment or a potion effect, depending on the subject.
 */
final class BlockCommand implements Subcommand {

    /** Subject that takes an enchantment instead of an item. */
    static final String ENCHANTMENT = "enchantment";

    /** Subject that takes a potion effect instead of an item. */
    static final String POTION = "potion";

    private static final String USAGE = "block <item|hand|enchantment|potion> ...";

    @Override
    public String name() {
        return "block";
    }

    @Override
    public boolean isAvailableTo(CommandSender sender) {
        // Any one of the three permissions makes the command visible, and each handler then checks
        // the specific one for its subject.
        return sender.hasPermission("itemblocker.add")
                || sender.hasPermission("itemblocker.enchantment")
                || sender.hasPermission("itemblocker.potion");
    }

    @Override
    public List<Message> help() {
        return List.of(Message.HELP_BLOCK, Message.HELP_BLOCK_ENCHANTMENT, Message.HELP_BLOCK_POTION);
    }

    @Override
    public void execute(CommandContext context) {
        String subject = context.arg(0);
        if (subject == null) {
            throw context.usage(USAGE);
        }
        // Keywords are compared case-insensitively, and the default branch passes the subject as
        // typed to item parsing.
        switch (subject.toLowerCase(Locale.ROOT)) {
            case ENCHANTMENT -> blockEnchantment(context);
            case POTION -> blockPotion(context);
            default -> blockItem(context, subject);
        }
    }

    private static void blockItem(CommandContext context, String input) {
        context.requirePermission("itemblocker.add");
        Material material = Arguments.item(context, input);
        // Item options start at the second argument, because the first is the item itself.
        Options options = Options.parse(context.argsFrom(1), Set.of("actions", "worlds", "bypass", "in"));
        // The preset is resolved first so that an unknown in: fails before the rule is built.
        // Absent options mean every action, all worlds and a null bypass permission.
        String presetName = Arguments.preset(context, options).name();

        // The new rule is merged into any existing rule for the item instead of replacing it.
        ItemRule added = new ItemRule(
                options.get("actions")
                        .map(Arguments::actions)
                        .orElseGet(() -> EnumSet.allOf(Action.class)),
                options.get("worlds").map(Arguments::worlds).orElse(WorldScope.ALL),
                options.get("bypass").map(Arguments::bypassPermission).orElse(null));

        // Whether the item already had a rule is read before the update, so the message can say
        // updated or blocked.
        boolean existed = context.rules().preset(presetName)
                .flatMap(preset -> preset.item(material))
                .isPresent();
        Preset preset = context.updatePreset(presetName, current -> {
            ItemRule merged = current.item(material).map(previous -> previous.merge(added)).orElse(added);
            // Only let a new value override the old one when the command actually gave it one.
            if (options.get("bypass").isPresent()) {
                // With this, bypass:none passes null and clears a stored permission, while leaving
                // out bypass keeps whatever the merge produced.
                merged = merged.withBypassPermission(added.bypassPermission());
            }
            return current.withItem(material, merged);
        });

        // The confirmation reports the stored rule after merging rather than only this command's
        // options, and orElseThrow relies on the item having just been written.
        ItemRule rule = preset.item(material).orElseThrow();
        context.send(existed ? Message.ITEM_UPDATED : Message.ITEM_BLOCKED,
                Placeholder.item("item", material),
                Placeholder.of("preset", preset.name()),
                Placeholder.of("actions", Formats.actions(context.messages(), rule.actions())),
                Placeholder.of("worlds", Formats.worlds(context.messages(), rule.scope())));
    }

    private static void blockEnchantment(CommandContext context) {
        context.requirePermission("itemblocker.enchantment");
        // The second argument is resolved through the registry and stored as the key string
        // RegistryKeys.of produces, not as the typed text.
        String key = RegistryKeys.of(Arguments.enchantment(requireName(context)));
        // Options start at the third argument, after the keyword and the name.
        Options options = Options.parse(context.argsFrom(2), Set.of("level", "mode", "in"));
        int level = Arguments.level(options);
        EnchantmentMode mode = Arguments.mode(options);
        String presetName = Arguments.preset(context, options).name();

        // Level and mode are written together in one update: with(key, level) first, then withMode
        // on the result.
        context.updatePreset(presetName, preset -> preset.withEnchantments(
                preset.enchantments().with(key, level).withMode(key, mode)));
        // Formats.level receives the mode, so the level text in the confirmation depends on it.
        context.send(Message.ENCHANTMENT_BLOCKED,
                Placeholder.enchantment("enchantment", key),
                Placeholder.of("level", Formats.level(context.messages(), level, mode)),
                Placeholder.of("preset", presetName));
    }

    private static void blockPotion(CommandContext context) {
        context.requirePermission("itemblocker.potion");
        String key = RegistryKeys.of(Arguments.effect(requireName(context)));
        // Potions accept no mode: option, only level and in.
        Options options = Options.parse(context.argsFrom(2), Set.of("level", "in"));
        int level = Arguments.level(options);
        String presetName = Arguments.preset(context, options).name();

        context.updatePreset(presetName, preset -> preset.withEffects(preset.effects().with(key, level)));
        // Unlike enchantments, the potion level is sent as the plain number.
        context.send(Message.POTION_BLOCKED,
                Placeholder.effect("effect", key),
                Placeholder.of("level", level),
                Placeholder.of("preset", presetName));
    }

    /** The {@code <enchantment>} or {@code <potion>} that follows the subject keyword. */
    private static String requireName(CommandContext context) {
        // A missing name after the subject keyword throws the usage error.
        return Optional.ofNullable(context.arg(1))
                .orElseThrow(() -> context.usage(USAGE));
    }

    @Override
    public List<String> complete(CommandContext context) {
        List<String> args = context.args();
        if (args.size() == 1) {
            // The first argument offers the two keywords followed by item names.
            return Completions.subjects(args.get(0));
        }
        String subject = args.get(0).toLowerCase(Locale.ROOT);
        if (subject.equals(ENCHANTMENT) || subject.equals(POTION)) {
            // Right after a keyword, the second argument completes registry names for that
            // subject.
            if (args.size() == 2) {
                return subject.equals(ENCHANTMENT)
                        ? Completions.enchantments(args.get(1))
                        : Completions.effects(args.get(1));
            }
            return Completions.options(context, subject.equals(ENCHANTMENT)
                    ? List.of("level", "mode", "in")
                    : List.of("level", "in"));
        }
        // Any other subject is an item, so its options are offered from the second argument
        // onwards.
        return Completions.options(context, List.of("actions", "worlds", "bypass", "in"));
    }
}
