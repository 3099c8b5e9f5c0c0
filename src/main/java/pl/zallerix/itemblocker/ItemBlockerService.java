/*
 * Adapts the internal services to the public ItemBlockerApi. Checks delegate to RestrictionService
 * and turn any match into a Restriction record. Temporary blocks go to TemporaryRules, with the
 * owner's UUID or null for a server-wide rule.
 */
package pl.zallerix.itemblocker;

import java.util.Optional;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.api.ItemBlockerApi;
import pl.zallerix.itemblocker.api.Restriction;
import pl.zallerix.itemblocker.api.TemporaryRule;
import pl.zallerix.itemblocker.restriction.RestrictionService;
import pl.zallerix.itemblocker.restriction.TemporaryRules;
import pl.zallerix.itemblocker.rule.Action;

final class ItemBlockerService implements ItemBlockerApi {

  private final RestrictionService restrictions;
  private final TemporaryRules temporaryRules;

  ItemBlockerService(RestrictionService restrictions, TemporaryRules temporaryRules) {
    this.restrictions = restrictions;
    this.temporaryRules = temporaryRules;
  }

  @Override
  public Optional<Restriction> check(Player player, ItemStack item, Action action) {
    // An allowed action yields an empty Optional, which map passes through unchanged.
    return restrictions.checkItem(player, item, action).map(RestrictionService::restrictionOf);
  }

  @Override
  public Optional<Restriction> check(ItemStack item, Action action, Location location) {
    return restrictions.checkItem(item, action, location).map(RestrictionService::restrictionOf);
  }

  @Override
  public TemporaryRule blockTemporarily(Material material, Set<Action> block, String message) {
    // A null owner makes the rule server-wide. A null material fails fast with an exception naming
    // "material", while block and message are passed as given.
    return temporaryRules.add(null, java.util.Objects.requireNonNull(material, "material"), block,
        message);
  }

  @Override
  public TemporaryRule blockTemporarily(Player owner, Material material, Set<Action> block,
      String message) {
    // The rule is tied to the player's UUID rather than the Player object. A null owner throws
    // here before the material check runs.
    return temporaryRules.add(owner.getUniqueId(),
        java.util.Objects.requireNonNull(material, "material"), block, message);
  }
}
