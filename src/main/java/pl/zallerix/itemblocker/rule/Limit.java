package pl.zallerix.itemblocker.rule;

/** The amount a player may own of one item, and the preset it came from. */
public record Limit(int amount, Preset source) {
}
