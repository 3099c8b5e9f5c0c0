package pl.zallerix.itemblocker.api;

/** Handle returned when adding a temporary block. */
public interface TemporaryRule {

  /** Removes the rule early. */
  void remove();

  /**
   * Whether the rule is still in force.
   *
   * @return {@code false} once the rule is gone
   */
  boolean isActive();
}
