package pl.zallerix.itemblocker.api;

/**
 * The blocked combination of action, subject, and preset name.
 *
 * @param action  the blocked action's identifier
 * @param subject the blocked subject's name
 * @param preset  the matching preset's name
 * @param reason  the reason for the block
 */
public record Restriction(String action, String subject, String preset, String reason) {}
