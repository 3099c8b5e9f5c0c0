package pl.zallerix.itemblocker.rule;

/**
 * A player-level escape hatch consulted when an action is about to be refused.
 */
@FunctionalInterface
public interface Exemption {

    /** Never exempts anyone: every matching rule is enforced. */
    Exemption NONE = (preset, permission) -> false;

    /**
     * @param preset the preset whose rule is about to be enforced
     * @param permission the rule's permission exemption node, or null when it has none
     * @return true when the player should be allowed through
     */
    boolean exempts(Preset preset, String permission);
}
