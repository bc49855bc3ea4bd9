// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/** Something with a place in a world. Removal takes it out of its world for good. */
public abstract class Entity {
    private final UUID uuid;
    private final EntityType type;
    private final PersistentDataContainer data = new PersistentDataContainer();
    protected Location location;
    private Vector velocity = new Vector();
    private boolean removed;
    private Component customName;
    private boolean glowing;
    private boolean invulnerable;

    protected Entity(EntityType type, UUID uuid, Location location) {
        this.type = type;
        this.uuid = uuid;
        this.location = location;
    }

    protected Entity(EntityType type, Location location) {
        this(type, UUID.randomUUID(), location);
    }

    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    /** Moves the entity, into another world too. */
    public boolean teleport(Location destination) {
        if (removed) return false;
        World from = getWorld();
        location = destination.clone();
        if (from != getWorld()) {
            from.removeEntity(this);
            getWorld().addEntity(this);
        }
        return true;
    }

    public void remove() {
        removed = true;
        getWorld().removeEntity(this);
    }

    public boolean isDead() { return removed; }
    public boolean isValid() { return !removed && !isDead(); }

    /** Other entities in the box of the given half-sizes around this one. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getNearbyEntities(location, x, y, z).stream().filter(e -> e != this).toList();
    }

    public void customName(Component name) { this.customName = name; }
    public Component customName() { return customName; }
    public void setGlowing(boolean glowing) { this.glowing = glowing; }
    public boolean isGlowing() { return glowing; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }

    /** Nothing is drawn or heard, and nothing falls, in the stand-in: these four change nothing. */
    public void setCustomNameVisible(boolean visible) { }
    public void setInvisible(boolean invisible) { }
    public void setSilent(boolean silent) { }
    public void setGravity(boolean gravity) { }

    /** One server tick; the kinds that move or wear off override it. */
    public void tick() { }
}
