/*
 * Builds the editor for one material within a named preset and turns clicks on it into preset
 * edits. render reads the preset from the gui afresh on each call and lays out the summary, one
 * dye per action, two limit buttons, the world scope, removal and navigation. click maps the slot
 * to an edit. Action toggles and limit steps go through change, which saves through updatePreset
 * and redraws only when that succeeds. Removal and back reopen the items list at the remembered
 * page, and when the preset has disappeared, render leaves the inventory empty and any click
 * returns to the presets list.
 */
package pl.zallerix.itemblocker.gui;

import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntUnaryOperator;
import java.util.function.UnaryOperator;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Names;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.ItemLimit;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.ItemTypes;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.WorldScope;

/**
 * Edytor pojedynczego blokowanego typu: lista akcji, limity, swiaty i usuwanie. Widok czyta
 * preset z {@link Gui#preset}, a zmiany przechodza przez {@link Gui#updatePreset}.
 */
final class ItemMenu extends Menu {

    static final int SUMMARY = 4;
    static final int FIRST_ACTION = 18;
    static final int STACK = 28;
    static final int INVENTORY = 30;
    static final int WORLDS = 32;
    static final int REMOVE = 34;
    static final int BACK = 36;
    static final int CLOSE = 44;

    private static final int SMALL_STEP = 1;
    private static final int BIG_STEP = 16;
    /**
     * Cap for the inventory limit used by adjust: 36 * 64 gives 2304, so no click can push the
     * value past that.
     */
    private static final int MAX_INVENTORY_LIMIT = 36 * 64;

    private final Gui gui;
    private final String presetName;
    private final Material material;
    /**
     * Page of the items list to reopen after back or a successful removal.
     */
    private final int returnPage;

    ItemMenu(Gui gui, String presetName, Material material, int returnPage) {
        super(5, gui.text(Message.GUI_ITEM_TITLE, Placeholder.of("item", Names.of(material)),
                Placeholder.of("preset", presetName)));
        this.gui = gui;
        this.presetName = presetName;
        this.material = material;
        this.returnPage = returnPage;
    }

    @Override
    protected void render() {
        Inventory inventory = getInventory();
        // Clearing before the lookup means a preset that no longer exists leaves an empty view
        // rather than stale buttons.
        inventory.clear();
        Optional<Preset> found = gui.preset(presetName);
        if (found.isEmpty()) {
            return;
        }
        Preset preset = found.get();
        // Filler goes into every slot first, so any slot without a button still holds an item.
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            inventory.setItem(slot, Gui.filler());
        }
        inventory.setItem(SUMMARY, Gui.icon(material, ChatColor.WHITE + Names.of(material),
                gui.summary(Message.GUI_ITEM_LORE, preset, material)));

        // With no rule for the material every action shows as allowed, and the worlds button
        // likewise shows scope ALL.
        Set<Action> blocked = preset.item(material).map(ItemRule::actions).orElseGet(Set::of);
        // Slots follow the declaration order of Action: the action at index 0 sits in slot 18,
        // index 2 in slot 20, and click reverses the same arithmetic.
        Action[] actions = Action.values();
        for (int index = 0; index < actions.length; index++) {
            boolean isBlocked = blocked.contains(actions[index]);
            inventory.setItem(FIRST_ACTION + index, Gui.icon(
                    isBlocked ? Material.RED_DYE : Material.LIME_DYE,
                    gui.text(Message.GUI_ACTION_NAME, Placeholder.of("action", actions[index].key())),
                    gui.lines(isBlocked ? Message.GUI_ACTION_BLOCKED : Message.GUI_ACTION_ALLOWED)));
        }

        ItemLimit limit = preset.limit(material);
        inventory.setItem(STACK, Gui.icon(Material.HOPPER,
                gui.text(Message.GUI_STACK_NAME, Placeholder.of("limit", Formats.limit(gui.messages(), limit.stack()))),
                gui.lines(Message.GUI_LIMIT_LORE)));
        inventory.setItem(INVENTORY, Gui.icon(Material.CHEST,
                gui.text(Message.GUI_INVENTORY_NAME, Placeholder.of("limit", Formats.limit(gui.messages(), limit.inventory()))),
                gui.lines(Message.GUI_LIMIT_LORE)));

        WorldScope scope = preset.item(material).map(ItemRule::scope).orElse(WorldScope.ALL);
        inventory.setItem(WORLDS, Gui.icon(Material.FILLED_MAP,
                gui.text(Message.GUI_WORLDS_NAME, Placeholder.of("worlds", Formats.worlds(gui.messages(), scope))),
                gui.lines(Message.GUI_WORLDS_LORE, Placeholder.of("item_key", ItemTypes.key(material)))));

        inventory.setItem(REMOVE, Gui.icon(Material.LAVA_BUCKET,
                gui.text(Message.GUI_REMOVE_NAME), gui.lines(Message.GUI_REMOVE_LORE)));
        inventory.setItem(BACK, gui.icon(Material.ARROW, Message.GUI_BACK));
        inventory.setItem(CLOSE, gui.icon(Material.BARRIER, Message.GUI_CLOSE));
    }

    @Override
    protected void click(Player player, int slot, ClickType click) {
        // The preset may have been removed after this menu opened, so nothing is edited and the
        // player is sent back to the presets list.
        if (gui.preset(presetName).isEmpty()) {
            gui.open(player, new PresetsMenu(gui));
            return;
        }
        // Slot 18 gives index 0, while slot 17 gives -1 and falls through to the switch below.
        int actionIndex = slot - FIRST_ACTION;
        if (actionIndex >= 0 && actionIndex < Action.values().length) {
            change(player, preset -> toggle(preset, Action.values()[actionIndex]));
            return;
        }
        switch (slot) {
            case STACK -> {
                // The stack limit may reach one less than the material's stack size, floored at
                // zero: a 64-stack material allows 0 to 63, and a material that stacks to 1 stays
                // at 0.
                int max = Math.max(0, material.getMaxStackSize() - 1);
                change(player, preset -> {
                    ItemLimit limit = preset.limit(material);
                    return preset.withLimit(material, limit.withStack(adjust(limit.stack(), click, max)));
                });
            }
            case INVENTORY -> change(player, preset -> {
                ItemLimit limit = preset.limit(material);
                return preset.withLimit(material,
                        limit.withInventory(adjust(limit.inventory(), click, MAX_INVENTORY_LIMIT)));
            });
            case REMOVE -> {
                // Removal drops both the rule and the limit, so no setting for the material
                // survives, and the list reopens only when the save succeeded; otherwise the
                // player stays here.
                if (gui.updatePreset(player, presetName,
                        preset -> preset.withoutItem(material).withLimit(material, ItemLimit.NONE))) {
                    gui.open(player, new ItemsMenu(gui, presetName, returnPage));
                }
            }
            case BACK -> gui.open(player, new ItemsMenu(gui, presetName, returnPage));
            case CLOSE -> gui.close(player);
            default -> {
            }
        }
    }

    /**
     * Zapisuje zmieniony preset i odswieza widok tylko wtedy, gdy zapis sie powiodl.
     */
    private void change(Player player, UnaryOperator<Preset> change) {
        if (gui.updatePreset(player, presetName, change)) {
            render();
        }
    }

    /**
     * The actions are copied into a new EnumSet, and the clicked action is removed if present or
     * added otherwise. When the set ends up empty the whole rule is dropped rather than kept with
     * no actions, and a rebuilt rule keeps its existing world scope or gets ALL if it is new.
     */
    private Preset toggle(Preset preset, Action action) {
        var rule = preset.item(material);
        EnumSet<Action> actions = EnumSet.noneOf(Action.class);
        rule.ifPresent(current -> actions.addAll(current.actions()));
        if (!actions.remove(action)) {
            actions.add(action);
        }
        if (actions.isEmpty()) {
            return preset.withoutItem(material);
        }
        return preset.withItem(material,
                new ItemRule(actions, rule.map(ItemRule::scope).orElse(WorldScope.ALL)));
    }

    // Lewy/prawy klik zmienia o maly krok, z shiftem o duzy; wynik przycinany do [0, max].
    static int adjust(int current, ClickType click, int max) {
        // Click types other than the four listed leave the value unchanged, though it is still
        // clamped below.
        IntUnaryOperator step = switch (click) {
            case LEFT -> value -> value + SMALL_STEP;
            case RIGHT -> value -> value - SMALL_STEP;
            case SHIFT_LEFT -> value -> value + BIG_STEP;
            case SHIFT_RIGHT -> value -> value - BIG_STEP;
            default -> IntUnaryOperator.identity();
        };
        // Example with max 63: 60 plus LEFT gives 61, and 10 plus SHIFT_RIGHT gives -6, which
        // clamps to 0.
        return Math.max(0, Math.min(max, step.applyAsInt(current)));
    }
}
