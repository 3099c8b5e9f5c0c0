package pl.zallerix.itemblocker.gui;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pl.zallerix.itemblocker.integration.Regions;
import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Messages;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.platform.PlayerScheduler;
import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.ItemLimit;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RuleBook;
import pl.zallerix.itemblocker.rule.WorldScope;
import pl.zallerix.itemblocker.storage.RuleRepository;

/** Entry point and shared state of the in-game configuration GUI. */
public final class Gui {

    private final RuleRepository rules;
    private final Messages messages;
    private final PlayerScheduler scheduler;
    private final ChatPrompt prompt;
    private final Regions regions;
    private final List<Preset> templates;

    public Gui(final RuleRepository rules, final Messages messages, final PlayerScheduler scheduler,
               final ChatPrompt prompt, final Regions regions, final List<Preset> templates) {
        this.rules = rules;
        this.messages = messages;
        this.scheduler = scheduler;
        this.prompt = prompt;
        this.regions = regions;
        this.templates = templates;
    }

    /** The preset templates offered by the GUI. */
    List<Preset> templates() {
        return templates;
    }

    public void openPresets(final Player player) {
        new PresetsMenu(this).open(player);
    }

    /**
     * Opening is deferred a tick so a menu is never swapped while its click event is still being
     * handled.
     */
    void open(final Player player, final Menu menu) {
        scheduler.runNextTick(player, () -> menu.open(player));
    }

    void close(final Player player) {
        scheduler.runNextTick(player, player::closeInventory);
    }

    /**
     * Closes the GUI and asks the player a question in the chat. Their next chat message (or
     * /itemblocker cancel) counts as the answer; cancelling reopens the given menu.
     */
    void ask(final Player player, final Message what, final Menu returnTo, final Consumer<String> answer) {
        // The inventory must be closed so the player can type in the chat.
        close(player);
        messages.sendWithButton(player, Message.GUI_PROMPT, Message.GUI_PROMPT_CANCEL,
                Message.GUI_PROMPT_CANCEL_HOVER, ChatPrompt.CANCEL_COMMAND,
                Placeholder.of("what", text(what)));
        // Cancelling reports it and reopens returnTo directly, already on the player's scheduler.
        prompt.ask(player, messages.cancelWord(), answer, () -> {
            messages.send(player, Message.GUI_PROMPT_CANCELLED);
            returnTo.open(player);
        });
    }

    /** The shared worlds picker; menus supply their own selection, saver and return target. */
    Menu worldPicker(final Player player, final Supplier<Set<String>> selected,
                     final Consumer<Set<String>> save, final Supplier<Menu> back) {
        // Only worlds loaded at this moment are offered.
        final List<String> worlds = player.getServer().getWorlds().stream()
                .map(WorldInfo::getName).toList();
        return new NamePickerMenu(this, Message.GUI_WORLDS_TITLE, worlds,
                name -> worldIcon(player, name), selected, save, back);
    }

    /** The shared picker over the region names known to the region integration. */
    Menu regionPicker(final Supplier<Set<String>> selected, final Consumer<Set<String>> save,
                      final Supplier<Menu> back) {
        return new NamePickerMenu(this, Message.GUI_REGIONS_TITLE, regions.names(),
                name -> Material.OAK_FENCE, selected, save, back);
    }

    private static Material worldIcon(final Player player, final String name) {
        final World world = player.getServer().getWorld(name);
        // A world that unloaded since the list was built falls back to grass.
        if (world == null) {
            return Material.GRASS_BLOCK;
        }
        return switch (world.getEnvironment()) {
            case NETHER -> Material.NETHERRACK;
            case THE_END -> Material.END_STONE;
            default -> Material.GRASS_BLOCK;
        };
    }

    /** The current rule book, read from the repository on every call. */
    RuleBook rules() {
        return rules.rules();
    }

    Optional<Preset> preset(final String name) {
        return rules.rules().preset(name);
    }

    Messages messages() {
        return messages;
    }

    /**
     * Modifies a preset and persists the result. Derives from the current book rather than a
     * menu's snapshot, so two menus open in parallel cannot overwrite each other's edits. A preset
     * that no longer exists leaves the book untouched, so stale menus never recreate it.
     */
    boolean updatePreset(final Player player, final String name, final UnaryOperator<Preset> change) {
        // A missing preset returns the book unchanged, but that unchanged book is still passed to
        // update.
        return updateRules(player, book -> book.preset(name)
                .map(preset -> book.with(change.apply(preset))).orElse(book));
    }

    /** Applies a change to the live rule book and persists it; reports save failures to the player. */
    boolean updateRules(final Player player, final UnaryOperator<RuleBook> change) {
        try {
            rules.update(change);
            return true;
        } catch (final IOException e) {
            // The exception message is shown as is and may be null.
            messages.send(player, Message.ERROR_SAVE_FAILED, Placeholder.of("error", e.getMessage()));
            close(player);
            return false;
        }
    }

    void send(final Player player, final Message message, final Placeholder... placeholders) {
        messages.send(player, message, placeholders);
    }

    String text(final Message message, final Placeholder... placeholders) {
        return messages.render(message, placeholders);
    }

    List<String> lines(final Message message, final Placeholder... placeholders) {
        // Multi-line messages become one lore line per newline.
        return Arrays.asList(text(message, placeholders).split("\n"));
    }

    /** Lore showing which actions and limits the rule of an item carries. */
    List<String> summary(final Message message, final Preset preset, final Material material) {
        final Optional<ItemRule> rule = preset.item(material);
        final ItemLimit limit = preset.limit(material);
        // An item without a rule shows no actions and all worlds, but still shows its limits.
        final Set<Action> actions = rule
                .map(ItemRule::actions).orElseGet(() -> EnumSet.noneOf(Action.class));
        return lines(message,
                Placeholder.of("actions", Formats.actions(messages, actions)),
                Placeholder.of("worlds", Formats.worlds(messages,
                        rule.map(ItemRule::scope).orElse(WorldScope.ALL))),
                Placeholder.of("stack", Formats.limit(messages, limit.stack())),
                Placeholder.of("inventory", Formats.limit(messages, limit.inventory())));
    }

    static ItemStack icon(final Material material, final String name, final List<String> lore) {
        final ItemStack item = new ItemStack(material);
        final ItemMeta meta = item.getItemMeta();
        // Some materials, such as air, have no meta; they are returned without name or lore.
        if (meta != null) {
            if (name != null) {
                meta.setDisplayName(name);
            }
            meta.setLore(lore);
            // Hides every attribute and enchantment tooltip so only the given lore shows.
            meta.addItemFlags(ItemFlag.values());
            item.setItemMeta(meta);
        }
        return item;
    }

    ItemStack icon(final Material material, final Message name, final Placeholder... placeholders) {
        return icon(material, text(name, placeholders), List.of());
    }

    static ItemStack filler() {
        // A single space name hides the pane's default name.
        return icon(Material.GRAY_STAINED_GLASS_PANE, " ", List.of());
    }
}
