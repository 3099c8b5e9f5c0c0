// Stand-in for the Bukkit API type org.bukkit.Tag (only the members ItemBlocker and the console use).
package org.bukkit;

import java.util.Set;

/**
 * A named group of registered objects, such as {@code minecraft:logs}.
 *
 * @param <T> the kind of object
 */
public interface Tag<T extends Keyed> extends Keyed {

    /** The registry name of block tags. */
    String REGISTRY_BLOCKS = "blocks";

    /** The registry name of item tags. */
    String REGISTRY_ITEMS = "items";

    /**
     * Whether the object is in this tag.
     *
     * @param item the object
     * @return true when tagged
     */
    boolean isTagged(T item);

    /**
     * Every object in this tag.
     *
     * @return an immutable set
     */
    Set<T> getValues();
}
