// The stand-in's implementation of org.bukkit.Registry over a fixed list of objects.
package standin;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;

public final class StandinRegistry<T extends Keyed> implements Registry<T> {

    private final Supplier<? extends Collection<T>> source;
    private volatile Map<NamespacedKey, T> byKey;

    public StandinRegistry(Supplier<? extends Collection<T>> source) {
        this.source = source;
    }

    private Map<NamespacedKey, T> byKey() {
        Map<NamespacedKey, T> map = byKey;
        if (map == null) {
            map = new LinkedHashMap<>();
            for (T value : source.get()) {
                map.put(value.getKey(), value);
            }
            map = Collections.unmodifiableMap(map);
            byKey = map;
        }
        return map;
    }

    @Override
    public T get(NamespacedKey key) {
        return key == null ? null : byKey().get(key);
    }

    @Override
    public Iterator<T> iterator() {
        return byKey().values().iterator();
    }
}
