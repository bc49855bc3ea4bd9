/*
 * Runs a timed, five-phase zombie night in one world. onStart raises the monster spawn limit, sets
 * the time to night, turns on storm and thunder, and enters the first phase. tick, called once a
 * second by the event manager's timer, counts down both the total timer and the phase timer,
 * applies effects to each player, runs the current phase's spawn schedule and refreshes the boss
 * bar. When a phase runs out, nextPhase picks the following one; after the last phase the event
 * asks the manager to stop it, which reaches onStop to restore the world and reward players who
 * reached dawn.
 */
package com.syrinix.events;

import com.syrinix.SyriNixPlugin;
import com.syrinix.api.enemy.EnemyType;
import com.syrinix.api.event.BloodMoonPhase;

import java.time.Duration;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.SpawnCategory;
import org.bukkit.entity.Zombie;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Blood Moon: a five-phase cinematic zombie event with dread, horde waves,
 * elite mutations, particles, atmosphere shifts, and dawn survival rewards.
 */
public class BloodMoonEvent extends ApocalypseEvent {

    private final Random random = new Random();
    /**
     * Filled by loadPhaseDurations at start. totalDuration is the sum of these values, and it sets
     * both the overall countdown and the boss bar scale.
     */
    private final Map<BloodMoonPhase, Integer> phaseDurations = new EnumMap<>(BloodMoonPhase.class);

    private BloodMoonPhase currentPhase;
    private int phaseSecondsRemaining;
    private int phaseElapsed;
    /**
     * Captured before the limit is raised so onStop can put it back; a value of 0 or less is
     * restored as 70 instead.
     */
    private int originalMonsterSpawn;
    private int totalDuration;
    /**
     * Counts every wave spawned in this run, across all phases, and raises horde-assault
     * difficulty by 0.15 per wave already spawned.
     */
    private int waveNumber;

    public BloodMoonEvent(SyriNixPlugin plugin) {
        super(plugin);
    }

    @Override
    public String getId() { return "blood-moon"; }

    @Override
    public String getDisplayName() { return "Blood Moon"; }

    @Override
    protected void onStart(World world) {
        loadPhaseDurations();
        // With the default durations this is 60 + 90 + 240 + 120 + 60 = 570 seconds.
        totalDuration = phaseDurations.values().stream().mapToInt(Integer::intValue).sum();
        setSecondsRemaining(totalDuration);
        originalMonsterSpawn = world.getSpawnLimit(SpawnCategory.MONSTER);

        double multiplier = plugin.getConfig().getDouble("events.blood-moon.spawn-multiplier", 4.0);
        // Math.max stops a multiplier below 1 from lowering the limit. For example, 70 × 4.0 gives
        // 280, while 70 × 0.5 stays at 70.
        world.setSpawnLimit(SpawnCategory.MONSTER, Math.max(originalMonsterSpawn, (int) (originalMonsterSpawn * multiplier)));
        world.setTime(18000L);
        world.setStorm(true);
        world.setThundering(true);

        plugin.getMessageManager().broadcast("events.blood-moon-start");
        // Safe to loop over activeWorld here because start sets activeWorld before it calls
        // onStart.
        enterPhase(BloodMoonPhase.WARNING);
    }

    @Override
    public void tick() {
        // activeWorld is null after stop, so a late tick does nothing.
        if (!active || activeWorld == null) return;

        // Counters advance before the phase handlers run, so phaseElapsed is 1 on a phase's first
        // tick. Modulo checks therefore fire at 15, 30 and so on, never at entry.
        secondsRemaining--;
        phaseSecondsRemaining--;
        phaseElapsed++;

        tickPhaseAtmosphere();
        tickPhaseGameplay();
        updateBossBars();

        // The phase change comes after the gameplay step, so a phase's last second still gets its
        // spawns. A 60-second phase reaches 0 on its 60th tick, and the next phase is entered in
        // that same tick.
        if (phaseSecondsRemaining <= 0) {
            BloodMoonPhase next = nextPhase(currentPhase);
            if (next == null) {
                // stop() runs onStop while currentPhase is still DAWN_SURVIVAL, which is what lets
                // the dawn rewards fire.
                plugin.getEventManager().stopCurrentEvent();
            } else {
                enterPhase(next);
            }
        }
    }

    @Override
    protected void onStop(World world) {
        world.setSpawnLimit(SpawnCategory.MONSTER, originalMonsterSpawn > 0 ? originalMonsterSpawn : 70);
        world.setStorm(false);
        world.setThundering(false);

        // onStop runs on any stop, including a manual one or a shutdown. The dawn title, XP and
        // survived count go to every player in the world at that moment, once dawn has come.
        for (Player player : world.getPlayers()) {
            player.removePotionEffect(PotionEffectType.DARKNESS);
            player.removePotionEffect(PotionEffectType.SLOWNESS);
            plugin.getBossBarManager().removeBar(player, "event");
            if (currentPhase != BloodMoonPhase.DAWN_SURVIVAL) continue;
            player.showTitle(Title.title(
                    Component.text("DAWN"),
                    Component.text("You survived the blood moon."),
                    Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(3), Duration.ofSeconds(1))
            ));
            player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 0.8f, 1.0f);
            plugin.getSkillManager().awardXp(player, "combat", 150.0);
            plugin.getSkillManager().awardXp(player, "survival", 100.0);
            plugin.getPlayerDataManager().getPlayerData(player.getUniqueId()).incrementEventsSurvived();
        }

        plugin.getMessageManager().broadcast("events.blood-moon-end");
    }

    private void loadPhaseDurations() {
        setDuration(BloodMoonPhase.WARNING, 60);
        setDuration(BloodMoonPhase.RISING_FEAR, 90);
        setDuration(BloodMoonPhase.HORDE_ASSAULT, 240);
        setDuration(BloodMoonPhase.ELITE_MUTATION, 120);
        setDuration(BloodMoonPhase.DAWN_SURVIVAL, 60);
    }

    private void setDuration(BloodMoonPhase phase, int fallback) {
        // Looks up "blood-moon.phases.<key>.duration" first, then
        // "events.blood-moon.phases.<key>.duration", then the hardcoded fallback. Any result below
        // 5 is raised to 5, so a configured 2 becomes 5.
        phaseDurations.put(phase, Math.max(5, plugin.getConfig().getInt(
                "blood-moon.phases." + phase.configKey() + ".duration",
                plugin.getConfig().getInt("events.blood-moon.phases." + phase.configKey() + ".duration", fallback))));
    }

    private void enterPhase(BloodMoonPhase phase) {
        currentPhase = phase;
        // All five phases are present after loadPhaseDurations, so this unboxing never sees null.
        phaseSecondsRemaining = phaseDurations.get(phase);
        phaseElapsed = 0;

        for (Player player : activeWorld.getPlayers()) {
            player.showTitle(Title.title(
                    Component.text(phase.displayName().toUpperCase()),
                    Component.text(phaseSubtitle(phase)),
                    Title.Times.times(Duration.ofMillis(350), Duration.ofSeconds(2), Duration.ofMillis(650))
            ));
            player.playSound(player.getLocation(), phaseSound(phase), 0.8f,
                    phase == BloodMoonPhase.DAWN_SURVIVAL ? 1.2f : 0.65f);
        }

        // These entry spawns come on top of the periodic waves that tickPhaseGameplay starts later
        // in the phase.
        if (phase == BloodMoonPhase.HORDE_ASSAULT) {
            spawnScaledWave(1.5);
        } else if (phase == BloodMoonPhase.ELITE_MUTATION) {
            spawnBosses();
        }
    }

    private void tickPhaseGameplay() {
        switch (currentPhase) {
            case WARNING -> {
                if (phaseElapsed % 15 == 0) playDistantTerror();
            }
            case RISING_FEAR -> {
                if (phaseElapsed % 20 == 0) spawnScaledWave(0.6);
            }
            case HORDE_ASSAULT -> {
                // The gap is at least 15 seconds. With 4 rising-fear waves and the entry wave
                // already spawned, waveNumber is 5, so the first assault wave at second 30 uses
                // difficulty 1.0 + 5 × 0.15 = 1.75. This assumes players were present, since waves
                // with no players don't count.
                int gap = Math.max(15, plugin.getConfig().getInt("blood-moon.phases.assault.wave-gap", 30));
                if (phaseElapsed % gap == 0) spawnScaledWave(1.0 + waveNumber * 0.15);
            }
            case ELITE_MUTATION -> {
                if (phaseElapsed % 30 == 0) spawnScaledWave(0.8);
            }
            case DAWN_SURVIVAL -> {
                if (phaseElapsed % 12 == 0) {
                    spawnDawnParticles();
                }
            }
            default -> {
            }
        }
    }

    private void tickPhaseAtmosphere() {
        for (Player player : activeWorld.getPlayers()) {
            // Players with the bypass permission skip all of these effects: darkness, dust and
            // heartbeat.
            if (player.hasPermission("syrinix.bypass.events")) continue;
            if (currentPhase != BloodMoonPhase.DAWN_SURVIVAL) {
                // A 60-tick (3 second) effect renewed every second stays on without a gap. It is
                // ambient and shows no particles.
                player.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 60, 0, true, false));
            }
            if (phaseElapsed % 2 == 0) {
                Particle.DustOptions dust = new Particle.DustOptions(Color.fromRGB(120, 0, 0), 2.0f);
                player.spawnParticle(Particle.DUST, player.getLocation().add(0, 1.8, 0), 20, 10, 4, 10, 0.01, dust);
            }
            // At 6 health or less, a heartbeat plays every 5 seconds.
            if (player.getHealth() <= 6 && phaseElapsed % 5 == 0) {
                player.playSound(player.getLocation(), Sound.ENTITY_WARDEN_HEARTBEAT, 0.8f, 0.75f);
            }
        }
    }

    private void updateBossBars() {
        // Based on overall time, not phase time. For example, 285 of 570 seconds left gives 0.5;
        // negative time is clamped to 0.
        float progress = totalDuration > 0 ? Math.max(0f, (float) secondsRemaining / totalDuration) : 0f;
        String title = "&4Blood Moon &8| &c" + currentPhase.displayName() + " &8| &7" + formatTimeRemaining();
        for (Player player : activeWorld.getPlayers()) {
            // The bar is created on first sight of each player, so players who join mid-event also
            // get one.
            if (plugin.getBossBarManager().hasBar(player, "event")) {
                plugin.getBossBarManager().updateBar(player, "event", title, progress);
            } else {
                plugin.getBossBarManager().showPermanent(player, "event", title, progress, BossBar.Color.RED);
            }
        }
    }

    private void spawnScaledWave(double difficulty) {
        List<Player> players = activeWorld.getPlayers();
        if (players.isEmpty()) return;
        int base = plugin.getConfig().getInt("blood-moon.base-horde", 5);
        int perPlayer = plugin.getConfig().getInt("blood-moon.horde-per-player", 5);
        // Base plus players × per-player, capped by the performance limit. For example, 3 players
        // with the defaults give 5 + 15 = 20. Difficulty is handed to the horde manager separately
        // and does not change this count.
        int count = Math.min(plugin.getConfig().getInt("performance.max-blood-moon-wave", 80), base + players.size() * perPlayer);
        Player target = players.get(random.nextInt(players.size()));
        plugin.getHordeManager().spawnWave(target.getLocation(), count, difficulty);
        waveNumber++;
    }

    private void spawnBosses() {
        List<Player> players = activeWorld.getPlayers();
        if (players.isEmpty()) return;
        // One boss per four players, and at least one. For example, 9 players give 2 bosses,
        // placed near players 0 and 1.
        int bosses = Math.max(1, players.size() / 4);
        for (int i = 0; i < bosses; i++) {
            Player target = players.get(i % players.size());
            // Offsets run from −15 to 14 on x and z, and Y is then moved to one block above the
            // highest block there.
            Location location = target.getLocation().add(random.nextInt(30) - 15, 0, random.nextInt(30) - 15);
            location.setY(activeWorld.getHighestBlockYAt(location) + 1);
            Zombie boss = (Zombie) activeWorld.spawnEntity(location, EntityType.ZOMBIE);
            plugin.getEnemyRegistry().applyTemplate(boss, random.nextBoolean() ? EnemyType.BLOOD_TITAN : EnemyType.PARASITE_QUEEN);
            activeWorld.strikeLightningEffect(location);
        }
    }

    private void spawnDawnParticles() {
        for (Player player : activeWorld.getPlayers()) {
            player.spawnParticle(Particle.END_ROD, player.getLocation().add(0, 2, 0), 20, 8, 4, 8, 0.02);
        }
    }

    private void playDistantTerror() {
        for (Player player : activeWorld.getPlayers()) {
            player.playSound(player.getLocation(), Sound.ENTITY_GHAST_SCREAM, 0.25f, 0.45f);
        }
    }

    /**
     * Returning null for the last phase is the signal tick uses to end the event.
     */
    private BloodMoonPhase nextPhase(BloodMoonPhase phase) {
        return switch (phase) {
            case WARNING -> BloodMoonPhase.RISING_FEAR;
            case RISING_FEAR -> BloodMoonPhase.HORDE_ASSAULT;
            case HORDE_ASSAULT -> BloodMoonPhase.ELITE_MUTATION;
            case ELITE_MUTATION -> BloodMoonPhase.DAWN_SURVIVAL;
            case DAWN_SURVIVAL -> null;
        };
    }

    private String phaseSubtitle(BloodMoonPhase phase) {
        return switch (phase) {
            case WARNING -> "The sky is bleeding.";
            case RISING_FEAR -> "The horde is gathering.";
            case HORDE_ASSAULT -> "Hold your ground.";
            case ELITE_MUTATION -> "Something worse has arrived.";
            case DAWN_SURVIVAL -> "Just a little longer.";
        };
    }

    private Sound phaseSound(BloodMoonPhase phase) {
        return switch (phase) {
            case WARNING -> Sound.ENTITY_WITHER_SPAWN;
            case RISING_FEAR -> Sound.AMBIENT_BASALT_DELTAS_MOOD;
            case HORDE_ASSAULT -> Sound.EVENT_RAID_HORN;
            case ELITE_MUTATION -> Sound.ENTITY_ENDER_DRAGON_GROWL;
            case DAWN_SURVIVAL -> Sound.BLOCK_BEACON_ACTIVATE;
        };
    }
}
