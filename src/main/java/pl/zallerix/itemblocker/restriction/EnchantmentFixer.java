/*
 * Walks a player's inventory and rewrites items whose enchantments the restriction service flags.
 * For each flagged enchantment the preset's mode decides what happens. CONFISCATE records the
 * whole item and empties the slot, DOWNGRADE lowers the level to one below the preset's minimum,
 * and any other mode removes the enchantment. fix edits a copy of the item meta and returns a new
 * stack, which fixInventory writes back before it sends the notices.
 */
package pl.zallerix.itemblocker.restriction;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.EnchantmentMode;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegistryKeys;
import pl.zallerix.itemblocker.scan.ConfiscatedItems;

/**
 * Repairs items carrying disallowed enchantments: removes, downgrades or confiscates them.
 */
public final class EnchantmentFixer {

    private final Enforcement enforcement;
    private final ConfiscatedItems confiscated;

    public EnchantmentFixer(Enforcement enforcement, ConfiscatedItems confiscated) {
        this.enforcement = enforcement;
        this.confiscated = confiscated;
    }

    /**
     * One fix and the notices it produced. Notices are sent once the item has been placed back.
     */
    private record Fix(ItemStack item, List<Denial> notices) {
    }

    public void fixInventory(Player player) {
        PlayerInventory inventory = player.getInventory();
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            ItemStack item = contents[slot];
            if (item == null || item.getType().isAir() || !item.hasItemMeta()) {
                continue;
            }
            final Optional<Fix> fixed;
            try {
                fixed = fix(player, item);
            } catch (UncheckedIOException exception) {
                // A confiscation could not be persisted. Stop here: confiscated items stay
                // in the inventory until they can actually be logged.
                return;
            }
            // Empty means nothing was flagged, and an equal stack means the rewrite changed
            // nothing, so neither leads to a write or a notice.
            if (fixed.isEmpty() || fixed.get().item().equals(item)) {
                continue;
            }
            ItemStack result = fixed.get().item();
            // A confiscated item comes back as AIR and is stored as null, which clears the slot.
            inventory.setItem(slot, result.getType().isAir() ? null : result);
            fixed.get().notices().forEach(notice -> enforcement.notify(player, notice));
        }
    }

    /**
     * Returns empty when no enchantment on the item is flagged. Otherwise it returns the rewritten
     * stack with one notice per changed enchantment, or a single notice when the item is
     * confiscated.
     */
    private Optional<Fix> fix(Player player, ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        // Enchanted books keep their enchantments as stored enchants, so this flag routes every
        // read, remove and add to the matching set.
        boolean stored = meta instanceof EnchantmentStorageMeta;
        Map<Enchantment, Integer> enchantments = stored
                ? ((EnchantmentStorageMeta) meta).getStoredEnchants()
                : meta.getEnchants();

        boolean changed = false;
        List<Denial> notices = new ArrayList<>();
        for (var entry : enchantments.entrySet()) {
            String key = RegistryKeys.of(entry.getKey());
            Optional<Preset> preset = enforcement.restrictions().enchantmentFix(player, key, entry.getValue());
            if (preset.isEmpty()) {
                continue;
            }

            EnchantmentMode mode = preset.get().enchantments().mode(key);
            // allowed is one below the preset's minimum level: a minimum of 4 makes DOWNGRADE
            // leave level 3. With no minimum, orElse(1) gives 0, so the downgrade branch is
            // skipped and the enchantment is removed.
            int allowed = preset.get().enchantments().minimumLevel(key).orElse(1) - 1;

            // Confiscation returns at once, so removals already made to meta and their notices are
            // discarded and only the confiscation notice goes out. An exception from storing the
            // clone leaves fix before anything is returned.
            if (mode == EnchantmentMode.CONFISCATE) {
                Fix result = new Fix(new ItemStack(Material.AIR), List.of(notice(
                        Message.RESTRICTION_ENCHANTMENT_CONFISCATED, preset.get(), item, key, entry.getValue())));
                confiscated.add(player.getName(), List.of(item.clone()));
                return Optional.of(result);
            }

            remove(meta, stored, entry.getKey());
            // Passing true lets the level pass the vanilla cap. The downgrade notice carries the
            // new level, while the removal notice carries the original one.
            if (mode == EnchantmentMode.DOWNGRADE && allowed >= 1) {
                add(meta, stored, entry.getKey(), allowed);
                notices.add(notice(Message.RESTRICTION_ENCHANTMENT_DOWNGRADED, preset.get(), item, key, allowed));
            } else {
                notices.add(notice(Message.RESTRICTION_ENCHANTMENT_REMOVED, preset.get(), item, key, entry.getValue()));
            }
            changed = true;
        }

        if (!changed) {
            return Optional.empty();
        }
        // meta is a copy from getItemMeta, so the edits take effect only on this clone. The
        // original stays unchanged for the comparison in fixInventory.
        ItemStack fixed = item.clone();
        fixed.setItemMeta(meta);
        return Optional.of(new Fix(fixed, notices));
    }

    private static void remove(ItemMeta meta, boolean stored, Enchantment enchantment) {
        if (stored) {
            ((EnchantmentStorageMeta) meta).removeStoredEnchant(enchantment);
        } else {
            meta.removeEnchant(enchantment);
        }
    }

    private static void add(ItemMeta meta, boolean stored, Enchantment enchantment, int level) {
        if (stored) {
            ((EnchantmentStorageMeta) meta).addStoredEnchant(enchantment, level, true);
        } else {
            meta.addEnchant(enchantment, level, true);
        }
    }

    private static Denial notice(
            Message message, Preset preset, ItemStack item, String key, int level) {
        return new Denial(message, preset, List.of(
                Placeholder.item("item", item),
                Placeholder.enchantment("enchantment", key),
                Placeholder.of("level", level)));
    }
}
