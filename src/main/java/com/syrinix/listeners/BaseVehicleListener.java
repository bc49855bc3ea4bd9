/*
 * Feeds vehicle movement and damage into VehicleManager. When a zombie hits a player standing in a
 * protected base area, the zombie is made to keep that player as its target.
 */
package com.syrinix.listeners;

import com.syrinix.SyriNixPlugin;

import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.util.Vector;

/**
 * Vehicle movement and damage tracking, and zombie targeting of players in protected areas.
 */
public class BaseVehicleListener implements Listener {

    private final SyriNixPlugin plugin;

    public BaseVehicleListener(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    // Vehicle movement tracking
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onVehicleMove(VehicleMoveEvent event) {
        // The per-event movement delta is the destination minus the origin position.
        Vector diff = event.getTo().toVector().subtract(event.getFrom().toVector());
        plugin.getVehicleManager().tickMovement(event.getVehicle(), diff);
    }

    // Vehicle damage, and zombies attacking players inside protected areas
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (plugin.getVehicleManager().isManagedVehicle(event.getEntity())) {
            // Any zombie hit counts as a flat 12 damage to a managed vehicle. Any other source is
            // rounded up, so 4.2 becomes 5.
            int damage = event.getDamager() instanceof Zombie ? 12
                    : (int) Math.ceil(event.getDamage());
            plugin.getVehicleManager().damageVehicle(event.getEntity(), damage);
            // Returning here keeps vehicle hits out of the player-targeting check below.
            return;
        }

        if (!(event.getDamager() instanceof Zombie zombie)) return;
        if (!(event.getEntity() instanceof Player player)) return;
        // Protection is checked at the player's location, not at the zombie's.
        if (plugin.getBaseManager().isProtected(player.getLocation())) {
            // Keep the zombie targeting the player
            zombie.setTarget(player);
        }
    }
}
