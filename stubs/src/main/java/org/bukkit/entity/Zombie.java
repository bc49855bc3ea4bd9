// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.entity;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;

/** A zombie at vanilla base values. It has a target but no pathfinding in the stand-in. */
public class Zombie extends LivingEntity {
    private LivingEntity target;

    public Zombie(Location location) {
        super(EntityType.ZOMBIE, location,
                Map.of(Attribute.MAX_HEALTH, 20.0, Attribute.ATTACK_DAMAGE, 3.0, Attribute.MOVEMENT_SPEED, 0.23));
    }

    public void setTarget(LivingEntity target) { this.target = target; }
    public LivingEntity getTarget() { return target; }
}
