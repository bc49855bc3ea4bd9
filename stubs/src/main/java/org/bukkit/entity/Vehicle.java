// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.vehicle.VehicleMoveEvent;

/** A vehicle keeps going at its velocity each tick and reports each move with a VehicleMoveEvent. */
public abstract class Vehicle extends Entity {
    protected Vehicle(EntityType type, Location location) {
        super(type, location);
    }

    @Override
    public void tick() {
        if (getVelocity().length() == 0) return;
        Location from = getLocation();
        location.add(getVelocity());
        Bukkit.getPluginManager().callEvent(new VehicleMoveEvent(this, from, getLocation()));
    }
}
