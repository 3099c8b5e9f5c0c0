// Stand-in for the Bukkit API type org.bukkit.event.inventory.InventoryType (only the members ItemBlocker and the console use).
package org.bukkit.event.inventory;

/**
 * The kinds of inventories, with their default size and title.
 */
public enum InventoryType {
    /** A chest or a plug-in's menu. */
    CHEST(27, "Chest"),
    /** A dispenser. */
    DISPENSER(9, "Dispenser"),
    /** A dropper. */
    DROPPER(9, "Dropper"),
    /** A furnace. */
    FURNACE(3, "Furnace"),
    /** A crafting table. */
    WORKBENCH(10, "Crafting"),
    /** The player's own 2x2 crafting grid, the top of the own inventory view. */
    CRAFTING(5, "Crafting"),
    /** An enchanting table. */
    ENCHANTING(2, "Enchanting"),
    /** A brewing stand. */
    BREWING(5, "Brewing"),
    /** A player's inventory. */
    PLAYER(41, "Player"),
    /** The creative mode inventory. */
    CREATIVE(9, "Creative"),
    /** A trading window. */
    MERCHANT(3, "Villager"),
    /** An ender chest. */
    ENDER_CHEST(27, "Ender Chest"),
    /** An anvil. */
    ANVIL(3, "Repairing"),
    /** A smithing table. */
    SMITHING(4, "Upgrade Gear"),
    /** A beacon. */
    BEACON(1, "container.beacon"),
    /** A hopper. */
    HOPPER(5, "Item Hopper"),
    /** A shulker box. */
    SHULKER_BOX(27, "Shulker Box"),
    /** A barrel. */
    BARREL(27, "Barrel"),
    /** A blast furnace. */
    BLAST_FURNACE(3, "Blast Furnace"),
    /** A lectern. */
    LECTERN(1, "Lectern"),
    /** A smoker. */
    SMOKER(3, "Smoker"),
    /** A loom. */
    LOOM(4, "Loom"),
    /** A cartography table. */
    CARTOGRAPHY(3, "Cartography Table"),
    /** A grindstone. */
    GRINDSTONE(3, "Repair & Disenchant"),
    /** A stonecutter. */
    STONECUTTER(2, "Stonecutter"),
    /** A composter. */
    COMPOSTER(1, "Composter"),
    /** A chiseled bookshelf. */
    CHISELED_BOOKSHELF(6, "Chiseled Bookshelf"),
    /** A jukebox. */
    JUKEBOX(1, "Jukebox"),
    /** A crafter. */
    CRAFTER(9, "Crafter"),
    /** A decorated pot. */
    DECORATED_POT(1, "Decorated Pot");

    private final int size;
    private final String title;

    InventoryType(int defaultSize, String defaultTitle) {
        this.size = defaultSize;
        this.title = defaultTitle;
    }

    /**
     * The usual number of slots.
     *
     * @return the default size
     */
    public int getDefaultSize() {
        return size;
    }

    /**
     * The usual title.
     *
     * @return the default title
     */
    public String getDefaultTitle() {
        return title;
    }

    /**
     * Whether a plug-in can create an inventory of this type.
     *
     * @return true when creatable
     */
    public boolean isCreatable() {
        return this != CRAFTING && this != PLAYER && this != CREATIVE;
    }

    /**
     * The kinds of slots in a view.
     */
    public enum SlotType {
        /** A result slot of a crafting grid, furnace, anvil, merchant ... */
        RESULT,
        /** An input slot of a crafting grid or similar. */
        CRAFTING,
        /** An armour slot of the player's own inventory view. */
        ARMOR,
        /** An ordinary slot. */
        CONTAINER,
        /** A hotbar slot. */
        QUICKBAR,
        /** Outside the window. */
        OUTSIDE,
        /** A fuel slot. */
        FUEL
    }
}
