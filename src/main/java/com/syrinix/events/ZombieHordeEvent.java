/*
 * Runs a zombie horde that is spawned around each player in the world when it starts, then tracked
 * until it is wiped out or the timer runs out. onStart splits the configured horde size across the
 * players and spawns each share in a ring around its player. It records the total that actually
 * spawned in hordeTotal. Each tick removes dead or invalid zombies from the shared list, shows
 * survivors against hordeTotal on every boss bar, and stops the event once the list is empty or
 * time is up. onStop removes any zombies still alive, clears the list, and rewards the players.
 */
package com.syrinix.events;

import com.syrinix.SyriNixPlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;

public class ZombieHordeEvent extends ApocalypseEvent {

    private final Random random = new Random();
    /**
     * Holds only the zombies this event spawned. It is filled in onStart, pruned in tick and
     * emptied in onStop.
     */
    private final List<Zombie> spawnedZombies = new ArrayList<>();
    /**
     * Denominator for the bar fraction, fixed when onStart finishes.
     */
    private int hordeTotal;

    public ZombieHordeEvent(SyriNixPlugin plugin) {
        super(plugin);
    }

    @Override
    public String getId() { return "zombie-horde"; }

    @Override
    public String getDisplayName() { return "Zombie Horde"; }

    @Override
    protected void onStart(World world) {
        // Missing config keys fall back to the defaults shown, for example 180 seconds and 20
        // zombies.
        int duration = plugin.getConfig().getInt("events.zombie-horde.duration", 180);
        setSecondsRemaining(duration);
        int hordeSize = plugin.getConfig().getInt("events.zombie-horde.horde-size", 20);
        int spawnRadius = plugin.getConfig().getInt("events.zombie-horde.spawn-radius", 50);
        int minDistance = plugin.getConfig().getInt("events.zombie-horde.min-spawn-distance", 15);

        plugin.getMessageManager().broadcast("events.zombie-horde-start");

        List<Player> players = world.getPlayers();
        // With nobody in the world nothing spawns, so the first tick finds the list empty and
        // stops the event.
        if (players.isEmpty()) return;

        // Spawn zombies around each player proportionally
        int perPlayer = Math.max(1, hordeSize / players.size());

        // perPlayer uses integer division with a floor of 1. Twenty zombies for 3 players gives 6
        // each (18 in all), while 30 players get 1 each (30 in all).
        for (Player player : players) {
            spawnZombiesAroundPlayer(player, perPlayer, spawnRadius, minDistance);
            player.showTitle(Title.title(
                    Component.text("§e§lZOMBIE HORDE"),
                    Component.text("§7They found you."),
                    Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(3), Duration.ofSeconds(1))
            ));
            player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_AMBIENT, 1.0f, 0.5f);
            player.playSound(player.getLocation(), Sound.BLOCK_BELL_RESONATE, 1.0f, 0.7f);

            // The count is read while spawning is still in progress, so a player's bar shows only
            // the zombies spawned so far, including those around earlier players.
            plugin.getBossBarManager().showPermanent(player, "event",
                    "&e⚠ Zombie Horde &8— &7" + spawnedZombies.size() + " Remaining",
                    1.0f, BossBar.Color.YELLOW);
        }
        // Only zombies that actually spawned are counted, so rejected spawn spots do not inflate
        // the total.
        hordeTotal = spawnedZombies.size();
    }

    /**
     * The maximum radius comes before the minimum in the parameters. Distance is uniform between
     * them, so the defaults give 15 + r × 35 blocks in a random direction.
     */
    private void spawnZombiesAroundPlayer(Player player, int count, int maxRadius, int minRadius) {
        Location center = player.getLocation();

        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double distance = minRadius + random.nextDouble() * (maxRadius - minRadius);

            double x = center.getX() + Math.cos(angle) * distance;
            double z = center.getZ() + Math.sin(angle) * distance;
            // The spawn point is one block above the highest block at that column.
            int y = center.getWorld().getHighestBlockYAt((int) Math.floor(x), (int) Math.floor(z));

            Location spawnLoc = new Location(center.getWorld(), x, y + 1, z);

            // A spot whose block is not passable is dropped without a retry, so fewer than count
            // zombies may spawn.
            if (spawnLoc.getBlock().isPassable()) {
                // Every zombie that spawns is offered to the zombie AI manager, which may turn it
                // into a mutant, before it is tracked.
                Zombie zombie = (Zombie) center.getWorld().spawnEntity(spawnLoc, EntityType.ZOMBIE);
                // Try to make some mutants even in the horde
                plugin.getZombieAIManager().tryMakeMutant(zombie);
                spawnedZombies.add(zombie);
            }
        }
    }

    @Override
    public void tick() {
        if (!active || activeWorld == null) return;

        secondsRemaining--;

        // Removing dead or invalid entries here keeps the remaining count and the end check based
        // only on live zombies.
        spawnedZombies.removeIf(z -> z == null || z.isDead() || !z.isValid());
        int remaining = spawnedZombies.size();

        // Update boss bars
        if (!spawnedZombies.isEmpty()) {
            // The ratio compares survivors with the whole horde spawned at the start. 10 spawned
            // and 2 dead gives 0.8.
            float progress = (float) remaining / hordeTotal;
            // Once the list is empty, the bars are left unchanged because the event stops in this
            // same tick.
            for (Player p : activeWorld.getPlayers()) {
                plugin.getBossBarManager().updateBar(p, "event",
                        "&e⚠ Zombie Horde &8— &7" + remaining + " Remaining", progress);
            }
        }

        // End conditions: all zombies dead OR time expired
        if (spawnedZombies.isEmpty() || secondsRemaining <= 0) {
            // Stopping is delegated to the event manager in both cases.
            plugin.getEventManager().stopCurrentEvent();
        }
    }

    @Override
    protected void onStop(World world) {
        // Clean up any remaining zombies
        for (Zombie z : spawnedZombies) {
            // Only zombies that are still alive and valid are removed from the world.
            if (z != null && z.isValid() && !z.isDead()) {
                z.remove();
            }
        }
        // Clearing the list means a later start begins counting from zero.
        spawnedZombies.clear();

        plugin.getMessageManager().broadcast("events.zombie-horde-end");

        for (Player p : world.getPlayers()) {
            plugin.getBossBarManager().removeBar(p, "event");
            p.showTitle(Title.title(
                    Component.text("§a§lHORDE DEFEATED"),
                    Component.text("§7You survived the attack."),
                    Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(3), Duration.ofSeconds(1))
            ));
            p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 0.8f, 1.0f);

            // Xp Reward
            plugin.getSkillManager().awardXp(p, "combat", 75.0);
            plugin.getSkillManager().awardXp(p, "survival", 25.0);
            plugin.getPlayerDataManager().getPlayerData(p.getUniqueId()).incrementEventsSurvived();
        }
    }
}
