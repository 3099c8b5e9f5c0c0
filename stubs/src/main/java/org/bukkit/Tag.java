// Stand-in for the Bukkit API type org.bukkit.Tag (only the members ItemBlocker and the console use).
package org.bukkit;

import java.util.Set;

public interface Tag<T extends Keyed> extends Keyed {

    String REGISTRY_BLOCKS = "blocks";

    String REGISTRY_ITEMS = "items";

    boolean isTagged(T item);

    Set<T> getValues();
}
