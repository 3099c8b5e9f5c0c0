package pl.zallerix.itemblocker.api;

import java.util.Optional;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.rule.Action;

/**
 * Entry point for other plugins, registered as an {@link org.bukkit.plugin.ServicesManager}
 * service. Fetch it with {@link #get()}.
 */
public interface ItemBlockerApi {

  /**
   * Returns the active API instance
   *
   * @return the ItemBlocker API
   * @throws IllegalStateException if ItemBlocker is not enabled
   */
  static ItemBlockerApi get() {
    // The service is registered at the end of ItemBlocker's onEnable, so this returns null while
    // the plugin is disabled or still starting.
    ItemBlockerApi api = Bukkit.getServicesManager().load(ItemBlockerApi.class);
    if (api == null) {
      throw new IllegalStateException("ItemBlocker is not enabled");
    }
    return api;
  }

  /**
   * Checks whether a player performing an action is blocked.
   *
   * @param player the player performing the action
   * @param item   the item involved
   * @param action the action being checked
   * @return the matching restriction, or empty when allowed
   */
  Optional<Restriction> check(Player player, ItemStack item, Action action);

  /**
   * Checks whether an item is blocked at a location.
   *
   * @param item     the item involved
   * @param action   the action being checked
   * @param location the location of the action
   * @return the matching restriction, or empty when allowed
   */
  Optional<Restriction> check(ItemStack item, Action action, Location location);

  /**
   * Convenience form of {@link #check(Player, ItemStack, Action)} returning only whether
   * it is blocked.
   *
   * @param player the player performing the action
   * @param item   the item involved
   * @param action the action being checked
   * @return whether the action is blocked
   */
  default boolean isBlocked(Player player, ItemStack item, Action action) {
    // Use this only when the reason does not matter, since it drops the matching restriction.
    return check(player, item, action).isPresent();
  }

  /**
   * Adds a server-wide temporary block.
   *
   * @param material the material to block
   * @param block    which actions to block for that material
   * @param message  the reason for the block
   * @return a handle for removing the rule early
   */
  TemporaryRule blockTemporarily(
      Material material, Set<Action> block, String message);

  /**
   * Adds a temporary block for one player.
   *
   * @param player   the player it applies to
   * @param material the material to block
   * @param block    which actions to block for that material
   * @param message  the reason for the block
   * @return a handle for removing the rule early
   */
  TemporaryRule blockTemporarily(
      Player player, Material material, Set<Action> block, String message);
}
