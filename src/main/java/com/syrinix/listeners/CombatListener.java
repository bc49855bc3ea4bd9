package com.syrinix.listeners;

import com.syrinix.SyriNixPlugin;

import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Handles player attacks (skill damage bonus, stamina) and zombie attacks
 * on players (zombie AI interaction, infection chance, bleeding).
 */
public class CombatListener implements Listener {

    private final SyriNixPlugin plugin;

    public CombatListener(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * NORMAL priority lets the damage change land before MONITOR listeners read it. Cancelled hits
     * get no bonus, stamina cost, infection or bleed.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Player attacks (skill bonus + stamina in one handler)
        if (event.getDamager() instanceof Player attacker) {
            // Skill-based damage bonus
            double skillBonus = plugin.getSkillManager().getDamageBonus(attacker);
            // Only a positive bonus is added, so a zero or negative result leaves vanilla damage
            // unchanged.
            if (skillBonus > 0) {
                event.setDamage(event.getDamage() + skillBonus);
            }
            plugin.getStaminaManager().onPlayerAttack(attacker);
            // Any hit with a player as the damager ends here, so infection and bleed only apply to
            // zombie hits.
            return;
        }

        // Zombie attacks on players (AI interaction + infection + bleeding)
        if (event.getDamager() instanceof Zombie zombie && event.getEntity() instanceof Player target) {
            // Zombie damage type interaction
            plugin.getZombieAIManager().onZombieAttack(zombie, target, event);

            // Infection chance (handled by InfectionManager)
            plugin.getInfectionManager().tryInfect(target);

            // Heavy hits cause bleeding
            if (event.getFinalDamage() >= 3) {
                // This is checked after onZombieAttack, so any damage change it makes counts
                // toward the 3-point threshold.
                plugin.getSurvivalManager().addBleed(target, 1);
            }
        }
    }
}
