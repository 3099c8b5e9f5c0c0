package pl.zallerix.itemblocker.rule;

import java.util.Objects;

/** One filter with the rule it enforces. */
public record FilterRule(ItemFilter filter, ItemRule rule) {

    /**
     * Both parts are required; a rule always has a filter to apply it to.
     */
    public FilterRule {
        Objects.requireNonNull(filter, "filter");
        Objects.requireNonNull(rule, "rule");
    }
}
