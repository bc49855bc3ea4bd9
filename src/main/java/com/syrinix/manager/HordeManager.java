/*
 * Spawns groups of zombies around a location, tracks each group by its members' UUIDs and steers
 * them toward nearby players. spawnWave builds a Horde record and adds it to the shared
 * activeHordes list only if at least one zombie was placed. The repeating tickHordes task drops
 * members that no longer resolve to a live zombie, removes empty hordes and hands out targets.
 * stopTask cancels that task and then calls cleanup, which removes tracked zombies and empties the
 * list. handleSoundAttraction acts on every zombie near a noise, horde member or not.
 */
package com.syrinix.manager;

import com.syrinix.SyriNixPlugin;
import com.syrinix.api.enemy.EnemyType;
import com.syrinix.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.scheduler.BukkitTask;

public class HordeManager {

    private final SyriNixPlugin plugin;
    private final Random random = new Random();
    /**
     * Hordes stay here until tickHordes finds no live members or cleanup clears the list; the
     * per-world cap in spawnWave counts these entries.
     */
    private final List<Horde> activeHordes = new ArrayList<>();

    private BukkitTask task;
    private int maxPerWorld;
    private int maxPerChunk;
    private int soundRange;

    public HordeManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    /**
     * The constructor calls this; calling it again changes the limits only for later spawns and
     * sound events.
     */
    public void loadConfig() {
        this.maxPerWorld = plugin.getConfig().getInt("hordes.max-per-world", 4);
        this.maxPerChunk = plugin.getConfig().getInt("hordes.max-per-chunk", 8);
        this.soundRange = plugin.getConfig().getInt("hordes.sound-detection-range", 64);
    }

    public void startTask() {
        // First run after 20 ticks, then every 5 ticks, which is four runs a second at the normal
        // 20 ticks per second.
        this.task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tickHordes, 20L, 5L);
    }

    public void stopTask() {
        if (task != null) task.cancel();
        cleanup();
    }

    public Horde spawnWave(Location center, int amount, double difficulty) {
        if (center == null || center.getWorld() == null || amount <= 0) return null;
        // Hordes are counted per world UUID. With the default cap of 4, a fifth spawn in the same
        // world is refused, while other worlds are unaffected. Hordes not yet pruned by tickHordes
        // still count.
        long active = activeHordes.stream().filter(h -> h.worldId().equals(center.getWorld().getUID())).count();
        if (active >= maxPerWorld) {
            Logger.debug("Skipped horde spawn: max active hordes reached in " + center.getWorld().getName());
            return null;
        }
        // The centre is cloned, so later changes to the caller's Location do not move the origin
        // that tickHordes targets from.
        Horde horde = new Horde(center.getWorld().getUID(), center.clone());
        int spawned = 0;
        for (int i = 0; i < amount; i++) {
            // Each zombie gets its own random spot 18 to 50 blocks out. A failed search or a full
            // chunk skips that zombie without a retry, so fewer than amount may spawn.
            Location spawn = findSpawn(center, 18, 50);
            if (spawn == null || isChunkCapped(spawn.getChunk())) continue;
            Zombie zombie = (Zombie) spawn.getWorld().spawnEntity(spawn, EntityType.ZOMBIE);
            // The type is rolled per zombie, so one horde can mix types.
            EnemyType type = pickType(difficulty);
            plugin.getEnemyRegistry().applyTemplate(zombie, type);
            horde.members().add(zombie.getUniqueId());
            spawned++;
        }
        // A horde with no members is never registered.
        if (spawned > 0) {
            activeHordes.add(horde);
            Logger.info("&cHorde spawned: " + spawned + " infected near " + center.getBlockX() + ", " + center.getBlockZ());
            return horde;
        }
        return null;
    }

    public void handleSoundAttraction(Location source, double loudness) {
        if (!plugin.getConfig().getBoolean("hordes.sound-reactivity", true) || source == null || source.getWorld() == null) return;
        // Loudness is raised to at least 0.25 and the range to at least 8 blocks. With the default
        // range of 64, loudness 0.1 gives 16 blocks and loudness 2 gives 128.
        double range = Math.max(8, soundRange * Math.max(0.25, loudness));
        for (Entity entity : source.getWorld().getNearbyEntities(source, range, range, range)) {
            if (entity instanceof Zombie zombie && !zombie.isDead()) {
                // Every zombie in range gets the same player, the one nearest the sound rather
                // than the zombie. When nobody is in range, the null from nearestPlayer is passed
                // to setTarget as well.
                zombie.setTarget(nearestPlayer(source, range));
            }
        }
    }

    public void cleanup() {
        for (Horde horde : activeHordes) {
            World world = plugin.getServer().getWorld(horde.worldId());
            // Hordes whose world is not loaded are skipped, and their members are not removed.
            if (world == null) continue;
            for (UUID uuid : horde.members()) {
                Entity entity = plugin.getServer().getEntity(uuid);
                if (entity instanceof Zombie zombie && zombie.isValid()) zombie.remove();
            }
        }
        activeHordes.clear();
    }

    private void tickHordes() {
        Iterator<Horde> iterator = activeHordes.iterator();
        while (iterator.hasNext()) {
            Horde horde = iterator.next();
            // Pruning runs first, so the empty check and targeting see only live zombies. A UUID
            // that no longer resolves to a Zombie is dropped for good.
            horde.members().removeIf(uuid -> {
                Entity entity = plugin.getServer().getEntity(uuid);
                return !(entity instanceof Zombie zombie) || zombie.isDead() || !zombie.isValid();
            });
            if (horde.members().isEmpty()) {
                iterator.remove();
                continue;
            }

            // The target is the player nearest the horde's origin within 96 blocks, not the player
            // nearest each zombie.
            Player target = nearestPlayer(horde.origin(), 96);
            if (target == null) continue;
            int directed = 0;
            for (UUID uuid : horde.members()) {
                // At most 10 idle zombies get a target per horde per run. A 25-member horde with
                // no targets is fully assigned over three runs (10, 10, 5).
                if (directed >= 10) break;
                Entity entity = plugin.getServer().getEntity(uuid);
                // Zombies that already have a target keep it.
                if (entity instanceof Zombie zombie && zombie.getTarget() == null) {
                    zombie.setTarget(target);
                    directed++;
                }
            }
        }
    }

    private Location findSpawn(Location center, int minDistance, int maxDistance) {
        // Up to 16 random tries on a ring around the centre; returns null if none of them is open.
        for (int i = 0; i < 16; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // The span is floored at 1 block. For 18 and 50 the distance is 18 plus up to 32, so
            // 18 to 50 blocks.
            double distance = minDistance + random.nextDouble() * Math.max(1, maxDistance - minDistance);
            double x = center.getX() + Math.cos(angle) * distance;
            double z = center.getZ() + Math.sin(angle) * distance;
            World world = center.getWorld();
            // One above the highest block in that column, so spawns land on the surface.
            int y = world.getHighestBlockYAt((int) Math.floor(x), (int) Math.floor(z)) + 1;
            Location candidate = new Location(world, x, y, z);
            // Both the feet and the head block must be passable, leaving room for a two-block-tall
            // zombie.
            if (candidate.getBlock().isPassable() && candidate.clone().add(0, 1, 0).getBlock().isPassable()) {
                return candidate;
            }
        }
        return null;
    }

    private boolean isChunkCapped(Chunk chunk) {
        int zombies = 0;
        // Counts every zombie in the chunk, not just horde members.
        for (Entity entity : chunk.getEntities()) {
            if (entity instanceof Zombie) zombies++;
        }
        return zombies >= maxPerChunk;
    }

    private Player nearestPlayer(Location location, double range) {
        Player nearest = null;
        // best starts at range squared, so only players strictly inside that sphere win, which
        // narrows the cube-shaped search.
        double best = range * range;
        for (Entity entity : location.getWorld().getNearbyEntities(location, range, range, range)) {
            if (entity instanceof Player player) {
                double distance = player.getLocation().distanceSquared(location);
                if (distance < best) {
                    best = distance;
                    nearest = player;
                }
            }
        }
        return nearest;
    }

    /**
     * Tiers are tried from hardest down, each with its own roll, so the real odds are lower than
     * the figures. At difficulty 4: brute 8%, armored 0.92*0.12 ≈ 11%, spitter ≈ 14.6%, screamer ≈
     * 13.3%, runner ≈ 53%. Below difficulty 2 the split is 20% screamer and 80% runner.
     */
    private EnemyType pickType(double difficulty) {
        if (difficulty >= 4 && random.nextDouble() < 0.08) return EnemyType.BRUTE;
        if (difficulty >= 3 && random.nextDouble() < 0.12) return EnemyType.ARMORED_ZOMBIE;
        if (difficulty >= 2 && random.nextDouble() < 0.18) return EnemyType.TOXIC_SPITTER;
        if (random.nextDouble() < 0.20) return EnemyType.SCREAMER;
        return EnemyType.INFECTED_RUNNER;
    }

    public int activeHordeCount() {
        return activeHordes.size();
    }

    /**
     * members is a mutable list, so spawnWave and tickHordes add and prune in place. The
     * two-argument constructor starts it empty.
     */
    public record Horde(UUID worldId, Location origin, List<UUID> members) {
        Horde(UUID worldId, Location origin) {
            this(worldId, origin, new ArrayList<>());
        }
    }
}
