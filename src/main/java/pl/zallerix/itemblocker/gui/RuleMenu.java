/*
 * Edits the rule of one target inside a named preset through a six-row inventory. It shows a
 * summary, one toggle per action, the world scope and bypass permission, and then either item
 * limits or filter criteria, depending on the kind of target. Each render and click looks the
 * preset up again by name. Each write goes through gui.updatePreset with a function from the old
 * preset to the new one, and the RuleTarget decides where the rule lives in the preset. Instant
 * edits redraw this inventory in place, while chat prompts and the world picker return through a
 * new instance from reopened.
 */
package pl.zallerix.itemblocker.gui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntUnaryOperator;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.ItemFilter;
import pl.zallerix.itemblocker.rule.ItemLimit;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.ItemTypes;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegistryKeys;
import pl.zallerix.itemblocker.rule.WorldScope;

/**
 * Rule editor for one target of one preset - an exact item, a criteria
 * filter, or a pattern group.
 *
 * <p>An exact item's rule that ends up with no actions removes the item
 * again.
 */
final class RuleMenu extends Menu {

    /**
     * An editable criterion of a {@link ItemFilter criteria filter} - one
     * slot each.
     */
    enum Criterion {
        /**
         * Slots follow declaration order: TYPE sits at 37 and ENCHANTMENT at 42. Clicks map back
         * through values() by the same offset, so reordering the constants moves their slots.
         */
        TYPE("Type", Material.ITEM_FRAME),
        NAME("Name", Material.NAME_TAG),
        LORE("Lore", Material.WRITABLE_BOOK),
        MODEL("Model", Material.PAINTING),
        DATA("Data", Material.KNOWLEDGE_BOOK),
        ENCHANTMENT("Enchantment", Material.ENCHANTED_BOOK);

        /**
         * Used unchanged as the criterion placeholder in the slot's display name.
         */
        private final String label;
        private final Material icon;

        Criterion(String label, Material icon) {
            this.label = label;
            this.icon = icon;
        }
    }

    /** The summary sits in the middle of the top row. */
    static final int SUMMARY = 4;
    /**
     * Actions take consecutive slots from here, in Action declaration order; click subtracts this
     * base to find the action.
     */
    static final int FIRST_ACTION = 9;
    /**
     * These four slots share the fourth row; STACK and INVENTORY are drawn only for exact items.
     */
    static final int WORLDS = 29;
    static final int BYPASS = 31;
    static final int STACK = 33;
    static final int INVENTORY = 35;
    /** The first of the consecutive criterion slots of a filter. */
    static final int FIRST_CRITERION = 37;
    /**
     * The first, middle and last slots of the sixth row.
     */
    static final int BACK = 45;
    static final int REMOVE = 49;
    static final int CLOSE = 53;

    private static final int SMALL_STEP = 1;
    private static final int BIG_STEP = 16;
    /** 36 slots of 64. */
    private static final int MAX_INVENTORY_LIMIT = 64 * 36;
    /** Trailing lore lines cut off a summary. */
    private static final int LIST_HINT_LINES = 3;

    /**
     * back.get() is called at each use rather than once at construction.
     */
    private final Gui gui;
    private final String presetName;
    private final RuleTarget target;
    private final Supplier<Menu> back;

    RuleMenu(Gui gui, String presetName, RuleTarget target, Supplier<Menu> back) {
        // Always six rows, which the fixed slots up to 53 depend on.
        super(6, title(gui, presetName, target));
        this.gui = gui;
        this.presetName = presetName;
        this.target = target;
        this.back = back;
    }

    private static String title(Gui gui, String presetName, RuleTarget target) {
        if (target instanceof RuleTarget.ItemTarget item) {
            return gui.text(Message.GUI_ITEM_TITLE,
                Placeholder.item("item", item.material()), Placeholder.of("preset", presetName));
        }
        if (target instanceof RuleTarget.GroupTarget group) {
            return gui.text(Message.GUI_GROUP_TITLE, Placeholder.of("group", group.pattern().text()));
        }
        // Any target that is neither an item nor a group is cast to a filter target here.
        return gui.text(Message.GUI_FILTER_TITLE, Placeholder.of("filter", ((RuleTarget.FilterTarget) target).id()));
    }

    @Override
    protected void render() {
        Inventory inventory = getInventory();
        inventory.clear();
        // When the preset has been deleted elsewhere, the cleared inventory stays empty.
        Optional<Preset> found = gui.preset(presetName);
        if (found.isEmpty()) {
            return;
        }
        Preset preset = found.get();
        // Every slot gets filler first, so slots not drawn below show filler, for example the
        // criteria slots for a non-filter target.
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            inventory.setItem(slot, Gui.filler());
        }

        inventory.setItem(SUMMARY, summary(preset));

        Optional<ItemRule> rule = target.rule(preset);
        // With no rule yet, every action shows as allowed and the scope shows as all worlds.
        Set<Action> blocked = rule.map(ItemRule::actions).orElseGet(Set::of);
        Action[] actions = Action.values();
        for (int index = 0; index < actions.length; index++) {
            boolean isBlocked = blocked.contains(actions[index]);
            inventory.setItem(FIRST_ACTION + index, Gui.icon(isBlocked ? Material.RED_DYE : Material.LIME_DYE,
                gui.text(Message.GUI_ACTION_NAME, Placeholder.of("action", actions[index].key())),
                gui.lines(isBlocked ? Message.GUI_ACTION_BLOCKED : Message.GUI_ACTION_ALLOWED)));
        }

        WorldScope worlds = rule.map(ItemRule::scope).orElse(WorldScope.ALL);
        inventory.setItem(WORLDS, Gui.icon(Material.FILLED_MAP,
            gui.text(Message.GUI_WORLDS_NAME, Placeholder.of("worlds", Formats.worlds(gui.messages(), worlds))),
            gui.lines(Message.GUI_CHANGE_LORE)));

        // A null permission is shown as the "none" word instead of being left blank.
        String permission = rule.map(ItemRule::bypassPermission).orElse(null);
        inventory.setItem(BYPASS, Gui.icon(Material.TRIPWIRE_HOOK,
            gui.text(Message.GUI_BYPASS_NAME,
                Placeholder.of("permission", permission == null ? gui.text(Message.WORD_NONE) : permission)),
            gui.lines(Message.GUI_CLEAR_LORE)));

        if (target instanceof RuleTarget.ItemTarget item) {
            ItemLimit limit = preset.limit(item.material());
            inventory.setItem(STACK, Gui.icon(Material.HOPPER,
                gui.text(Message.GUI_STACK_NAME, Placeholder.of("limit", Formats.limit(gui.messages(), limit.stack()))),
                gui.lines(Message.GUI_LIMIT_LORE)));
            inventory.setItem(INVENTORY, Gui.icon(Material.CHEST,
                gui.text(Message.GUI_INVENTORY_NAME, Placeholder.of("limit", Formats.limit(gui.messages(), limit.inventory()))),
                gui.lines(Message.GUI_LIMIT_LORE)));
        }

        if (target instanceof RuleTarget.FilterTarget filter) {
            // Criterion slots appear only while the filter still exists in the preset.
            filter.filter(preset).ifPresent(current -> {
                for (Criterion criterion : Criterion.values()) {
                    String value = valueOf(current, criterion);
                    inventory.setItem(FIRST_CRITERION + criterion.ordinal(), Gui.icon(criterion.icon,
                        gui.text(Message.GUI_CRITERION_NAME, Placeholder.of("criterion", criterion.label),
                            Placeholder.of("value", value == null ? gui.text(Message.WORD_NONE) : value)),
                        gui.lines(Message.GUI_CLEAR_LORE)));
                }
            });
        }

        inventory.setItem(BACK, gui.icon(Material.ARROW, Message.GUI_BACK));
        inventory.setItem(REMOVE, Gui.icon(Material.LAVA_BUCKET,
            gui.text(Message.GUI_REMOVE_NAME), gui.lines(Message.GUI_REMOVE_LORE)));
        inventory.setItem(CLOSE, gui.icon(Material.BARRIER, Message.GUI_CLOSE));
    }

    /** The icon summarizing the target's rule. */
    private ItemStack summary(Preset preset) {
        Material icon = target.icon(preset);
        if (target instanceof RuleTarget.ItemTarget item) {
            // Exact items pass a null name and take their lore from gui.summary for this preset
            // and material.
            return Gui.icon(icon, null, gui.summary(Message.GUI_ITEM_LORE, preset, item.material()));
        }
        if (target instanceof RuleTarget.GroupTarget group) {
            // Group and filter summaries reuse list-style lore, so withoutHints drops its trailing
            // hint lines.
            return Gui.icon(icon, "" + ChatColor.WHITE + group.pattern().text(), withoutHints(gui.lines(Message.GUI_GROUP_LORE,
                Placeholder.of("actions", actionsText(preset)), Placeholder.of("worlds", worldsText(preset)))));
        }
        RuleTarget.FilterTarget filter = (RuleTarget.FilterTarget) target;
        return Gui.icon(icon, "" + ChatColor.WHITE + filter.id(), withoutHints(gui.lines(Message.GUI_FILTER_LORE,
            Placeholder.of("match", filter.filter(preset).map(ItemFilter::describe).orElse("")),
            Placeholder.of("actions", actionsText(preset)), Placeholder.of("worlds", worldsText(preset)))));
    }

    private String actionsText(Preset preset) {
        return Formats.actions(gui.messages(), target.rule(preset).map(ItemRule::actions).orElseGet(Set::of));
    }

    private String worldsText(Preset preset) {
        return Formats.worlds(gui.messages(), target.rule(preset).map(ItemRule::scope).orElse(WorldScope.ALL));
    }

    private static List<String> withoutHints(List<String> lore) {
        // Drops the last three lines, or every line when there are fewer than three; copying makes
        // the result independent of the sublist view.
        return new ArrayList<>(lore.subList(0, Math.max(0, lore.size() - LIST_HINT_LINES)));
    }

    @Override
    protected void click(Player player, int slot, ClickType click) {
        // Checked before any slot, so each handler below can assume the preset existed at click
        // time.
        if (gui.preset(presetName).isEmpty()) {
            // The preset no longer exists.
            gui.open(player, new PresetsMenu(gui));
            return;
        }

        int actionIndex = slot - FIRST_ACTION;
        // The range check keeps other slots out; slot 9 is the first action, index 0.
        if (actionIndex >= 0 && actionIndex < Action.values().length) {
            change(player, preset -> toggle(preset, Action.values()[actionIndex]));
            return;
        }

        int criterionIndex = slot - FIRST_CRITERION;
        // For item and group targets these slots fall through to the switch, where no case matches
        // them.
        if (target instanceof RuleTarget.FilterTarget filter
                && criterionIndex >= 0 && criterionIndex < Criterion.values().length) {
            askCriterion(player, filter, Criterion.values()[criterionIndex]);
            return;
        }

        switch (slot) {
            case WORLDS -> {
                // Without a rule there is no scope to edit, so the picker is not opened.
                if (gui.preset(presetName).flatMap(target::rule).isEmpty()) {
                    break;
                }
                // The picker gets three things: a supplier that reads the current world set fresh
                // from the preset, a callback that stores the chosen set as a new WorldScope on
                // the rule, and reopened for coming back. If the rule has vanished in the
                // meantime, the callback returns the preset unchanged.
                gui.open(player, gui.worldPicker(player,
                    () -> gui.preset(presetName).flatMap(target::rule).map(rule -> rule.scope().worlds()).orElse(Set.of()),
                    worlds -> gui.updatePreset(player, presetName, preset -> target.rule(preset)
                        .map(rule -> target.withRule(preset, rule.withScope(WorldScope.of(worlds))))
                        .orElse(preset)),
                    this::reopened));
            }
            // "none" in any letter case clears the permission; any other text is stored as typed.
            case BYPASS -> askForRule(player, Message.GUI_WHAT_PERMISSION,
                // "none" clears the permission.
                (rule, answer) -> rule.withBypassPermission(answer.equalsIgnoreCase("none") ? null : answer));
            case STACK, INVENTORY -> {
                if (target instanceof RuleTarget.ItemTarget item) {
                    changeLimit(player, item.material(), slot == STACK, click);
                }
            }
            case BACK -> gui.open(player, back.get());
            case REMOVE -> {
                // The editor goes back only when the removal is accepted.
                if (gui.updatePreset(player, presetName, target::without)) {
                    gui.open(player, back.get());
                }
            }
            case CLOSE -> gui.close(player);
            default -> {
                // Other slots do nothing.
            }
        }
    }

    /**
     * On success the same inventory is redrawn in place rather than replaced.
     */
    private void change(Player player, UnaryOperator<Preset> change) {
        if (gui.updatePreset(player, presetName, change)) {
            render();
        }
    }

    /** Toggles one action; the last action of an exact item removes the item rule. */
    private Preset toggle(Preset preset, Action action) {
        Optional<ItemRule> rule = target.rule(preset);
        // The actions are copied into a fresh EnumSet so the rule's own set is untouched. When
        // remove returns false the action was absent, so it is added instead. A rule that blocks
        // only one action, clicked on that action, ends up empty.
        EnumSet<Action> actions = EnumSet.noneOf(Action.class);
        rule.ifPresent(current -> actions.addAll(current.actions()));
        if (!actions.remove(action)) {
            actions.add(action);
        }
        // Removing the item this way leaves its limits in place; groups and filters keep a rule
        // with no actions.
        if (actions.isEmpty() && target instanceof RuleTarget.ItemTarget item) {
            return preset.withoutItem(item.material());
        }
        ItemRule updated = rule.map(current -> current.withActions(actions))
            .orElseGet(() -> new ItemRule(actions, WorldScope.ALL));
        return target.withRule(preset, updated);
    }

    /** Asks in chat, then sets the new value on the rule. */
    private void askForRule(Player player, Message what, RuleChange change) {
        // Targets without a rule are not prompted at all.
        if (gui.preset(presetName).flatMap(target::rule).isEmpty()) {
            return;
        }
        gui.ask(player, what, reopened(), answer -> {
            // The rule is read again when the answer arrives, since the preset may have changed
            // while the player typed. If the rule is gone, the preset is left as it is.
            gui.updatePreset(player, presetName, preset -> target.rule(preset)
                .map(rule -> target.withRule(preset, change.apply(rule, answer)))
                .orElse(preset));
            // A new editor opens whether or not the update succeeded.
            reopened().open(player);
        });
    }

    private interface RuleChange {
        ItemRule apply(ItemRule rule, String answer);
    }

    /** Asks in chat, then sets one criterion of the filter; "none" clears it, and a filter left with no criteria is not saved. */
    private void askCriterion(Player player, RuleTarget.FilterTarget target, Criterion criterion) {
        gui.ask(player, Message.GUI_WHAT_VALUE, reopened(), answer -> {
            // If the filter was removed while the player typed, the answer does nothing except
            // reopen the editor.
            gui.preset(presetName).flatMap(target::filter).ifPresent(current -> {
                String value = answer.equalsIgnoreCase("none") ? null : answer;
                Optional<ItemFilter> updated = withCriterion(player, current, criterion, value);
                if (updated.isEmpty()) {
                    return;
                }
                // The stored filter keeps its previous criteria in this case.
                if (updated.get().isEmpty()) {
                    gui.send(player, Message.FILTER_EMPTY);
                } else {
                    gui.updatePreset(player, presetName, preset -> target.withFilter(preset, updated.get()));
                }
            });
            reopened().open(player);
        });
    }

    private Optional<ItemFilter> withCriterion(Player player, ItemFilter filter, Criterion criterion, String value) {
        // All seven fields are copied and only the chosen one is replaced, so the other criteria
        // keep their values.
        Material type = filter.type();
        String name = filter.name();
        String lore = filter.lore();
        Integer model = filter.model();
        String dataKey = filter.dataKey();
        String dataValue = filter.dataValue();
        String enchantment = filter.enchantment();
        switch (criterion) {
            case TYPE -> {
                // A null value clears the type. Text that ItemTypes cannot parse sends an error
                // and yields empty, so nothing is saved.
                type = value == null ? null : ItemTypes.parse(value).orElse(null);
                if (value != null && type == null) {
                    gui.send(player, Message.ERROR_UNKNOWN_ITEM, Placeholder.of("input", value));
                    return Optional.empty();
                }
            }
            case NAME -> name = value;
            case LORE -> lore = value;
            case MODEL -> {
                try {
                    // Example: "12" gives 12, while "abc" reports an invalid model.
                    model = value == null ? null : Integer.parseInt(value);
                } catch (NumberFormatException exception) {
                    gui.send(player, Message.ERROR_INVALID_MODEL, Placeholder.of("input", value));
                    return Optional.empty();
                }
            }
            case DATA -> {
                // Splits at the first '=': "a=b=c" gives key "a" and value "b=c". "key" alone sets
                // only the key, and null clears both.
                int equals = value == null ? -1 : value.indexOf('=');
                dataKey = equals < 0 ? value : value.substring(0, equals);
                dataValue = equals < 0 ? null : value.substring(equals + 1);
            }
            case ENCHANTMENT -> {
                // The error message shows the input as typed, not the normalized key.
                enchantment = value == null ? null : RegistryKeys.normalize(value);
                if (enchantment != null && !RegistryKeys.enchantments().contains(enchantment)) {
                    gui.send(player, Message.ERROR_UNKNOWN_ENCHANTMENT, Placeholder.of("input", value));
                    return Optional.empty();
                }
            }
        }
        return Optional.of(new ItemFilter(type, name, lore, model, dataKey, dataValue, enchantment));
    }

    /** The current value of one criterion, or null when the filter has none. */
    private static String valueOf(ItemFilter filter, Criterion criterion) {
        return switch (criterion) {
            case TYPE -> filter.type() == null ? null : ItemTypes.key(filter.type());
            case NAME -> filter.name();
            case LORE -> filter.lore();
            case MODEL -> filter.model() == null ? null : filter.model().toString();
            // Rebuilds the same key=value form that withCriterion parses, or only the key when no
            // value is set.
            case DATA -> filter.dataKey() == null ? null
                : filter.dataValue() == null ? filter.dataKey() : filter.dataKey() + "=" + filter.dataValue();
            case ENCHANTMENT -> filter.enchantment();
        };
    }

    /** Left/right steps by one, shift-left/right by 16, all bounded to the usable range. */
    private void changeLimit(Player player, Material material, boolean stack, ClickType click) {
        // The stack cap is one below the material's maximum stack size: 63 for a 64-stack item and
        // 0 for an unstackable one. Inventory limits cap at 2304.
        int max = stack ? Math.max(0, material.getMaxStackSize() - 1) : MAX_INVENTORY_LIMIT;
        change(player, preset -> {
            // The limit is read inside the update function, so the step applies to the value
            // stored at that moment.
            ItemLimit limit = preset.limit(material);
            return preset.withLimit(material, stack
                ? limit.withStack(adjust(limit.stack(), click, max))
                : limit.withInventory(adjust(limit.inventory(), click, max)));
        });
    }

    private Menu reopened() {
        // A fresh editor with the same preset name, target and back supplier, opened after chat
        // prompts and the picker.
        return new RuleMenu(gui, presetName, target, back);
    }

    static int adjust(int current, ClickType click, int max) {
        // Other click types keep the value but still pass through the clamp below.
        IntUnaryOperator step = switch (click) {
            case LEFT -> value -> value + SMALL_STEP;
            case RIGHT -> value -> value - SMALL_STEP;
            case SHIFT_LEFT -> value -> value + BIG_STEP;
            case SHIFT_RIGHT -> value -> value - BIG_STEP;
            default -> IntUnaryOperator.identity();
        };
        // Clamps to 0..max. For example, 10 with shift-right gives -6 and becomes 0, and 60 with
        // shift-left and max 63 gives 76 and becomes 63.
        return Math.max(0, Math.min(max, step.applyAsInt(current)));
    }
}
