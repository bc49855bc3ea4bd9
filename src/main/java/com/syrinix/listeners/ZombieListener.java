package com.syrinix.listeners;

import com.syrinix.SyriNixPlugin;
import com.syrinix.ai.ZombieAIManager;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;

/**
 * Listens for zombie spawn events to tag mutant zombies,
 * and for zombie-player interactions for detection mechanics.
 */
public class ZombieListener implements Listener {

    private final SyriNixPlugin plugin;

    public ZombieListener(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Zombies spawned naturally or by spawners get a chance to become mutants.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onZombieSpawn(CreatureSpawnEvent event) {
        // Zombie subtypes such as husks and drowned also pass this check.
        if (!(event.getEntity() instanceof Zombie zombie)) return;

        // Check if this zombie should be a mutant
        if (event.getSpawnReason() == CreatureSpawnEvent.SpawnReason.NATURAL
                || event.getSpawnReason() == CreatureSpawnEvent.SpawnReason.SPAWNER) {
            // Only natural and spawner spawns can roll for a mutant. Eggs, commands, plugin spawns
            // and reinforcements never do.
            plugin.getZombieAIManager().tryMakeMutant(zombie);
        }
    }

    /**
     * When a zombie picks a target, redirect it to the weakest low-health player in range.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onZombieTarget(EntityTargetLivingEntityEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;
        // Detection stays on when the config key is absent.
        if (!plugin.getConfig().getBoolean("zombies.detection.enabled", true)) return;

        ZombieAIManager aiManager = plugin.getZombieAIManager();
        double threshold = aiManager.getLowHealthThreshold();
        double range = aiManager.getLowHealthRange();

        // Find the player in range with the lowest health at or below the threshold
        LivingEntity priorityTarget = null;
        // Starting at MAX_VALUE lets the first qualifying player always be taken.
        double lowestHealth = Double.MAX_VALUE;

        // Range is a half-size of a box, so the search covers a cube, and its corners reach
        // farther than range.
        for (Entity nearby : zombie.getNearbyEntities(range, range, range)) {
            if (nearby instanceof Player player) {
                // The strict comparison keeps the first player found when health values tie.
                if (player.getHealth() <= threshold && player.getHealth() < lowestHealth) {
                    lowestHealth = player.getHealth();
                    priorityTarget = player;
                }
            }
        }

        // Switch to weakest player in range
        if (priorityTarget != null) {
            // If no player qualifies, the zombie's own target choice stands.
            event.setTarget(priorityTarget);
        }
    }
}
