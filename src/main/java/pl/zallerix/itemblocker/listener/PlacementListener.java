package pl.zallerix.itemblocker.listener;

import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.restriction.Denial;
import pl.zallerix.itemblocker.restriction.Enforcement;
import pl.zallerix.itemblocker.rule.Action;

/** Placing blocked blocks, and breaking blocked blocks or breaking with a blocked tool. */
public final class PlacementListener implements Listener {

    private final Enforcement enforcement;

    public PlacementListener(Enforcement enforcement) {
        this.enforcement = enforcement;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        // The stack the block is placed from is checked as a placement.
        enforcement.denyItem(event.getPlayer(), event.getItemInHand(), Action.PLACE, event);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        // The broken block is checked as an item of its material; blocks with no item form, such
        // as crops or wall torches, cannot be named by a rule and are not turned into stacks.
        Material block = event.getBlock().getType();
        // Returns when the block itself is denied, so the player is not also told about the tool.
        if (block.isItem() && enforcement.denyItem(player, new ItemStack(block), Action.BREAK, event)) return;

        // The tool goes through the same check, but the player is told it is the tool that is
        // blocked.
        ItemStack tool = player.getInventory().getItemInMainHand();
        Optional<Denial> denial = enforcement.restrictions().checkItem(player, tool, Action.BREAK)
                .map(PlacementListener::breakingWith);
        enforcement.deny(player, denial, event);
    }

    /** The break denial told as breaking with the item; an enchantment denial keeps its message. */
    private static Denial breakingWith(Denial denial) {
        // Only the plain break message is swapped. The source and placeholders carry over
        // unchanged.
        if (denial.message() != Message.RESTRICTION_BREAK) return denial;
        return new Denial(Message.RESTRICTION_BREAK_WITH, denial.source(), denial.placeholders());
    }
}
