package pl.zallerix.itemblocker.restriction;

import java.util.Optional;

import org.bukkit.Material;

import pl.zallerix.itemblocker.rule.Exemption;
import pl.zallerix.itemblocker.rule.Limit;
import pl.zallerix.itemblocker.rule.Place;
import pl.zallerix.itemblocker.rule.RuleBook;

/**
 * Player-aware limit lookups for stack size and inventory count, bound to the player's place and exemptions.
 */
public final class PlayerLimits {

    /**
     * Shared instance for players without limits: an empty rule book, no world and no exemptions,
     * so both lookups find nothing.
     */
    static final PlayerLimits NONE = new PlayerLimits(RuleBook.empty(), Place.inWorld(null), Exemption.NONE);

    private final RuleBook rules;
    private final Place place;
    private final Exemption exemption;

    PlayerLimits(final RuleBook rules, final Place place, final Exemption exemption) {
        this.rules = rules;
        this.place = place;
        this.exemption = exemption;
    }

    /**
     * {@return whether the underlying rules use no limits at all}
     */
    public boolean isEmpty() {
        // Only the rule book is consulted; place and exemptions do not affect the answer.
        return !this.rules.usesLimits();
    }

    /**
     * The applying max stack cap for a material, if it is tighter than the vanilla stack size.
     *
     * @param material the stack material
     * @return the limit, when one applies
     */
    public Optional<Limit> stack(final Material material) {
        // A cap at or above the material's own stack size changes nothing, so it is dropped; for
        // example, a cap of 64 on a 64-stack material never applies, while 16 does.
        return this.rules.stackLimit(material, this.place, this.exemption)
                .filter(limit -> limit.amount() < material.getMaxStackSize());
    }

    /**
     * The applying inventory cap for a material.
     *
     * @param material the item material
     * @return the limit, when one applies
     */
    public Optional<Limit> inventory(final Material material) {
        return this.rules.inventoryLimit(material, this.place, this.exemption);
    }
}
