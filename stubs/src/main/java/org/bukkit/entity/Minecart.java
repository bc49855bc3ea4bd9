// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.entity;

import org.bukkit.Location;

public class Minecart extends Vehicle {
    public Minecart(Location location) {
        super(EntityType.MINECART, location);
    }

    /** Vehicles move by their velocity here, so the speed cap is not used. */
    public void setMaxSpeed(double speed) { }
}
