// The stand-in's implementation of org.bukkit.entity.LivingEntity (mobs and the base of players).
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandinLivingEntity extends StandinEntity implements LivingEntity {

    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final EntityEquipment equipment;

    public StandinLivingEntity(EntityType type, Location location) {
        super(type, location);
        this.equipment = new Equipment();
    }

    protected StandinLivingEntity(EntityType type, UUID uniqueId, Location location) {
        super(type, uniqueId, location);
        this.equipment = null;
    }

    @Override
    public EntityEquipment getEquipment() {
        return equipment;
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
        putEffect(effect);
        return true;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return getPotionEffect(type) != null;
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

    private final class Equipment implements EntityEquipment {

        private final Map<EquipmentSlot, ItemStack> slots = new EnumMap<>(EquipmentSlot.class);

        @Override
        public synchronized void setItem(EquipmentSlot slot, ItemStack item) {
            if (item == null || item.getType().isAir()) {
                slots.remove(slot);
            } else {
                slots.put(slot, item.clone());
            }
        }

        @Override
        public synchronized ItemStack getItem(EquipmentSlot slot) {
            ItemStack item = slots.get(slot);
            return item == null ? new ItemStack(Material.AIR) : item;
        }

        @Override
        public ItemStack getItemInMainHand() {
            return getItem(EquipmentSlot.HAND);
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            setItem(EquipmentSlot.HAND, item);
        }

        @Override
        public ItemStack getItemInOffHand() {
            return getItem(EquipmentSlot.OFF_HAND);
        }

        @Override
        public void setItemInOffHand(ItemStack item) {
            setItem(EquipmentSlot.OFF_HAND, item);
        }

        @Override
        public ItemStack getHelmet() {
            return getItem(EquipmentSlot.HEAD);
        }

        @Override
        public void setHelmet(ItemStack helmet) {
            setItem(EquipmentSlot.HEAD, helmet);
        }

        @Override
        public ItemStack getChestplate() {
            return getItem(EquipmentSlot.CHEST);
        }

        @Override
        public void setChestplate(ItemStack chestplate) {
            setItem(EquipmentSlot.CHEST, chestplate);
        }

        @Override
        public ItemStack getLeggings() {
            return getItem(EquipmentSlot.LEGS);
        }

        @Override
        public void setLeggings(ItemStack leggings) {
            setItem(EquipmentSlot.LEGS, leggings);
        }

        @Override
        public ItemStack getBoots() {
            return getItem(EquipmentSlot.FEET);
        }

        @Override
        public void setBoots(ItemStack boots) {
            setItem(EquipmentSlot.FEET, boots);
        }

        @Override
        public ItemStack[] getArmorContents() {
            return new ItemStack[] {getBoots(), getLeggings(), getChestplate(), getHelmet()};
        }

        @Override
        public void setArmorContents(ItemStack[] items) {
            EquipmentSlot[] order = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
            for (int i = 0; i < order.length; i++) {
                setItem(order[i], i < items.length ? items[i] : null);
            }
        }

        @Override
        public synchronized void clear() {
            slots.clear();
        }

        @Override
        public Entity getHolder() {
            return StandinLivingEntity.this;
        }
    }
}
