/*
 * Runs per-player camera sequences for world events: it saves each player's state, puts them in
 * spectator mode locked onto an invisible marker armor stand, and moves that stand along an
 * event-specific path each tick. Three maps keyed by player UUID hold the saved state, the
 * animation task and the camera entity; playForPlayer fills all three and restorePlayer empties
 * all three, so each start needs a later restore. playEventIntro and playPreview schedule that
 * restore after the configured duration, and restoreAll restores every online player still in a
 * sequence.
 */
package com.syrinix.manager;

import com.syrinix.SyriNixPlugin;
import com.syrinix.api.event.EventType;
import com.syrinix.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * Creates cinematic camera sequences.
 */
public class CinematicManager {
    private final SyriNixPlugin plugin;
    /**
     * An entry here marks a player as currently in a cinematic; playForPlayer checks it to refuse
     * a second start.
     */
    private final Map<UUID, PlayerState> savedStates = new HashMap<>();
    private final Map<UUID, BukkitTask> runningTasks = new HashMap<>();
    /**
     * Camera stands are removed on restore so none linger in the world.
     */
    private final Map<UUID, ArmorStand> cameras = new HashMap<>();

    public CinematicManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    public void loadConfig() {
        // Timing values are read from cinematics.* when each event plays.
    }

    /**
     * The after callback runs once: immediately when cinematics are disabled or no player without
     * the bypass permission is in the world, otherwise in the delayed task after every listed
     * player has been restored.
     */
    public void playEventIntro(World world, EventType type, Runnable after) {
        if (!plugin.getConfig().getBoolean("cinematics.enabled", true)) {
            after.run();
            return;
        }

        List<Player> players = world.getPlayers().stream()
                .filter(player -> !player.hasPermission("syrinix.bypass.cinematics"))
                .toList();
        if (players.isEmpty()) {
            after.run();
            return;
        }

        for (Player player : players) {
            playForPlayer(player, type);
        }

        // The delay matches each player's animation length, duration seconds times 20 ticks; 10
        // seconds is 200 ticks.
        int durationSeconds = duration(type);
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            for (Player player : players) restorePlayer(player);
            after.run();
        }, durationSeconds * 20L);
    }

    /**
     * Plays the cinematic for one player and gives their state back after its duration, as
     * playEventIntro does.
     */
    public void playPreview(Player player, EventType type) {
        playForPlayer(player, type);
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> restorePlayer(player), duration(type) * 20L);
    }

    public void playForPlayer(Player player, EventType type) {
        // A second call during a running sequence returns here, so the pre-cinematic state is not
        // overwritten by the spectator state.
        if (savedStates.containsKey(player.getUniqueId())) return;

        // State is captured before leaving the vehicle or changing game mode, so restore returns
        // the player to how they were beforehand.
        savedStates.put(player.getUniqueId(), PlayerState.capture(player));
        player.leaveVehicle();
        ArmorStand camera = spawnCamera(player, type);
        cameras.put(player.getUniqueId(), camera);
        player.setGameMode(GameMode.SPECTATOR);
        // A spectator target only takes effect in spectator mode, hence the game mode is switched
        // first.
        player.setSpectatorTarget(camera);
        // Darkness lasts the whole sequence, duration seconds times 20 ticks, at amplifier 0,
        // ambient and without particles.
        player.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, duration(type) * 20, 0, true, false));
        applyAtmosphere(player, type);
        animateCamera(player, camera, buildPath(player.getLocation(), type), duration(type));
    }

    public void restoreAll() {
        // Iterates a copy because restorePlayer removes entries from savedStates; players who are
        // not online stay in the map.
        for (UUID uuid : new ArrayList<>(savedStates.keySet())) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) restorePlayer(player);
        }
    }

    public void restorePlayer(Player player) {
        UUID uuid = player.getUniqueId();
        // The timer is cancelled first so it stops moving the camera; the timer itself calls this
        // method when the player goes offline or the camera disappears.
        BukkitTask task = runningTasks.remove(uuid);
        if (task != null) task.cancel();

        ArmorStand camera = cameras.remove(uuid);
        if (camera != null && camera.isValid()) camera.remove();

        PlayerState state = savedStates.remove(uuid);
        // Without saved state the task and camera have still been cleaned up, but the player is
        // left as is.
        if (state == null) return;

        // The spectator target is cleared before teleporting and switching the game mode back.
        player.setSpectatorTarget(null);
        safeTeleport(player, state.location());
        player.setVelocity(state.velocity());
        player.setGameMode(state.gameMode());
        player.setAllowFlight(state.allowFlight());
        player.setFlying(state.flying());
        player.setInvulnerable(state.invulnerable());
        player.setWorldBorder(state.worldBorder());
        player.removePotionEffect(PotionEffectType.DARKNESS);
    }

    private ArmorStand spawnCamera(Player player, EventType type) {
        // The stand is spawned at the first point of the event's path built from the player's
        // current location.
        Location start = buildPath(player.getLocation(), type).get(0);
        ArmorStand camera = (ArmorStand) player.getWorld().spawnEntity(start, EntityType.ARMOR_STAND);
        camera.setVisible(false);
        camera.setMarker(true);
        camera.setGravity(false);
        camera.setInvulnerable(true);
        camera.setSilent(true);
        camera.setCollidable(false);
        return camera;
    }

    private void animateCamera(Player player, ArmorStand camera, List<Location> path, int durationSeconds) {
        // Total frames are duration seconds times 20, at least 1 so the division below is never by
        // zero.
        int totalTicks = Math.max(1, durationSeconds * 20);
        BukkitTask task = plugin.getServer().getScheduler().runTaskTimer(plugin, new Runnable() {
            private int tick;

            @Override
            public void run() {
                // If the player went offline or the stand is gone, the sequence ends early through
                // restorePlayer, which also cancels this task.
                if (!player.isOnline() || !camera.isValid()) {
                    restorePlayer(player);
                    return;
                }

                // Progress runs from 0 to 1 over totalTicks and then stays at 1, so the camera
                // holds at the last point until restore. Example: with 200 total ticks, tick 50
                // gives t = 0.25.
                double t = Math.min(1.0, (double) tick / totalTicks);
                Location next = interpolate(path, t);
                camera.teleport(next);

                // Ash particles every 10 ticks, twice a second at 20 ticks per second, spread
                // around the player's own location.
                if (tick % 10 == 0) {
                    player.spawnParticle(Particle.ASH, player.getLocation(), 8, 6.0, 2.0, 6.0, 0.01);
                }
                tick++;
            }
        }, 1L, 1L);
        runningTasks.put(player.getUniqueId(), task);
    }

    /**
     * Linear interpolation that gives each segment an equal share of time. Example with 4 points:
     * t = 0.5 gives scaled 1.5, index 1, local 0.5, the midpoint of points 1 and 2; t = 1 gives
     * scaled 3, index clamped to 2, local 1, exactly the last point.
     */
    private Location interpolate(List<Location> path, double t) {
        if (path.size() == 1) return path.get(0).clone();
        double scaled = t * (path.size() - 1);
        int index = Math.min(path.size() - 2, (int) Math.floor(scaled));
        double local = scaled - index;
        Location a = path.get(index);
        Location b = path.get(index + 1);
        // Facing comes from the current segment's direction from a to b, replacing the direction
        // stored on the path points.
        return a.clone().add(
                (b.getX() - a.getX()) * local,
                (b.getY() - a.getY()) * local,
                (b.getZ() - a.getZ()) * local
        ).setDirection(b.toVector().subtract(a.toVector()));
    }

    /**
     * Offsets are relative to the player's position, and every path has at least three points, so
     * interpolate always works across two-point segments.
     */
    private List<Location> buildPath(Location origin, EventType type) {
        Location base = origin.clone();
        return switch (type) {
            case BLOOD_MOON -> List.of(
                    base.clone().add(0, 8, -14).setDirection(new Vector(0, -0.15, 1)),
                    base.clone().add(18, 16, 0).setDirection(new Vector(-1, -0.25, 0)),
                    base.clone().add(0, 22, 18).setDirection(new Vector(0, -0.45, -1)),
                    base.clone().add(0, 4, -5).setDirection(new Vector(0, 0, 1))
            );
            case TOXIC_STORM -> List.of(
                    base.clone().add(-8, 12, -8),
                    base.clone().add(8, 14, 8),
                    base.clone().add(0, 4, -4)
            );
            case BREACH, SIEGE -> List.of(
                    base.clone().add(14, 10, 14),
                    base.clone().add(-14, 12, -14),
                    base.clone().add(0, 4, -4)
            );
        };
    }

    private void applyAtmosphere(Player player, EventType type) {
        player.playSound(player.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.45f, 0.55f);
        player.playSound(player.getLocation(), Sound.AMBIENT_BASALT_DELTAS_MOOD, 0.8f, 0.45f);
        try {
            // A private border 20,000,000 blocks wide whose warning distance equals its size keeps
            // the player inside the warning zone, which tints the client's screen; if creating or
            // sending it throws, the cinematic continues without it.
            WorldBorder border = Bukkit.createWorldBorder();
            border.setCenter(player.getLocation());
            border.setSize(20_000_000);
            border.setWarningDistance(20_000_000);
            player.setWorldBorder(border);
        } catch (RuntimeException ex) {
            Logger.debug("World border tint unavailable for cinematic: " + ex.getMessage());
        }
    }

    private void safeTeleport(Player player, Location location) {
        Location safe = location.clone();
        // If the saved spot is now blocked, the player is placed one block above the highest block
        // in that column instead.
        if (!safe.getBlock().isPassable()) {
            safe.setY(safe.getWorld().getHighestBlockYAt(safe) + 1);
        }
        player.teleport(safe);
    }

    private int duration(EventType type) {
        // Per-event duration falls back to cinematics.default-duration, then to 10 seconds, and
        // any value below 1 becomes 1.
        return Math.max(1, plugin.getConfig().getInt("cinematics." + type.configKey() + ".duration",
                plugin.getConfig().getInt("cinematics.default-duration", 10)));
    }

    private record PlayerState(
            Location location,
            Vector velocity,
            GameMode gameMode,
            boolean allowFlight,
            boolean flying,
            boolean invulnerable,
            WorldBorder worldBorder
    ) {
        static PlayerState capture(Player player) {
            // Location and velocity are cloned so later changes to the player do not alter the
            // saved copy.
            return new PlayerState(
                    player.getLocation().clone(),
                    player.getVelocity().clone(),
                    player.getGameMode(),
                    player.getAllowFlight(),
                    player.isFlying(),
                    player.isInvulnerable(),
                    player.getWorldBorder()
            );
        }
    }
}
