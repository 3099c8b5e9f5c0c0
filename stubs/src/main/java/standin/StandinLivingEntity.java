// The stand-in's implementation of org.bukkit.entity.LivingEntity (mobs and the base of players).
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandinLivingEntity extends StandinEntity implements LivingEntity {

    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    public StandinLivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    protected StandinLivingEntity(EntityType type, UUID uniqueId, Location location) {
        super(type, uniqueId, location);
    }

    public void putEffect(PotionEffect effect) {
        synchronized (effects) {
            effects.put(effect.getType(), effect);
        }
    }

    public PotionEffect takeEffect(PotionEffectType type) {
        synchronized (effects) {
            return effects.remove(type);
        }
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = getPotionEffect(effect.getType());
        EntityPotionEffectEvent event = new EntityPotionEffectEvent(this, old, effect,
                EntityPotionEffectEvent.Cause.PLUGIN,
                old == null ? EntityPotionEffectEvent.Action.ADDED : EntityPotionEffectEvent.Action.CHANGED, true);
        StandinServer server = StandinServer.get();
        if (server != null) {
            server.getPluginManager().callEvent(event);
        }
        if (event.isCancelled()) {
            return false;
        }
        // Once the event passes, the new effect always replaces the stored one of the same type in
        // this stub, while in Bukkit a weaker or shorter effect does not simply overwrite a
        // stronger one already active.
        putEffect(effect);
        return true;
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        synchronized (effects) {
            return effects.get(type);
        }
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        PotionEffect old = getPotionEffect(type);
        if (old == null) {
            return;
        }
        EntityPotionEffectEvent event = new EntityPotionEffectEvent(this, old, null,
                EntityPotionEffectEvent.Cause.PLUGIN, EntityPotionEffectEvent.Action.REMOVED, false);
        StandinServer server = StandinServer.get();
        if (server != null) {
            server.getPluginManager().callEvent(event);
        }
        if (!event.isCancelled()) {
            takeEffect(type);
        }
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        synchronized (effects) {
            return new ArrayList<>(effects.values());
        }
    }
}
