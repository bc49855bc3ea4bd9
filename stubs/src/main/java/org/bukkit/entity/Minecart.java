// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.entity;

import org.bukkit.Location;

public class Minecart extends Vehicle {
    private double maxSpeed = 0.4;

    public Minecart(Location location) {
        super(EntityType.MINECART, location);
    }

    public void setMaxSpeed(double speed) { this.maxSpeed = speed; }
}
