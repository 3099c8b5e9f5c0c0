package pl.zallerix.itemblocker.scan;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.platform.PlayerScheduler;
import pl.zallerix.itemblocker.platform.RegionScheduler;
import pl.zallerix.itemblocker.restriction.Denial;
import pl.zallerix.itemblocker.restriction.RestrictionService;
import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.ItemTypes;

/**
 * Looks for blocked stacks in player inventories and in the containers of loaded chunks, and
 * optionally removes or confiscates them.
 *
 * <p>Each player is scanned on that player's scheduler and each chunk on its region's scheduler,
 * so on servers with several region threads the scans may run in parallel. One callback runs
 * once, on the thread that finished the last part, or at once when there is nothing to scan.</p>
 */
public final class Scanner {

    private final RestrictionService restrictions;
    private final PlayerScheduler playerScheduler;
    private final RegionScheduler regionScheduler;
    private final ConfiscatedItems confiscated;

    public Scanner(RestrictionService restrictions, PlayerScheduler playerScheduler,
                   RegionScheduler regionScheduler, ConfiscatedItems confiscated) {
        this.restrictions = restrictions;
        this.playerScheduler = playerScheduler;
        this.regionScheduler = regionScheduler;
        this.confiscated = confiscated;
    }

    /**
     * Scans the players' inventories with each player as the owner, so their bypasses apply.
     *
     * @param done   gets every finding once all players are scanned
     * @param failed gets the first failure instead, such as a confiscation that could not be saved
     */
    public void scanPlayers(List<Player> players, Set<Action> actions, ScanMode mode,
                            Consumer<List<Finding>> done, Consumer<Exception> failed) {
        // The player's own location is passed, so world rules are checked where the player stands.
        scanAll(players, playerScheduler::runNextTick,
                player -> scan(player.getName(), player.getInventory(), player.getLocation(), player, actions, mode),
                done, failed);
    }

    /**
     * Scans every container in the chunks, without an owner, at the container's location.
     *
     * @param done   gets every finding once all chunks are scanned
     * @param failed gets the first failure instead, such as a confiscation that could not be saved
     */
    public void scanChunks(List<Chunk> chunks, Set<Action> actions, ScanMode mode,
                           Consumer<List<Finding>> done, Consumer<Exception> failed) {
        scanAll(chunks, regionScheduler::run, chunk -> scanChunk(chunk, actions, mode), done, failed);
    }

    /** Schedules one scan per target and answers once the last of them has finished. */
    private static <T> void scanAll(List<T> targets, BiConsumer<T, Runnable> scheduler,
                                    Function<T, List<Finding>> scan,
                                    Consumer<List<Finding>> done, Consumer<Exception> failed) {
        // Without this a Batch of zero parts would never count down to zero, and neither callback
        // would ever run. Here done runs at once, on the calling thread.
        if (targets.isEmpty()) {
            done.accept(List.of());
            return;
        }
        Batch batch = new Batch(targets.size());
        for (int index = 0; index < targets.size(); index++) {
            T target = targets.get(index);
            // The index is copied into a local the lambda can capture. Each result then lands at
            // its target's position, whatever order the parts finish in.
            int position = index;
            scheduler.accept(target, () -> {
                // A skipped target still calls finish with an empty list, so the count still
                // reaches zero.
                List<Finding> found = List.of();
                Exception error = null;
                // After a failure the remaining targets are left untouched.
                if (!batch.hasFailed()) {
                    try {
                        // Another part may fail while this one is already running; this scan still
                        // completes.
                        found = scan.apply(target);
                    } catch (UncheckedIOException exception) {
                        // The cause carries the reason alone, as the commands show a failed save.
                        error = exception.getCause();
                    } catch (RuntimeException exception) {
                        error = exception;
                    }
                }
                // Only the call that brings the count to zero answers. So exactly one of failed or
                // done runs, once.
                if (batch.finish(position, found, error)) {
                    // A failure discards every finding. Slots that earlier targets already emptied
                    // stay empty.
                    batch.failure().ifPresentOrElse(failed, () -> done.accept(batch.findings()));
                }
            });
        }
    }

    private List<Finding> scanChunk(Chunk chunk, Set<Action> actions, ScanMode mode) {
        List<Finding> findings = new ArrayList<>();
        // Only block states that are containers are checked; other tile entities are skipped.
        for (BlockState state : chunk.getTileEntities()) {
            if (state instanceof Container container) {
                // A null owner means no player bypass applies to container contents.
                findings.addAll(scan(holderOf(state), container.getInventory(), state.getLocation(), null, actions, mode));
            }
        }
        return findings;
    }

    /**
     * Checks every slot of an inventory; REMOVE and CONFISCATE then empty the blocked slots.
     *
     * @param owner the player holding the inventory, {@code null} for a container
     */
    private List<Finding> scan(String holder, Inventory inventory, Location location, Player owner,
                               Set<Action> actions, ScanMode mode) {
        List<Finding> findings = new ArrayList<>();
        List<Integer> slots = new ArrayList<>();
        // Indexes from getContents line up with setItem slots, armour and off hand included.
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            ItemStack item = contents[slot];
            Optional<Denial> denial = restrictions.checkHeld(item, actions, location, owner);
            if (denial.isPresent()) {
                // The stack is cloned so the finding still holds it after its slot is set to null
                // below.
                findings.add(new Finding(holder, item.clone(), denial.get().source().name()));
                slots.add(slot);
            }
        }
        // Nothing is changed in REPORT mode, and confiscation is never given an empty list.
        if (findings.isEmpty() || mode == ScanMode.REPORT) {
            return findings;
        }
        if (mode == ScanMode.CONFISCATE) {
            // Saved before the slots are emptied; if this throws, the stacks stay where they were.
            confiscated.add(holder, findings.stream().map(Finding::item).toList());
        }
        // Slots are emptied only after every slot has been checked and the confiscation saved.
        slots.forEach(slot -> inventory.setItem(slot, null));
        return findings;
    }

    /** The container's type and position, for example {@code chest at world 10 64 -3}. */
    private static String holderOf(BlockState state) {
        return ItemTypes.key(state.getType()) + " at " + state.getWorld().getName()
                + " " + state.getX() + " " + state.getY() + " " + state.getZ();
    }

    /**
     * The findings of one scan, kept in the order of its targets, and its first failure. The parts
     * may finish on different threads, hence the locking.
     */
    private static final class Batch {

        private final List<List<Finding>> results;
        private int remaining;
        private Exception failure;

        Batch(int parts) {
            // Pre-filled with empty lists, so set(position) works in any finishing order.
            this.results = new ArrayList<>(Collections.nCopies(parts, List.of()));
            this.remaining = parts;
        }

        synchronized boolean hasFailed() {
            return failure != null;
        }

        /** Records one part; true when it was the last. */
        synchronized boolean finish(int position, List<Finding> found, Exception error) {
            results.set(position, found);
            // Only the first error is kept; later errors are dropped.
            if (failure == null) {
                failure = error;
            }
            remaining--;
            return remaining == 0;
        }

        synchronized Optional<Exception> failure() {
            return Optional.ofNullable(failure);
        }

        synchronized List<Finding> findings() {
            return results.stream().flatMap(List::stream).toList();
        }
    }
}
