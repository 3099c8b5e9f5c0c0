package pl.zallerix.itemblocker.scan;

/** What a scan does with the blocked stacks it finds. */
public enum ScanMode {
    /** Only lists them. */
    REPORT,
    /** Empties their slots. */
    REMOVE,
    /** Empties their slots and keeps the stacks in {@link ConfiscatedItems}. */
    CONFISCATE
}
