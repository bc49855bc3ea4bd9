/*
 * Runs the apocalypse event system through time: the Blood Moon's cinematic intro and phases, the
 * cinematic preview, timed random events, and the rule that only one event runs at once. Durations
 * are shortened through config overrides, and the server is advanced with tick steps. The tests
 * then check titles, game modes, boss bars, spawned zombies and the event manager's current event.
 * The helpers read the current event id, the title lines a player received, and the plain names of
 * every zombie in the world.
 */
package com.syrinix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.junit.jupiter.api.Test;

class EventsTest extends PluginTest {

    String event() {
        var current = plugin.getEventManager().getCurrentEvent();
        // Gives null when no event is running, so assertions can compare against null directly.
        return current == null ? null : current.getId();
    }

    List<String> titles(Player player) {
        // Keeps only the title lines from the player's messages.
        return news(player).stream().filter(line -> line.startsWith("title: ")).toList();
    }

    List<String> zombieNames() {
        return world.getEntities().stream().filter(e -> e instanceof Zombie).map(e -> Server.plain(e.customName())).toList();
    }

    @Test
    void bloodMoonPlaysItsIntroThenFivePhasesWithWavesBossesAndDawnRewards() throws Exception {
        // The intro lasts two seconds, 40 ticks. Each phase is set to duration 1, which the title
        // steps below show as 100 ticks.
        Map<String, Object> settings = new HashMap<>(Map.of("cinematics.blood-moon.duration", 2));
        for (String phase : List.of("warning", "rising-fear", "assault", "elite-mutation", "dawn-survival")) {
            settings.put("blood-moon.phases." + phase + ".duration", 1);
        }
        start(settings);
        Player alex = op("Alex");
        // At tick 39 the intro still holds the player in spectator mode, and the event manager
        // does not yet report an active event.
        run("Alex /syrinix blood-moon", "tick 39");
        assertTrue(news(alex).contains("chat: Blood Moon V3 sequence started."));
        assertEquals(GameMode.SPECTATOR, alex.getGameMode());
        assertFalse(plugin.getEventManager().isEventActive());

        // Tick 40 ends the intro: survival mode returns and the warning phase begins.
        run("tick 1");
        assertEquals(GameMode.SURVIVAL, alex.getGameMode());
        assertEquals(List.of("title: WARNING / The sky is bleeding."), titles(alex));
        run("tick 99");
        assertEquals(List.of(), titles(alex));
        assertEquals("Blood Moon | Warning | 21s", Server.plain(alex.bossBars().get(0).name()));
        run("tick 1");
        assertEquals(List.of("title: RISING FEAR / The horde is gathering."), titles(alex));
        // Rising fear spawns no zombies yet; the first wave of ten arrives with the assault phase.
        assertTrue(zombieNames().isEmpty());
        run("tick 100");
        assertEquals(List.of("title: HORDE ASSAULT / Hold your ground."), titles(alex));
        assertEquals(10, zombieNames().size());
        run("tick 100");
        assertEquals(List.of("title: ELITE MUTATION / Something worse has arrived."), titles(alex));
        // The elite phase adds at least one of the two named bosses.
        assertTrue(zombieNames().stream().anyMatch(name -> name.equals("Blood Titan") || name.equals("Parasite Queen")));
        run("tick 100");
        assertEquals(List.of("title: DAWN SURVIVAL / Just a little longer."), titles(alex));

        // After dawn survival the event ends: there is no current event, the boss bar is gone, and
        // the player is credited with one event survived.
        run("tick 100");
        assertEquals(List.of("title: DAWN / You survived the blood moon."), titles(alex));
        assertNull(event());
        assertTrue(alex.bossBars().isEmpty());
        assertEquals(1, plugin.getPlayerDataManager().getPlayerData(alex.getUniqueId()).getEventsSurvived());
    }

    @Test
    void cinematicPreviewGivesTheSenderBackTheirModeAndPlaceAndCanReplay() throws Exception {
        // Three seconds is 60 ticks, so the preview is still running at tick 59.
        start(Map.of("cinematics.blood-moon.duration", 3));
        Player alex = op("Alex");
        alex.setGameMode(GameMode.CREATIVE);
        Location place = new Location(world, 10.5, 64, -3.5);
        alex.teleport(place);
        // Two rounds check that a finished preview can be played again and restores the same state
        // each time.
        for (int round = 0; round < 2; round++) {
            run("Alex /syrinix cinematic", "tick 59");
            assertTrue(news(alex).contains("chat: Playing Blood Moon cinematic preview."));
            assertEquals(GameMode.SPECTATOR, alex.getGameMode());
            Entity camera = alex.getSpectatorTarget();
            // The spectator camera is an armor stand in the world, and it is removed when the
            // preview ends.
            assertTrue(camera instanceof ArmorStand && world.getEntities().contains(camera));
            run("tick 1");
            assertEquals(GameMode.CREATIVE, alex.getGameMode());
            assertEquals(place, alex.getLocation());
            assertNull(alex.getSpectatorTarget());
            assertFalse(world.getEntities().contains(camera));
        }
    }

    @Test
    void aWeightedEventStartsOnItsTimerOnlyWithEnoughPlayers() throws Exception {
        // With both intervals at 1, the ticks below show one check every 1200 ticks. Weights of 0
        // and the disabled horde leave supply-drop as the only possible pick, and at least two
        // players must be online.
        start(Map.of("events.min-interval", 1, "events.max-interval", 1, "events.min-players", 2,
                "events.blood-moon.weight", 0, "events.toxic-rain.weight", 0, "events.zombie-horde.enabled", false));
        Player steve = player("Steve");
        // With only one player, the check at tick 1200 starts nothing.
        run("tick 1200");
        assertNull(event());
        player("Alex");
        run("tick 1199");
        assertNull(event());
        // Alex joined after the first check, so the event starts at the second one, 2400 ticks in.
        run("tick 1");
        assertEquals("supply-drop", event());
        assertTrue(news(steve).contains("chat: [SyriNix] A supply drop is incoming! Watch the sky."));
    }

    @Test
    void onlyOneEventRunsAtATime() throws Exception {
        start(Map.of("cinematics.blood-moon.duration", 2));
        Player alex = op("Alex");
        // Toxic rain is already running, so both the horde and the Blood Moon are refused.
        run("Alex /apocalypse start toxic-rain", "Alex /apocalypse start zombie-horde", "Alex /syrinix blood-moon");
        assertTrue(news(alex).containsAll(List.of("chat: Could not start zombie-horde.", "chat: Could not start Blood Moon.")));
        assertEquals("toxic-rain", event());
        // Stopping toxic rain frees the slot, and the horde can then start.
        run("Alex /apocalypse stop", "Alex /apocalypse start zombie-horde", "Alex /apocalypse stop");
        assertTrue(news(alex).contains("chat: Event started: zombie-horde"));

        // The Blood Moon counts as running from its intro on.
        run("Alex /syrinix blood-moon", "Alex /apocalypse start toxic-rain", "tick 40");
        assertTrue(news(alex).contains("chat: Could not start toxic-rain."));
        assertEquals("blood-moon", event());
    }
}
