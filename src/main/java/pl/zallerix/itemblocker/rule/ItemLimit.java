package pl.zallerix.itemblocker.rule;

/**
 * The amount of items a player may hold before blocking takes effect.
 * Zero means no limit.
 *
 * @param stack maximum of this item per stack
 * @param inventory maximum of this item in the inventory
 */
public record ItemLimit(int stack, int inventory) {

    /** No limit at all. */
    public static final ItemLimit NONE = new ItemLimit(0, 0);

    /**
     * Negative amounts are rejected; zero means that limit is off.
     */
    public ItemLimit {
        if (stack < 0 || inventory < 0) {
            throw new IllegalArgumentException("Limits cannot be negative");
        }
    }

    /** Whether neither limit is set. */
    public boolean isNone() {
        return stack == 0 && inventory == 0;
    }

    public boolean limitsStack() {
        return stack > 0;
    }

    public boolean limitsInventory() {
        return inventory > 0;
    }

    /**
     * The result goes through the constructor, so a negative value throws.
     */
    public ItemLimit withStack(int newStack) {
        return new ItemLimit(newStack, inventory);
    }

    public ItemLimit withInventory(int newInventory) {
        return new ItemLimit(stack, newInventory);
    }
}
