// Stand-in for the Bukkit API type org.bukkit.damage.DamageSource (only the members ItemBlocker and the console use).
package org.bukkit.damage;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public interface DamageSource {

    Entity getCausingEntity();

    Entity getDirectEntity();

    Location getDamageLocation();

    boolean isIndirect();
}
