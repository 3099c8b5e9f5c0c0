// The stand-in's implementation of org.bukkit.entity.Player: inventory, open view, permissions, messages.
package standin;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StandinPlayer extends StandinLivingEntity implements Player {

    private final String name;
    private final StandinPlayerInventory inventory;
    private final StandinInventory.Crafting crafting;
    private final StandinView ownView;
    private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
    private volatile StandinView openView;
    private volatile ItemStack cursor;
    private volatile boolean op;
    private volatile boolean online = true;
    private volatile String displayName;

    public StandinPlayer(String name, UUID id, StandinWorld world) {
        super(EntityType.PLAYER, id, world.getSpawnLocation());
        this.name = name;
        this.displayName = name;
        this.inventory = new StandinPlayerInventory(this);
        this.crafting = new StandinInventory.Crafting(InventoryType.CRAFTING, InventoryType.CRAFTING.getDefaultSize(),
                this, InventoryType.CRAFTING.getDefaultTitle());
        this.ownView = new StandinView(this, crafting, InventoryType.CRAFTING.getDefaultTitle());
        this.openView = ownView;
    }

    private static void call(Event event) {
        StandinServer server = StandinServer.get();
        if (server != null) {
            server.getPluginManager().callEvent(event);
        }
    }

    // --- the console's side ---

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPermission(String node, Boolean value) {
        String key = node.toLowerCase(Locale.ROOT);
        if (value == null) {
            permissions.remove(key);
        } else {
            permissions.put(key, value);
        }
    }

    public boolean hasOpenContainer() {
        return !openView.isOwn();
    }

    // --- Permissible ---

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        // Only a field is set in this stub, while Bukkit also adds or removes the player in the
        // server's operator list and recalculates permissions.
        this.op = value;
    }

    @Override
    public boolean isPermissionSet(String name) {
        return permissions.containsKey(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean hasPermission(String name) {
        Boolean value = permissions.get(name.toLowerCase(Locale.ROOT));
        if (value != null) {
            return value;
        }
        StandinServer server = StandinServer.get();
        return server == null ? isOp() : server.permissionDefault(name, isOp());
    }

    // --- CommandSender ---

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        if (message != null) {
            Out.player(name, Out.strip(message));
        }
    }

    public void sendMessage(String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public Player.Spigot spigot() {
        return new Player.Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                sendMessage(new BaseComponent[] {component});
            }

            @Override
            public void sendMessage(BaseComponent... components) {
                StringBuilder text = new StringBuilder();
                for (BaseComponent component : components) {
                    if (component != null) {
                        text.append(component.toPlainText());
                    }
                }
                Out.player(name, Out.strip(text.toString()));
            }
        };
    }

    // --- Player ---

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name == null ? this.name : name;
    }

    @Override
    public boolean isOnline() {
        StandinServer server = StandinServer.get();
        return online && (server == null || server.player(name) == this);
    }

    @Override
    public boolean isValid() {
        return isOnline() && !isDead();
    }

    @Override
    public void updateInventory() {
        // Nothing to send: there is no client.
    }

    @Override
    public String toString() {
        return "StandinPlayer{" + name + "}";
    }

    // --- Entity ---

    @Override
    public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
        if (isDead() || location == null) {
            return false;
        }
        Location from = getLocation();
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, from, location.clone(), cause);
        call(event);
        if (event.isCancelled() || event.getTo() == null) {
            return false;
        }
        Location to = event.getTo();
        setLocation(to);
        World fromWorld = from == null ? null : from.getWorld();
        if (fromWorld != to.getWorld()) {
            call(new PlayerChangedWorldEvent(this, fromWorld));
        }
        return true;
    }

    // --- HumanEntity ---

    @Override
    public StandinPlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public StandinView getOpenInventory() {
        return openView;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        StandinView view = inventory == this.inventory ? ownView : StandinView.of(this, inventory);
        return open(view) ? view : null;
    }

    @Override
    public void openInventory(InventoryView view) {
        if (view instanceof StandinView standin && standin.getPlayer() == this) {
            open(standin);
        } else {
            open(StandinView.of(this, view.getTopInventory()));
        }
    }

    private boolean open(StandinView view) {
        StandinView current = openView;
        if (!current.isOwn()) {
            // Switching from one open inventory to another closes the first without a message.
            call(new InventoryCloseEvent(current));
            detach(current);
        }
        if (view.isOwn()) {
            return true;
        }
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        call(event);
        if (event.isCancelled()) {
            return false;
        }
        openView = view;
        if (view.getTopInventory() instanceof StandinInventory standin) {
            standin.addViewer(this);
        }
        Out.player(name, "opened \"" + Out.strip(view.getTitle()) + "\"");
        return true;
    }

    private void detach(StandinView view) {
        if (view.getTopInventory() instanceof StandinInventory standin) {
            standin.removeViewer(this);
        }
        openView = ownView;
        returnCursor();
    }

    @Override
    public void closeInventory() {
        StandinView current = openView;
        call(new InventoryCloseEvent(current));
        if (openView != current) {
            // A listener opened another inventory meanwhile.
            return;
        }
        if (current.isOwn()) {
            returnCursor();
            return;
        }
        detach(current);
        Out.player(name, "closed \"" + Out.strip(current.getTitle()) + "\"");
    }

    private void returnCursor() {
        ItemStack held = cursor;
        cursor = null;
        if (held != null && !held.getType().isAir()) {
            inventory.addItem(held).values()
                    .forEach(leftover -> getWorld().dropItemNaturally(getLocation(), leftover));
        }
    }

    @Override
    public ItemStack getItemOnCursor() {
        ItemStack held = cursor;
        return held == null ? new ItemStack(Material.AIR) : held;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        this.cursor = item == null || item.getType().isAir() ? null : item.clone();
    }

}
