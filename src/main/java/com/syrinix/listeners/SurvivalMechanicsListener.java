package com.syrinix.listeners;

import com.syrinix.SyriNixPlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Handles thirst drinking, infection cure, medicine use,
 * and jump stamina drain.
 */
public class SurvivalMechanicsListener implements Listener {

    private final SyriNixPlugin plugin;

    public SurvivalMechanicsListener(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    // Consuming items: thirst, infection cure, medicine
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onConsume(PlayerItemConsumeEvent event) {
        // All three managers see every consumed item, and each one decides whether the item
        // applies to it.
        Material item = event.getItem().getType();

        // Thirst drinking
        plugin.getThirstManager().tryDrink(event.getPlayer(), item);

        // Golden apple cures infection
        plugin.getInfectionManager().tryCure(event.getPlayer(), item);

        // Medicine/bandage system
        plugin.getSurvivalManager().tryUseMedicine(event.getPlayer(), item);
    }

    // Stamina drain on jump (PlayerMoveEvent with Y-diff)
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        // Only process moves into a higher block (ignores micro movements)
        if (event.getFrom().getBlockY() >= event.getTo().getBlockY()) return;

        Player player = event.getPlayer();
        // Only detect manual jumps (velocity Y > 0.15). A jump from flat ground still rises at
        // about 0.16 when it reaches the next block row, and a ladder climb at about 0.12.
        if (player.getVelocity().getY() > 0.15 && !player.isFlying() && !player.isGliding()) {
            // A jump that rises into one new block row triggers this once, on the move that
            // crosses the boundary.
            plugin.getStaminaManager().onPlayerJump(player);
        }
    }
}
