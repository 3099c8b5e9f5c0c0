package pl.zallerix.itemblocker.rule;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

/**
 * The enforcement of a rule: which actions it refuses and where.
 *
 * @param bypassPermission permission node that exempts a player from this rule, or
 *                         {@code null} when the rule cannot be bypassed that way
 */
public record ItemRule(Set<Action> actions, WorldScope scope, String bypassPermission) {

    public ItemRule {
        // Copying into an EnumSet keeps the rule isolated from later changes to the caller's set.
        EnumSet<Action> copy = EnumSet.noneOf(Action.class);
        copy.addAll(actions);
        actions = Collections.unmodifiableSet(copy);
        Objects.requireNonNull(scope, "scope");
        // A blank permission is treated as none.
        bypassPermission = bypassPermission == null || bypassPermission.isBlank()
                ? null : bypassPermission.trim();
    }

    /** A rule without a bypass permission. */
    public ItemRule(Set<Action> actions, WorldScope scope) {
        this(actions, scope, null);
    }

    /** Blocks the item outright, for every action in every world. */
    public static ItemRule blockEverything() {
        return new ItemRule(EnumSet.allOf(Action.class), WorldScope.ALL);
    }

    public boolean blocks(Action action, String world) {
        return actions.contains(action) && scope.includes(world);
    }

    /** Whether the rule blocks every known action. */
    public boolean blocksEveryAction() {
        // Correct because actions is a set of distinct enum values.
        return actions.size() == Action.values().length;
    }

    /** Combines two rules on the same filter. */
    public ItemRule merge(ItemRule other) {
        EnumSet<Action> combined = EnumSet.noneOf(Action.class);
        combined.addAll(actions);
        combined.addAll(other.actions);
        return new ItemRule(
                combined,
                scope.union(other.scope),
                other.bypassPermission != null ? other.bypassPermission : bypassPermission
        );
    }

    public ItemRule withActions(Set<Action> newActions) {
        return new ItemRule(newActions, scope, bypassPermission);
    }

    public ItemRule withScope(WorldScope newScope) {
        return new ItemRule(actions, newScope, bypassPermission);
    }

    public ItemRule withBypassPermission(String permission) {
        return new ItemRule(actions, scope, permission);
    }
}
