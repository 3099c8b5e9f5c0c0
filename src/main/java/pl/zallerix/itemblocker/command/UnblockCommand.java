/*
 * Implements the "unblock" subcommand, which removes a directly blocked item, a blocked
 * enchantment or a blocked potion effect from a preset chosen with the in: option. execute
 * dispatches on the first argument, and each branch checks its own permission. A branch then
 * resolves the subject and the preset, and fails with a "not blocked" message when the entry is
 * absent. Otherwise it removes the entry through context.updatePreset, using a function applied to
 * the latest preset of that name.
 */
package pl.zallerix.itemblocker.command;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegistryKeys;

/** Removes a blocked item, enchantment or potion effect from a preset. */
final class UnblockCommand implements Subcommand {

    private static final String USAGE = "unblock <item|hand|enchantment|potion> ... [in:preset]";

    @Override
    public String name() {
        return "unblock";
    }

    @Override
    public boolean isAvailableTo(final CommandSender sender) {
        // The command is offered when any one of the three permissions is held, but each branch
        // checks only its own permission. A sender holding only itemblocker.potion therefore sees
        // the command but is refused when unblocking an item.
        return sender.hasPermission("itemblocker.remove")
                || sender.hasPermission("itemblocker.enchantment")
                || sender.hasPermission("itemblocker.potion");
    }

    @Override
    public List<Message> help() {
        return List.of(Message.HELP_UNBLOCK);
    }

    @Override
    public void execute(final CommandContext context) {
        // The original spelling is kept for item lookup, and only the switch lowercases it.
        final String subject = Optional.ofNullable(context.arg(0)).orElseThrow(() -> context.usage(USAGE));
        switch (subject.toLowerCase(Locale.ROOT)) {
            case "enchantment" -> unblockEnchantment(context);
            case "potion" -> unblockPotion(context);
            default -> unblockItem(context, subject);
        }
    }

    private static void unblockItem(final CommandContext context, final String input) {
        context.requirePermission("itemblocker.remove");
        final Material material = Arguments.item(context, input);
        // Items take one argument word, so options begin at index 1. The enchantment and potion
        // branches start at index 2 to skip the name.
        final Preset preset = Arguments.preset(context, Options.parse(context.argsFrom(1), Set.of("in")));
        final Placeholder[] placeholders = {Placeholder.item("item", material), Placeholder.of("preset", preset.name())};
        // Only the preset's per-material rule is checked. Groups are kept separately, so a
        // material blocked only through a group is reported as not blocked.
        if (preset.item(material).isEmpty()) {
            throw new CommandException(Message.ITEM_NOT_BLOCKED, placeholders);
        }
        // The removal is applied to the latest copy of the preset, looked up by name, rather than
        // to the one read above, which served only for the existence check.
        context.updatePreset(preset.name(), latest -> latest.withoutItem(material));
        context.send(Message.ITEM_UNBLOCKED, placeholders);
    }

    private static void unblockEnchantment(final CommandContext context) {
        context.requirePermission("itemblocker.enchantment");
        final String key = RegistryKeys.of(Arguments.enchantment(requireName(context)));
        final Preset preset = Arguments.preset(context, Options.parse(context.argsFrom(2), Set.of("in")));
        final Placeholder[] placeholders = {Placeholder.enchantment("enchantment", key), Placeholder.of("preset", preset.name())};
        // The membership test uses the same registry key form that RegistryKeys.of produced above.
        if (!preset.enchantments().contains(key)) {
            throw new CommandException(Message.ENCHANTMENT_NOT_BLOCKED, placeholders);
        }
        // without(key) yields the reduced table, which withEnchantments places into the latest
        // preset.
        context.updatePreset(preset.name(), latest -> latest.withEnchantments(latest.enchantments().without(key)));
        context.send(Message.ENCHANTMENT_UNBLOCKED, placeholders);
    }

    private static void unblockPotion(final CommandContext context) {
        context.requirePermission("itemblocker.potion");
        final String key = RegistryKeys.of(Arguments.effect(requireName(context)));
        final Preset preset = Arguments.preset(context, Options.parse(context.argsFrom(2), Set.of("in")));
        final Placeholder[] placeholders = {Placeholder.effect("effect", key), Placeholder.of("preset", preset.name())};
        if (!preset.effects().contains(key)) {
            throw new CommandException(Message.POTION_NOT_BLOCKED, placeholders);
        }
        // This mirrors the enchantment branch but uses the effects table.
        context.updatePreset(preset.name(), latest -> latest.withEffects(latest.effects().without(key)));
        context.send(Message.POTION_UNBLOCKED, placeholders);
    }

    /**
     * Reads the second argument, the enchantment or effect name, and treats its absence as a usage
     * error.
     */
    private static String requireName(final CommandContext context) {
        return Optional.ofNullable(context.arg(1)).orElseThrow(() -> context.usage(USAGE));
    }

    @Override
    public List<String> complete(final CommandContext context) {
        // The first argument completes to subjects. The second argument completes to names for
        // "enchantment" and "potion". Every other position, including the second argument after an
        // item, completes to the in: option.
        final List<String> args = context.args();
        if (args.size() == 1) {
            return Completions.subjects(args.get(0));
        }
        final String subject = args.get(0).toLowerCase(Locale.ROOT);
        if (args.size() == 2 && subject.equals("enchantment")) {
            return Completions.enchantments(args.get(1));
        }
        if (args.size() == 2 && subject.equals("potion")) {
            return Completions.effects(args.get(1));
        }
        return Completions.options(context, List.of("in"));
    }

}
