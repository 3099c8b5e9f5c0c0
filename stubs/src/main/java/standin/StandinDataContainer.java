// The stand-in's implementation of org.bukkit.persistence.PersistentDataContainer.
package standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class StandinDataContainer implements PersistentDataContainer {

    private static final PersistentDataAdapterContext CONTEXT = StandinDataContainer::new;

    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(value, "value");
        values.put(key, type.toPrimitive(value, CONTEXT));
    }

    @Override
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getPrimitiveType().isInstance(values.get(key));
    }

    @Override
    public boolean has(NamespacedKey key) {
        return values.containsKey(key);
    }

    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        if (value == null) {
            return null;
        }
        if (!type.getPrimitiveType().isInstance(value)) {
            throw new IllegalArgumentException("The found tag instance (" + value.getClass().getSimpleName()
                    + ") cannot store " + type.getPrimitiveType().getSimpleName());
        }
        return type.fromPrimitive(type.getPrimitiveType().cast(value), CONTEXT);
    }

    @Override
    public Set<NamespacedKey> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(values.keySet()));
    }

    @Override
    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    public StandinDataContainer copy() {
        StandinDataContainer copy = new StandinDataContainer();
        copy.values.putAll(values);
        return copy;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key.toString(), value));
        return map;
    }

    public void load(Map<?, ?> map) {
        map.forEach((key, value) -> {
            NamespacedKey parsed = key == null || key.toString().isEmpty() ? null
                    : NamespacedKey.fromString(key.toString());
            // Only string and number values are restored, so a byte array, list or nested
            // container in the map is dropped, though Bukkit stores those types too.
            if (parsed != null && (value instanceof String || value instanceof Number)) {
                values.put(parsed, value);
            }
        });
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandinDataContainer that && that.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
