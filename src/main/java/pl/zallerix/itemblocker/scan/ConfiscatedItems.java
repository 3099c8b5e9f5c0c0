package pl.zallerix.itemblocker.scan;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Confiscated stacks by owner, kept in {@code confiscated.yml}. Every change is saved at once.
 *
 * <p>The stacks are written as serialized {@link ItemStack}s, so their meta (names, enchantments,
 * contents) survives a restart. Methods are synchronized because scans and enchantment fixes may
 * confiscate from several threads at the same time.</p>
 */
public final class ConfiscatedItems {

    private final Path file;
    private final Logger logger;
    /** Owner to their stacks, sorted by owner. */
    private final Map<String, List<ItemStack>> items = new TreeMap<>();

    public ConfiscatedItems(Path file, Logger logger) {
        this.file = file;
        this.logger = logger;
        // Runs in the constructor, before the object is shared, so it needs no lock.
        load();
    }

    /**
     * Appends stacks to an owner's and saves the file.
     *
     * @throws UncheckedIOException when the file cannot be saved; the stacks are then not kept
     */
    public synchronized void add(String owner, List<ItemStack> stacks) {
        // Nothing to keep; an owner without stacks would be listed but could not be taken from.
        if (stacks.isEmpty()) {
            return;
        }
        List<ItemStack> before = items.get(owner);
        // A new list is built instead of changing the stored one, so a rollback can put the
        // untouched old list back.
        List<ItemStack> after = new ArrayList<>(before == null ? List.of() : before);
        // Copies, so later changes to the caller's stacks do not reach the stored ones.
        stacks.forEach(stack -> after.add(stack.clone()));
        items.put(owner, after);
        try {
            save();
        } catch (IOException exception) {
            // Rolled back, so nothing is kept that the caller will leave in place.
            restore(owner, before);
            throw new UncheckedIOException("Could not save " + file.getFileName() + ": " + exception.getMessage(), exception);
        }
    }

    /** Every owner with the number of stacks kept for them, sorted by owner. */
    public synchronized Map<String, Integer> owners() {
        Map<String, Integer> owners = new LinkedHashMap<>();
        items.forEach((owner, stacks) -> owners.put(owner, stacks.size()));
        // A snapshot; later confiscations do not show up in a map already returned.
        return Collections.unmodifiableMap(owners);
    }

    /**
     * Removes and returns an owner's stacks, saving the file; an empty list for an unknown owner.
     *
     * @throws UncheckedIOException when the file cannot be saved; the stacks are then kept
     */
    public synchronized List<ItemStack> take(String owner) {
        // Removed before saving, so the saved file no longer holds this owner.
        List<ItemStack> taken = items.remove(owner);
        if (taken == null) {
            return List.of();
        }
        try {
            save();
        } catch (IOException exception) {
            // Put back, so the stacks are not handed out while the file still holds them.
            restore(owner, taken);
            throw new UncheckedIOException("Could not save " + file.getFileName() + ": " + exception.getMessage(), exception);
        }
        // Handed out as copies of the stored stacks.
        return taken.stream().map(ItemStack::clone).toList();
    }

    private void restore(String owner, List<ItemStack> stacks) {
        // Null means the owner had no entry before, so rolling back removes the owner entirely.
        if (stacks == null) {
            items.remove(owner);
        } else {
            items.put(owner, stacks);
        }
    }

    /** Reads the file; a missing file means nothing is confiscated yet. */
    private void load() {
        if (!Files.isRegularFile(file)) {
            return;
        }
        // Must use the same separator as save, or dotted owner names would read back as nested
        // sections.
        YamlConfiguration yaml = literalKeysYaml();
        try {
            yaml.loadFromString(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IOException | InvalidConfigurationException exception) {
            logger.log(Level.SEVERE, "Could not read " + file.getFileName()
                    + ", the items confiscated before are not listed", exception);
            return;
        }
        for (String owner : yaml.getKeys(false)) {
            // getList gives null for a value that is not a list.
            List<?> entries = yaml.getList(owner);
            // A value that is not a list of items cannot be handed back, so it is skipped with a
            // warning.
            if (entries == null) {
                logger.warning(file.getFileName() + ": Skipping '" + owner + "': expected a list of items");
                continue;
            }
            List<ItemStack> stacks = new ArrayList<>();
            for (Object entry : entries) {
                if (entry instanceof ItemStack stack) {
                    stacks.add(stack);
                } else {
                    logger.warning(file.getFileName() + ": Skipping an entry of '" + owner + "' that is not an item");
                }
            }
            // An owner left with no usable stacks is not kept, matching the rule in add.
            if (!stacks.isEmpty()) {
                items.put(owner, stacks);
            }
        }
    }

    private void save() throws IOException {
        YamlConfiguration yaml = literalKeysYaml();
        // The whole map is written on every save, not just the changed owner.
        items.forEach(yaml::set);
        // The data folder may not exist yet on the first confiscation.
        Files.createDirectories(file.toAbsolutePath().getParent());
        // Written to a temporary file first, so a failed save leaves the old file as it was.
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(tmp, yaml.saveToString(), StandardCharsets.UTF_8);
        try {
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException exception) {
            // Where the file system cannot move atomically, the file is still replaced, just
            // without that guarantee.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Owner names are keys and may hold dots, which must not split them into child nodes. */
    private static YamlConfiguration literalKeysYaml() {
        YamlConfiguration yaml = new YamlConfiguration();
        // With this separator, a name such as a.b stays one key in both load and save.
        yaml.options().pathSeparator('\0');
        return yaml;
    }
}
