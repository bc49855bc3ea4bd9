// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.entity;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;

public class ArmorStand extends LivingEntity {
    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location, Map.of(Attribute.MAX_HEALTH, 20.0));
    }

    /** Nothing is drawn and nothing collides in the stand-in, so these change nothing. */
    public void setVisible(boolean visible) { }
    public void setMarker(boolean marker) { }
}
