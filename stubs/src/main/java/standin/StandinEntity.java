// The stand-in's implementation of org.bukkit.entity.Entity (mobs, projectiles and the base of players and items).
package standin;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.player.PlayerTeleportEvent;

public class StandinEntity implements Entity {

    private static final AtomicInteger IDS = new AtomicInteger();

    private final int entityId = IDS.incrementAndGet();
    private final EntityType type;
    private final UUID uniqueId;
    private volatile Location location;
    private volatile boolean removed;

    public StandinEntity(EntityType type, Location location) {
        this(type, UUID.randomUUID(), location);
    }

    protected StandinEntity(EntityType type, UUID uniqueId, Location location) {
        this.type = type;
        this.uniqueId = uniqueId;
        this.location = location == null ? null : location.clone();
    }

    public static StandinEntity spawn(EntityType type, Location location) {
        return type.isAlive() ? new StandinLivingEntity(type, location) : new StandinEntity(type, location);
    }

    public void setLocation(Location location) {
        this.location = location.clone();
    }

    @Override
    public Location getLocation() {
        Location at = location;
        return at == null ? null : at.clone();
    }

    @Override
    public World getWorld() {
        Location at = location;
        return at == null ? null : at.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        return teleport(location, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    @Override
    public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
        // Only a removed entity refuses here; Bukkit also refuses to teleport an entity that
        // carries passengers.
        if (isDead()) {
            return false;
        }
        setLocation(location);
        return true;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public boolean isDead() {
        return removed;
    }

    @Override
    public boolean isValid() {
        // Only remove() makes an entity invalid here; Bukkit also requires it to be alive, in a
        // world and in a loaded chunk.
        return !isDead();
    }

    @Override
    public void remove() {
        removed = true;
    }

    @Override
    public EntityScheduler getScheduler() {
        return PaperSchedulers.entity(this);
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public Server getServer() {
        return StandinServer.get();
    }

    @Override
    public String getName() {
        // Built from the enum name, so ZOMBIE_VILLAGER gives "Zombie villager", while Bukkit gives
        // the custom name or the translated type name.
        String words = type.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    @Override
    public CommandSender.Spigot spigot() {
        return new CommandSender.Spigot();
    }

    @Override
    public boolean isPermissionSet(String name) {
        return false;
    }

    @Override
    public boolean hasPermission(String name) {
        // Always false, even for a permission whose default is true, which Bukkit grants to any
        // entity.
        return false;
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change the operator status of an entity");
    }

    @Override
    public String toString() {
        return "StandinEntity{" + type + ", " + entityId + "}";
    }
}
