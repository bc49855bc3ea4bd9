/*
 * Tracks player-placed defensive blocks as structures with hit points, keyed by world and block
 * position, and wears them down when zombies stand next to them. A structure enters through
 * registerStructure, loses health through damageStructure, and regains it through repairNearest,
 * which consumes a tier-specific material from the player's inventory. damageStructure is called
 * by outside code and by the repeating siege task. When health reaches zero the entry is dropped
 * and the block is broken. isProtected tells whether a location lies within the configured
 * perimeter radius of any structure in the same world, and siege damage happens only after
 * startTask has run.
 */
package com.syrinix.manager;

import com.syrinix.SyriNixPlugin;
import com.syrinix.api.base.StructureTier;
import com.syrinix.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class BaseManager {
    private final SyriNixPlugin plugin;
    /**
     * Keyed by world UID plus integer block coordinates rather than by Location, so a Block and
     * its Location map to the same entry regardless of yaw, pitch or fractional coordinates.
     */
    private final Map<BlockKey, Structure> structures = new HashMap<>();
    /**
     * Null until startTask runs with the feature enabled; stopTask cancels it but leaves the
     * reference set.
     */
    private BukkitTask siegeTask;
    private boolean enabled;
    private int perimeterRadius;

    public BaseManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    /**
     * Runs from the constructor; calling it again refreshes the flag and radius but does not start
     * or stop the siege task.
     */
    public void loadConfig() {
        this.enabled = plugin.getConfig().getBoolean("base-building.enabled", true);
        this.perimeterRadius = plugin.getConfig().getInt("base-building.perimeter-radius", 30);
    }

    public void startTask() {
        if (!enabled) return;
        // Fires every 40 ticks after an initial 40-tick delay, which is every two seconds at 20
        // ticks per second.
        siegeTask = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tickSiegePressure, 40L, 40L);
    }

    public void stopTask() {
        if (siegeTask != null) siegeTask.cancel();
    }

    /**
     * A structure already registered on the same block is replaced, with health reset to the
     * current configured maximum for the new tier. Returns false only when the feature is disabled
     * or the block is null.
     */
    public boolean registerStructure(Player owner, Block block, StructureTier tier) {
        if (!enabled || block == null) return false;
        int health = maxHealth(tier);
        structures.put(BlockKey.of(block), new Structure(owner.getUniqueId(), block.getLocation(), tier, health, health));
        owner.sendMessage(Logger.component("&aBase structure registered: &f" + tier.name() + " &7(" + health + " HP)"));
        return true;
    }

    public void damageStructure(Block block, double damage, String reason) {
        Structure structure = structures.get(BlockKey.of(block));
        if (structure == null) return;

        // Fractional damage rounds up before subtracting, so 0.2 still removes 1 HP, and health is
        // floored at 0. Example: 100 HP with 4.5 damage gives 100 - 5 = 95.
        int newHealth = Math.max(0, structure.health() - (int) Math.ceil(damage));
        structures.put(BlockKey.of(block), structure.withHealth(newHealth));
        // On breach the entry is removed before the block is broken, so the map no longer lists
        // it.
        if (newHealth <= 0) {
            structures.remove(BlockKey.of(block));
            block.breakNaturally();
            Logger.info("&cStructure breached at " + format(block.getLocation()) + " by " + reason);
        }
    }

    public boolean repairNearest(Player player) {
        // Only structures strictly closer than 5 blocks in the player's world count. Returns true
        // whenever one was found, including when the player lacks materials, so false means only
        // that no structure was in range.
        Structure nearest = nearestStructure(player.getLocation(), 5);
        if (nearest == null) return false;

        Material repairMaterial = repairMaterial(nearest.tier());
        int cost = repairCost(nearest.tier());
        if (!player.getInventory().containsAtLeast(new ItemStack(repairMaterial), cost)) {
            player.sendMessage(Logger.component("&cNeed " + cost + " " + repairMaterial.name() + " to repair."));
            return true;
        }

        player.getInventory().removeItem(new ItemStack(repairMaterial, cost));
        // Heals a quarter of the tier's currently configured health, capped by the maxHealth
        // stored at registration. Example: a default wood wall at 40/100 heals 25 to 65; at 90/100
        // it stops at 100.
        int healed = Math.min(nearest.maxHealth(), nearest.health() + (maxHealth(nearest.tier()) / 4));
        // The key is rebuilt from the stored location, which addresses the same entry
        // registerStructure created from the block.
        structures.put(BlockKey.of(nearest.location()), nearest.withHealth(healed));
        player.sendMessage(Logger.component("&aRepaired structure to &f" + healed + "/" + nearest.maxHealth() + " HP&a."));
        return true;
    }

    public boolean isProtected(Location location) {
        return nearestStructure(location, perimeterRadius) != null;
    }

    public int structureCount() {
        return structures.size();
    }

    private void tickSiegePressure() {
        if (structures.isEmpty()) return;
        // Iterate over a snapshot: damageStructure may remove breached structures from the map.
        Iterator<Map.Entry<BlockKey, Structure>> iterator = new ArrayList<>(structures.entrySet()).iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockKey, Structure> entry = iterator.next();
            Structure structure = entry.getValue();
            // A structure whose block has become air is dropped without any damage step.
            Block block = structure.location().getBlock();
            if (block.getType().isAir()) {
                structures.remove(entry.getKey());
                continue;
            }

            // Counts zombies in a 5 by 5 by 5 box around the block's corner location, and damage
            // is that count times the tier's per-zombie value. Example: 3 zombies at a default
            // wood wall deal 15 per run, so 100 HP falls on the seventh run, about 14 seconds.
            long nearbyZombies = block.getWorld().getNearbyEntities(block.getLocation(), 2.5, 2.5, 2.5).stream()
                    .filter(entity -> entity instanceof Zombie)
                    .count();
            if (nearbyZombies > 0L) {
                damageStructure(block, nearbyZombies * zombieDamage(structure.tier()), "siege pressure");
            }
        }
    }

    private Structure nearestStructure(Location location, int radius) {
        // Starts the search bound at the squared radius, so only structures strictly inside
        // qualify and no square root is needed; radius 5 gives a bound of 25. Structures in other
        // worlds are skipped, and on equal distance the first one met in map order wins.
        double best = radius * radius;
        Structure nearest = null;
        for (Structure structure : structures.values()) {
            if (!structure.location().getWorld().equals(location.getWorld())) continue;
            double distance = structure.location().distanceSquared(location);
            if (distance < best) {
                best = distance;
                nearest = structure;
            }
        }
        return nearest;
    }

    private int maxHealth(StructureTier tier) {
        // The path uses the lower-case tier name, e.g. base-building.structures.stone-wall.health;
        // the switch supplies the default when the key is absent, such as 250 for stone.
        String path = "base-building.structures." + tier.name().toLowerCase() + "-wall.health";
        FileConfiguration config = plugin.getConfig();
        return config.getInt(path, switch (tier) {
            case WOOD -> 100;
            case STONE -> 250;
            case METAL -> 500;
        });
    }

    private int zombieDamage(StructureTier tier) {
        // Damage per zombie per siege run; by default weaker tiers take more, from 5 for wood down
        // to 1 for metal.
        String path = "base-building.structures." + tier.name().toLowerCase() + "-wall.zombie-damage";
        FileConfiguration config = plugin.getConfig();
        return config.getInt(path, switch (tier) {
            case WOOD -> 5;
            case STONE -> 3;
            case METAL -> 1;
        });
    }

    private int repairCost(StructureTier tier) {
        // The default cost of 5 applies to every tier whose repair-cost key is missing.
        return plugin.getConfig().getInt("base-building.structures." + tier.name().toLowerCase() + "-wall.repair-cost", 5);
    }

    private Material repairMaterial(StructureTier tier) {
        return switch (tier) {
            case WOOD -> Material.OAK_LOG;
            case STONE -> Material.COBBLESTONE;
            case METAL -> Material.IRON_INGOT;
        };
    }

    private String format(Location location) {
        return location.getWorld().getName() + " " + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
    }

    /**
     * Immutable; a health change is made through withHealth and a put back into the map, keeping
     * owner, location, tier and the stored maximum.
     */
    private record Structure(UUID owner, Location location, StructureTier tier, int health, int maxHealth) {
        Structure withHealth(int health) {
            return new Structure(owner, location, tier, health, maxHealth);
        }
    }

    /**
     * As a record it compares world UID and block coordinates in equals and hashCode, which is
     * what makes it work as the map key.
     */
    private record BlockKey(UUID worldId, int x, int y, int z) {
        static BlockKey of(Block block) {
            return new BlockKey(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ());
        }

        static BlockKey of(Location location) {
            return new BlockKey(location.getWorld().getUID(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
        }
    }
}
