// Stand-in for the Bukkit API type org.bukkit.damage.DamageSource (only the members ItemBlocker and the console use).
package org.bukkit.damage;

/**
 * This declares no members, unlike Bukkit's DamageSource.
 */
public interface DamageSource {
}
