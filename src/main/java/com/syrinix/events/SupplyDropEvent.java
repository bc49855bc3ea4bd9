/*
 * Places one loot chest near a randomly chosen player in the event world. onStart sets the
 * countdown, picks a target and a landing spot, then schedules landDrop 100 ticks later. landDrop
 * places a chest, fills it from the configured loot table and broadcasts its block coordinates.
 * tick counts down and asks the event manager to stop at zero, and onStop only broadcasts. If
 * there are no players or no spot is found, the countdown still runs but no chest appears.
 */
package com.syrinix.events;

import com.syrinix.SyriNixPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Supply Drop Event: A loot chest lands at a random location near a player.
 * Announced to all players with coordinates and particle effects.
 */
public class SupplyDropEvent extends ApocalypseEvent {

    private final Random random = new Random();
    /**
     * Stays null when no player or no spot was found; landDrop checks it before placing anything.
     */
    private Location dropLocation;
    private Block chestBlock;

    public SupplyDropEvent(SyriNixPlugin plugin) {
        super(plugin);
    }

    @Override
    public String getId() { return "supply-drop"; }

    @Override
    public String getDisplayName() { return "Supply Drop"; }

    @Override
    protected void onStart(World world) {
        int duration = plugin.getConfig().getInt("events.supply-drop.duration", 60);
        setSecondsRemaining(duration);

        plugin.getMessageManager().broadcast("events.supply-drop-start");

        // Pick a random player to drop near
        List<Player> players = world.getPlayers();
        // The timer and start message are already set, so the event runs its full duration even
        // with no drop.
        if (players.isEmpty()) return;

        Player target = players.get(random.nextInt(players.size()));
        int radius = plugin.getConfig().getInt("events.supply-drop.drop-radius", 100);

        // Find a random air location near the target
        dropLocation = findDropLocation(target.getLocation(), radius);
        if (dropLocation == null) return;

        // Delay drop by 5 seconds
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // landDrop also checks active, so stopping the event within those 5 seconds prevents
            // the chest from being placed.
            landDrop(world);
        }, 100L); // 5 seconds
    }

    private Location findDropLocation(Location center, int radius) {
        for (int attempts = 0; attempts < 20; attempts++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            // With the default radius of 100, the drop lands between 20 and 100 blocks from the
            // target.
            double distance = 20 + random.nextDouble() * (radius - 20);
            double x = center.getX() + Math.cos(angle) * distance;
            double z = center.getZ() + Math.sin(angle) * distance;
            int y = center.getWorld().getHighestBlockYAt((int) Math.floor(x), (int) Math.floor(z));
            Location loc = new Location(center.getWorld(), x, y + 1, z);
            // A spot qualifies only if it is air with a solid block below. After 20 failed tries
            // the method gives up and returns null.
            if (loc.getBlock().getType().isAir() && loc.clone().subtract(0,1,0).getBlock().getType().isSolid()) {
                return loc;
            }
        }
        return null;
    }

    private void landDrop(World world) {
        if (dropLocation == null || !active) return;

        // Place the chest
        chestBlock = dropLocation.getBlock();
        chestBlock.setType(Material.CHEST);

        if (chestBlock.getState() instanceof Chest chest) {
            fillChest(chest);
        }

        // Effects
        world.spawnParticle(Particle.EXPLOSION, dropLocation, 5, 1, 1, 1, 0.1);
        world.playSound(dropLocation, Sound.ENTITY_GENERIC_EXPLODE, 2.0f, 0.7f);

        plugin.getMessageManager().broadcast("events.supply-drop-land",
            Map.of("{x}", String.valueOf(dropLocation.getBlockX()),
                   "{y}", String.valueOf(dropLocation.getBlockY()),
                   "{z}", String.valueOf(dropLocation.getBlockZ())));
    }

    private void fillChest(Chest chest) {
        List<String> lootTable = plugin.getConfig().getStringList("events.supply-drop.loot-table");
        List<ItemStack> items = parseLootTable(lootTable);

        Inventory inv = chest.getInventory();
        List<Integer> slots = new ArrayList<>();
        // A single chest has 27 slots. Each item takes a distinct random slot, and any items past
        // 27 are left out.
        for (int i = 0; i < 27; i++) slots.add(i);

        for (ItemStack item : items) {
            if (slots.isEmpty()) break;
            int slot = slots.remove(random.nextInt(slots.size()));
            inv.setItem(slot, item);
        }
    }

    private List<ItemStack> parseLootTable(List<String> lootTable) {
        List<ItemStack> items = new ArrayList<>();
        for (String entry : lootTable) {
            try {
                // Entries take the form "material:min-max" or "material:n". For example,
                // "bread:2-5" yields 2 + nextInt(4), so 2 to 5. If max is below min, nextInt(1)
                // keeps the amount at min. A bad number throws and the entry is skipped.
                String[] parts = entry.split(":");
                if (parts.length < 2) continue;
                Material mat = Material.matchMaterial(parts[0]);
                if (mat == null) continue;

                String[] range = parts[1].split("-");
                int min = Integer.parseInt(range[0]);
                int max = range.length > 1 ? Integer.parseInt(range[1]) : min;
                int amount = min + random.nextInt(Math.max(1, max - min + 1));
                items.add(new ItemStack(mat, amount));
            } catch (Exception e) {
                // Skip malformed entries
            }
        }
        return items;
    }

    @Override
    public void tick() {
        if (!active) return;
        secondsRemaining--;
        // The countdown starts at onStart, so the 5-second landing delay counts toward the
        // duration. With the default of 60, the chest is up for about 55 seconds before the end
        // message.
        if (secondsRemaining <= 0) {
            plugin.getEventManager().stopCurrentEvent();
        }
    }

    @Override
    protected void onStop(World world) {
        // Chest stays in the world
        plugin.getMessageManager().broadcast("events.supply-drop-end");
    }
}
