package pl.zallerix.itemblocker.gui;

import java.util.Optional;

import org.bukkit.Material;

import pl.zallerix.itemblocker.rule.FilterRule;
import pl.zallerix.itemblocker.rule.ItemFilter;
import pl.zallerix.itemblocker.rule.ItemLimit;
import pl.zallerix.itemblocker.rule.ItemPattern;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.ItemTypes;
import pl.zallerix.itemblocker.rule.Preset;

/**
 * What a {@link RuleMenu rule editor} is editing: an exact item, a criteria
 * filter, or a pattern group.
 *
 * <p>All three lead to the same add / modify / remove behaviour, so the
 * editor is generic over this.
 */
interface RuleTarget {

    /** The rule this target controls, when the preset has one. */
    Optional<ItemRule> rule(Preset preset);

    /** The preset with this target's rule set to {@code rule}. */
    Preset withRule(Preset preset, ItemRule rule);

    /** The preset with this target removed. */
    Preset without(Preset preset);

    /** The material shown for this target in menus and the summary. */
    Material icon(Preset preset);

    /** An exact item, together with its limits. */
    record ItemTarget(Material material) implements RuleTarget {

        @Override
        public Optional<ItemRule> rule(Preset preset) {
            return preset.item(material);
        }

        @Override
        public Preset withRule(Preset preset, ItemRule rule) {
            return preset.withItem(material, rule);
        }

        @Override
        public Preset without(Preset preset) {
            // Removing an exact item also resets its limits, so no limit is left behind without a
            // rule.
            return preset.withoutItem(material).withLimit(material, ItemLimit.NONE);
        }

        @Override
        public Material icon(Preset preset) {
            return material;
        }
    }

    /** A pattern group. */
    record GroupTarget(ItemPattern pattern) implements RuleTarget {

        @Override
        public Optional<ItemRule> rule(Preset preset) {
            return preset.group(pattern);
        }

        @Override
        public Preset withRule(Preset preset, ItemRule rule) {
            return preset.withGroup(pattern, rule);
        }

        @Override
        public Preset without(Preset preset) {
            return preset.withoutGroup(pattern);
        }

        /** The first known item the pattern matches, or a chest. */
        @Override
        public Material icon(Preset preset) {
            // Scans every known item key in order and returns the first the pattern matches; this
            // can be slow, since it runs on each summary render.
            return ItemTypes.keys().stream()
                .map(key -> ItemTypes.parse(key).orElseThrow())
                .filter(pattern::matches)
                .findFirst()
                .orElse(Material.CHEST);
        }
    }

    /** A criteria filter, identified by id. */
    record FilterTarget(String id) implements RuleTarget {

        Optional<ItemFilter> filter(Preset preset) {
            return preset.filter(id).map(FilterRule::filter);
        }

        @Override
        public Optional<ItemRule> rule(Preset preset) {
            return preset.filter(id).map(FilterRule::rule);
        }

        @Override
        public Preset withRule(Preset preset, ItemRule rule) {
            // Setting a rule on a filter that no longer exists leaves the preset unchanged rather
            // than creating one.
            return preset.filter(id)
                .map(current -> preset.withFilter(id, new FilterRule(current.filter(), rule)))
                .orElse(preset);
        }

        /** Swaps the matcher, e.g. when a criterion was edited. */
        Preset withFilter(Preset preset, ItemFilter filter) {
            // Keeps the existing rule and replaces only the matcher; a missing filter leaves the
            // preset unchanged.
            return preset.filter(id)
                .map(current -> preset.withFilter(id, new FilterRule(filter, current.rule())))
                .orElse(preset);
        }

        @Override
        public Preset without(Preset preset) {
            return preset.withoutFilter(id);
        }

        @Override
        public Material icon(Preset preset) {
            // A filter with no type set, or a missing filter, shows as a name tag.
            return filter(preset).map(ItemFilter::type).orElse(Material.NAME_TAG);
        }
    }
}
