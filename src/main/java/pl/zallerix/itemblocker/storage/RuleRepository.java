package pl.zallerix.itemblocker.storage;

import java.io.IOException;
import java.util.function.UnaryOperator;

import pl.zallerix.itemblocker.rule.RuleBook;

/**
 * The loaded rules, safe to read from any thread and written one change at a time.
 *
 * <p>Writers serialise through {@link #update}, which builds the new {@link RuleBook}
 * from the current one, persists it, and only then publishes it. Two threads editing
 * different presets therefore never overwrite each other, and a failed save leaves the
 * old rules active instead of half-applying them. Readers never take the lock.
 */
public final class RuleRepository {

    private final RuleFile file;
    /**
     * Volatile so a new rule book published by a writer is seen at once by readers that never
     * lock.
     */
    private volatile RuleBook rules = RuleBook.empty();
    /**
     * True once the file on disk has loaded without error. Until then {@link #update}
     * refuses to save: after a broken read, saving the in-memory set would overwrite a
     * file that was merely unreadable. Fixing the file and reloading makes saving
     * possible again.
     */
    private volatile boolean writable;

    public RuleRepository(RuleFile file) {
        this.file = file;
    }

    /** The current rules; empty before the first load. */
    public RuleBook rules() {
        return rules;
    }

    public synchronized void reload() throws IOException {
        // A missing file is created empty first so the load below always has something to read.
        if (!file.exists()) {
            file.save(RuleBook.empty());
        }
        try {
            rules = file.load();
            // Only a load that succeeded reopens saving; a failed load closes it again even if it
            // was open before.
            writable = true;
        } catch (IOException exception) {
            writable = false;
            throw exception;
        }
    }

    /**
     * Applies a change and persists it. If saving fails, an exception is thrown and
     * the current rules stay in place.
     */
    public synchronized RuleBook update(UnaryOperator<RuleBook> change) throws IOException {
        if (!writable) {
            throw new IOException(file.path().getFileName()
                    + " failed to load, fix it and reload before making changes");
        }
        // The change is applied to the rules in place at the time of the lock, so concurrent
        // updates build on each other instead of racing.
        RuleBook updated = change.apply(rules);
        file.save(updated);
        // Published only after a successful save; if save throws, readers keep the previous rules.
        rules = updated;
        return updated;
    }
}
