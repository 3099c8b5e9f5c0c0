package pl.zallerix.itemblocker.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.api.Restriction;

/**
 * Fired when ItemBlocker is about to block something a player does. Cancelling it lets the action
 * through, with no message and nothing logged.
 */
public final class ItemBlockedEvent extends Event implements Cancellable {

  /**
   * One list is shared by every instance, and getHandlers and getHandlerList return that same
   * object, so listeners registered for the class receive each fired event.
   */
  private static final HandlerList HANDLERS = new HandlerList();

  private final Player player;
  private final ItemStack item;
  private final Restriction restriction;
  /**
   * Starts false, so the block goes ahead unless a listener cancels the event.
   */
  private boolean cancelled;

  /**
   * Creates the event.
   *
   * @param async       whether it is fired off the main thread
   * @param player      the player being blocked
   * @param item        the item involved, or {@code null} for enchanting and potion effects
   * @param restriction the restriction that blocks the action
   */
  public ItemBlockedEvent(boolean async, Player player, ItemStack item, Restriction restriction) {
    // The flag must match the thread the event is called on, since Bukkit rejects an asynchronous
    // event called from the main thread.
    super(async);
    this.player = player;
    this.item = item;
    this.restriction = restriction;
  }

  /**
   * The player being blocked.
   *
   * @return the player
   */
  public Player getPlayer() {
    return player;
  }

  /**
   * The item involved.
   *
   * @return the item, or {@code null} when an enchantment or a potion effect is blocked
   */
  public ItemStack getItem() {
    return item;
  }

  /**
   * What blocks the action.
   *
   * @return the action, subject, preset and reason of the block
   */
  public Restriction getRestriction() {
    return restriction;
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  @Override
  public HandlerList getHandlers() {
    return HANDLERS;
  }

  /**
   * Bukkit looks this up by name when a listener registers for the event.
   *
   * @return the handlers of this event
   */
  public static HandlerList getHandlerList() {
    return HANDLERS;
  }
}
