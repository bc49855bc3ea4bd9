// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.CancellableEvent;

/**
 * Unlike Paper's event, this stub carries no target reason.
 */
public class EntityTargetLivingEntityEvent extends CancellableEvent {
    private final Entity entity;
    private LivingEntity target;

    public EntityTargetLivingEntityEvent(Entity entity, LivingEntity target) {
        this.entity = entity;
        this.target = target;
    }

    public Entity getEntity() { return entity; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
}
