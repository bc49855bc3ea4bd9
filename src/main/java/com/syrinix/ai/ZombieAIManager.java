/*
 * Adds extra zombie behaviour in configured worlds, driven by two repeating scheduler tasks and by
 * calls made from elsewhere for attacks and spawns. startTask schedules tickAI, which walks the
 * zombies near each player in an active world, with a cap per run, and applies the night speed
 * change and door breaking. A slower task prunes the three UUID-keyed maps that hold per-zombie
 * night state, door cooldowns and group-call times. onZombieAttack adds night or blood-moon damage
 * and may rally nearby zombies onto the victim. tryMakeMutant randomly tags a zombie in its
 * persistent data and scales its attributes.
 */
package com.syrinix.ai;

import com.syrinix.SyriNixPlugin;
import com.syrinix.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Smart Zombie AI system with:
 * - Door breaking behavior
 * - Pack intelligence (group rushing)
 * - Night speed boost
 * - Mutant zombies
 */
public class ZombieAIManager {

    private final SyriNixPlugin plugin;
    private final Random random = new Random();
    private BukkitTask aiTask;
    private BukkitTask cleanupTask;
    /**
     * Key whose presence in a zombie's persistent data marks it as a mutant; isMutant checks only
     * that the key exists, not the stored byte.
     */
    private final NamespacedKey mutantKey;

    /**
     * Last day/night state applied to each zombie UUID, so the speed is only rewritten when the
     * state changes.
     */
    private final Map<UUID, Boolean> nightStates = new HashMap<>();

    /**
     * Epoch-millisecond time until which a zombie skips door checks.
     */
    private final Map<UUID, Long> doorCooldowns = new HashMap<>();

    /**
     * Epoch-millisecond time of each zombie's last group call, used for the 5-second gap between
     * calls.
     */
    private final Map<UUID, Long> lastCalls = new HashMap<>();

    private boolean enabled;
    private double lowHealthThreshold;
    private double lowHealthRange;
    private double normalRange;
    private boolean doorBreakEnabled;
    private double doorBreakChance;
    private boolean groupCallEnabled;
    private double callRadius;
    private int maxAlerted;
    private double callChance;
    private boolean nightBoostEnabled;
    private double nightSpeedMultiplier;
    private double nightDamageBonus;
    private boolean mutantEnabled;
    private double mutantSpawnChance;
    private double mutantHealthMult;
    private double mutantDamageMult;
    private double mutantSpeedMult;
    /**
     * The tick period of the AI task, the cap on zombies handled per run across all players, and
     * the half-width of the box searched around each player.
     */
    private int checkInterval;
    private int maxPerTick;
    private double maxProcessRange;

    public ZombieAIManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        this.mutantKey = new NamespacedKey(plugin, "mutant");
        // Fields are filled here so every setting has a value before any task is started.
        loadConfig();
    }

    /**
     * Reads every setting with a default. Calling it again updates the fields, but a running AI
     * task keeps the period it was scheduled with.
     */
    public void loadConfig() {
        var config = plugin.getConfig();
        enabled = config.getBoolean("zombies.enabled", true);
        lowHealthThreshold = config.getDouble("zombies.detection.low-health-threshold", 10.0);
        lowHealthRange = config.getDouble("zombies.detection.low-health-range", 24.0);
        normalRange = config.getDouble("zombies.detection.normal-range", 16.0);
        doorBreakEnabled = config.getBoolean("zombies.door-breaking.enabled", true);
        doorBreakChance = config.getDouble("zombies.door-breaking.break-chance", 0.15);
        groupCallEnabled = config.getBoolean("zombies.group-call.enabled", true);
        callRadius = config.getDouble("zombies.group-call.call-radius", 20.0);
        maxAlerted = config.getInt("zombies.group-call.max-alerted", 5);
        callChance = config.getDouble("zombies.group-call.call-chance", 0.25);
        nightBoostEnabled = config.getBoolean("zombies.night-boost.enabled", true);
        nightSpeedMultiplier = config.getDouble("zombies.night-boost.speed-multiplier", 1.25);
        nightDamageBonus = config.getDouble("zombies.night-boost.damage-bonus", 2.0);
        mutantEnabled = config.getBoolean("zombies.mutant-zombies.enabled", true);
        mutantSpawnChance = config.getDouble("zombies.mutant-zombies.spawn-chance", 0.03);
        mutantHealthMult = config.getDouble("zombies.mutant-zombies.health-multiplier", 3.0);
        mutantDamageMult = config.getDouble("zombies.mutant-zombies.damage-multiplier", 2.0);
        mutantSpeedMult = config.getDouble("zombies.mutant-zombies.speed-multiplier", 1.4);
        checkInterval = config.getInt("zombies.performance.check-interval", 4);
        maxPerTick = config.getInt("zombies.performance.max-per-tick", 20);
        maxProcessRange = config.getDouble("zombies.performance.max-processing-range", 64.0);
    }

    public void startTask() {
        if (!enabled) return;

        // First run after 20 ticks, about one second, then every checkInterval ticks.
        aiTask = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tickAI, 20L, checkInterval);

        // Runs every 1200 ticks, about once a minute at 20 ticks per second.
        cleanupTask = plugin.getServer().getScheduler().runTaskTimer(plugin, this::cleanupDeadEntries, 1200L, 1200L);
        Logger.debug("Zombie AI task started (interval: " + checkInterval + " ticks)");
    }

    public void stopTask() {
        // Either task may be null if startTask returned early because the feature was disabled.
        if (aiTask != null) aiTask.cancel();
        if (cleanupTask != null) cleanupTask.cancel();
    }

    private void tickAI() {

        // The active-world list is read from the config again for each online player on every run.
        List<Player> activePlayers = new ArrayList<>();
        for (Player p : plugin.getServer().getOnlinePlayers()) {
            if (isActiveWorld(p.getWorld().getName())) {
                activePlayers.add(p);
            }
        }

        if (activePlayers.isEmpty()) return;

        int processed = 0;
        for (Player player : activePlayers) {
            // The cap counts zombies rather than players, so with the default of 20 and 25 zombies
            // near the first player, only 20 of them are handled and later players get none this
            // run.
            if (processed >= maxPerTick) break;

            for (Entity entity : player.getNearbyEntities(maxProcessRange, maxProcessRange, maxProcessRange)) {
                if (processed >= maxPerTick) break;
                if (!(entity instanceof Zombie zombie) || zombie.isDead()) continue;

                processZombieAI(zombie, activePlayers);
                processed++;
            }
        }
    }

    private void processZombieAI(Zombie zombie, List<Player> nearbyPlayers) {
        if (nightBoostEnabled) {
            applyNightBoost(zombie);
        }

        if (doorBreakEnabled) {
            tryBreakDoor(zombie);
        }
    }

    private void applyNightBoost(Zombie zombie) {
        long time = zombie.getWorld().getTime();

        // Bad weather counts as night too
        boolean isNight = (time > 13000 && time < 23000) || !zombie.getWorld().isClearWeather();
        boolean isBloodMoon = plugin.getEventManager().isEventActive()
                && plugin.getEventManager().getCurrentEvent().getId().equals("blood-moon");

        // Only update the speed when the day/night state changed, except during a blood moon. No
        // state is kept during a blood moon, so the first check after it resets the speed.
        Boolean wasNight = nightStates.get(zombie.getUniqueId());
        // For example, a zombie stored as night that is still at night returns here without its
        // speed being touched.
        if (wasNight != null && wasNight == isNight && !isBloodMoon) return;

        if (isBloodMoon) nightStates.remove(zombie.getUniqueId());
        else nightStates.put(zombie.getUniqueId(), isNight);

        var speedAttr = zombie.getAttribute(Attribute.MOVEMENT_SPEED);
        if (speedAttr != null) {
            // With the defaults, a plain zombie gets 0.23 by day and 0.2875 at night; a mutant
            // gets 0.322 by day and 0.4025 at night.
            double baseSpeed = isMutant(zombie) ? 0.23 * mutantSpeedMult : 0.23;
            double newSpeed = isNight ? baseSpeed * nightSpeedMultiplier : baseSpeed;

            if (isBloodMoon) {
                // A blood moon ignores isNight: a plain zombie gets 0.23 × 1.25 × 1.6 = 0.46.
                newSpeed = baseSpeed * nightSpeedMultiplier * 1.6;
            }

            // This sets an absolute value from the fixed 0.23 base, times the mutant multiplier for
            // mutants, rather than scaling the zombie's current speed.
            speedAttr.setBaseValue(newSpeed);
        }
    }

    /**
     * Only zombies with a target and no active cooldown are checked. The scan covers a 3×3 area at
     * foot and head height, 18 blocks, and stops at the first wooden door found.
     */
    private void tryBreakDoor(Zombie zombie) {
        Long cooldownEnd = doorCooldowns.get(zombie.getUniqueId());
        if (cooldownEnd != null && System.currentTimeMillis() < cooldownEnd)
            return;

        if (zombie.getTarget() == null)
            return;

        Location loc = zombie.getLocation();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = 0; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    var block = loc.getWorld().getBlockAt(
                            loc.getBlockX() + dx, loc.getBlockY() + dy, loc.getBlockZ() + dz);

                    if (isWoodenDoor(block.getType())) {
                        if (random.nextDouble() < doorBreakChance) {
                            block.getWorld().playSound(block.getLocation(),
                                    Sound.ENTITY_ZOMBIE_ATTACK_WOODEN_DOOR, 1f, 1f);
                            block.breakNaturally();
                            Logger.debug("Zombie broke a door at " + block.getLocation());
                        }
                        // The 3-second cooldown is set whether or not the roll broke the door, so
                        // a zombie beside a door rolls at most once every 3 seconds.
                        doorCooldowns.put(zombie.getUniqueId(), System.currentTimeMillis() + 3000);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The blood-moon bonus takes precedence over the night bonus: with the default of 2.0, it adds
     * 5.0 during a blood moon, or 2.0 when world time is above 13000. Here, night depends on time
     * only, not on weather.
     */
    public void onZombieAttack(Zombie attacker, Player victim, EntityDamageByEntityEvent event) {
        if (nightBoostEnabled) {
            boolean isNight = attacker.getWorld().getTime() > 13000;
            boolean isBloodMoon = plugin.getEventManager().isEventActive()
                    && plugin.getEventManager().getCurrentEvent().getId().equals("blood-moon");
            if (isBloodMoon) {
                event.setDamage(event.getDamage() + nightDamageBonus * 2.5);
            } else if (isNight) {
                event.setDamage(event.getDamage() + nightDamageBonus);
            }
        }

        if (!groupCallEnabled)
            return;
        // This passes with probability callChance; at 0.25, about one attack in four can lead to a
        // call.
        if (random.nextDouble() > callChance)
            return;

        Long lastCall = lastCalls.get(attacker.getUniqueId());
        if (lastCall != null && System.currentTimeMillis() - lastCall < 5000)
            return;

        // The timestamp is recorded before alerting, so even a call that finds no zombies starts
        // the 5-second gap.
        lastCalls.put(attacker.getUniqueId(), System.currentTimeMillis());
        alertNearbyZombies(attacker, victim);
    }

    /**
     * Retargets up to maxAlerted other living zombies within a box of callRadius around the caller
     * onto the same player.
     */
    private void alertNearbyZombies(Zombie caller, Player target) {
        int alertCount = 0;
        for (Entity entity : caller.getNearbyEntities(callRadius, callRadius, callRadius)) {
            if (alertCount >= maxAlerted)
                break;
            if (!(entity instanceof Zombie zombie))
                continue;
            if (zombie.equals(caller) || zombie.isDead())
                continue;

            zombie.setTarget(target);

            // The blood-moon check here only adds particles above each alerted zombie's head;
            // retargeting happens either way.
            boolean isBloodMoon = plugin.getEventManager().isEventActive()
                    && plugin.getEventManager().getCurrentEvent().getId().equals("blood-moon");
            if (isBloodMoon) {
                zombie.getWorld().spawnParticle(Particle.ANGRY_VILLAGER, zombie.getLocation().add(0, 2, 0),
                        2);
            }

            alertCount++;
        }

        // The call sound plays only when at least one zombie was alerted.
        if (alertCount > 0) {
            caller.getWorld().playSound(caller.getLocation(), Sound.ENTITY_ZOMBIE_AMBIENT, 1f, 0.7f);
            Logger.debug("Zombie called " + alertCount + " allies against " + target.getName());
        }
    }

    /**
     * The roll passes with probability mutantSpawnChance, 3% by default. The tag is set first, so
     * isMutant is already true for this zombie.
     */
    public void tryMakeMutant(Zombie zombie) {
        if (!mutantEnabled)
            return;
        if (random.nextDouble() > mutantSpawnChance)
            return;

        zombie.getPersistentDataContainer().set(mutantKey, PersistentDataType.BYTE, (byte) 1);

        var healthAttr = zombie.getAttribute(Attribute.MAX_HEALTH);
        if (healthAttr != null) {
            // For example, a base of 20 with a multiplier of 3.0 becomes 60, and the zombie is
            // then healed to that full new maximum.
            double newMaxHealth = healthAttr.getBaseValue() * mutantHealthMult;
            healthAttr.setBaseValue(newMaxHealth);
            zombie.setHealth(newMaxHealth);
        }

        var speedAttr = zombie.getAttribute(Attribute.MOVEMENT_SPEED);
        if (speedAttr != null) {
            // This scales the current base speed, but applyNightBoost later replaces it with a
            // value computed from 0.23 × mutantSpeedMult.
            speedAttr.setBaseValue(speedAttr.getBaseValue() * mutantSpeedMult);
        }

        var damageAttr = zombie.getAttribute(Attribute.ATTACK_DAMAGE);
        if (damageAttr != null) {
            damageAttr.setBaseValue(damageAttr.getBaseValue() * mutantDamageMult);
        }

        boolean glow = plugin.getConfig().getBoolean("zombies.mutant-zombies.glow", true);
        if (glow) {
            zombie.setGlowing(true);
        }

        // The name text comes from the message manager and is converted to a component by
        // Logger.component.
        String mutantName = plugin.getMessageManager().get("mutant-zombie.name");
        zombie.customName(Logger.component(mutantName));

        zombie.setCustomNameVisible(true);
        zombie.getWorld().spawnParticle(Particle.ANGRY_VILLAGER, zombie.getLocation().add(0, 1, 0), 10);

        // Every player within 40 blocks gets the spawn message, with {player} replaced by that
        // player's own name.
        for (Player player : zombie.getWorld().getNearbyPlayers(zombie.getLocation(), 40)) {
            plugin.getMessageManager().send(player, "mutant-zombie.spawn", Map.of("{player}", player.getName()));
        }

        Logger.debug("Mutant zombie spawned at " + zombie.getLocation());
    }

    public boolean isMutant(Zombie zombie) {
        return zombie.getPersistentDataContainer().has(mutantKey, PersistentDataType.BYTE);
    }

    private void cleanupDeadEntries() {
        long now = System.currentTimeMillis();
        // Door entries are dropped once they expire. Call entries are dropped after 10 seconds,
        // twice the 5-second gap, so no active call cooldown is removed.
        doorCooldowns.values().removeIf(expiry -> now > expiry);
        lastCalls.values().removeIf(timestamp -> now - timestamp > 10000);
        // Night states have no timestamps, so the whole map is cleared once it passes 500 entries;
        // each affected zombie just has its speed applied again on its next check.
        if (nightStates.size() > 500) {
            nightStates.clear();
        }
    }

    /**
     * Only the listed wooden door types count, so iron doors and any other material return false.
     */
    private boolean isWoodenDoor(Material material) {
        return switch (material) {
            case OAK_DOOR, SPRUCE_DOOR, BIRCH_DOOR, JUNGLE_DOOR,
                    ACACIA_DOOR, DARK_OAK_DOOR, MANGROVE_DOOR, CHERRY_DOOR, BAMBOO_DOOR ->
                true;
            default -> false;
        };
    }

    /**
     * Matches the world name exactly, including case, against the configured list.
     */
    private boolean isActiveWorld(String worldName) {
        return plugin.getConfig().getStringList("general.active-worlds").contains(worldName);
    }

    /**
     * Exposes settings read by loadConfig to callers outside this class.
     */
    public double getLowHealthThreshold() {
        return lowHealthThreshold;
    }

    public double getLowHealthRange() {
        return lowHealthRange;
    }

    public double getNormalRange() {
        return normalRange;
    }

    public double getNightDamageBonus() {
        return nightDamageBonus;
    }

    public boolean isNightBoostEnabled() {
        return nightBoostEnabled;
    }
}
