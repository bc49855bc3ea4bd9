/*
 * Drives the toxic rain, zombie horde and supply drop events through /apocalypse as an operator.
 * The tests then check the world, the players and their shown lines. Each test starts the plug-in
 * with config overrides and advances time with "tick" lines. The helper bar reads the plain name
 * of the first horde boss bar.
 */
package com.syrinix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class WorldEventsTest extends PluginTest {

    @Test
    void toxicRainHarmsPlayersInTheRainSparesShelteredOnesAndEndsWithClearSkies() throws Exception {
        // A duration of 3 ends the rain after 60 ticks, checked below as 20 + 39 + 1.
        start(Map.of("events.toxic-rain.duration", 3));
        Player steve = op("Steve");
        Player alex = player("Alex");
        alex.teleport(new Location(world, 10.5, 64, 10.5));
        // Stone at y 66, two blocks above Alex's feet, shelters him from the rain.
        world.getBlockAt(10, 66, 10).setType(Material.STONE);

        run("Steve /apocalypse start toxic-rain", "tick 20");
        assertTrue(world.hasStorm());
        assertTrue(steve.hasPotionEffect(PotionEffectType.SLOWNESS));
        // The first second of rain in the open costs Steve 1 health and slows him.
        assertEquals(19.0, steve.getHealth());
        assertTrue(news(steve).contains("action bar: ☣ Toxic rain is harming you! Find shelter!"));
        assertFalse(alex.hasPotionEffect(PotionEffectType.SLOWNESS));
        assertEquals(20.0, alex.getHealth());
        assertTrue(news(alex).stream().noneMatch(line -> line.contains("Toxic rain is harming")));

        // At tick 59 the rain has not ended yet; the 60th tick ends it.
        run("tick 39");
        assertFalse(news(steve).contains("title: CLEAR SKIES / The toxic rain has passed."));
        run("tick 1");
        assertFalse(world.hasStorm());
        assertTrue(news(steve).contains("title: CLEAR SKIES / The toxic rain has passed."));
        // Sheltered Alex is rewarded too: one survived event and 40 survival XP each.
        for (Player p : List.of(steve, alex)) {
            var data = plugin.getPlayerDataManager().getPlayerData(p.getUniqueId());
            assertEquals(1, data.getEventsSurvived());
            assertEquals(40.0, data.getSkillXp("survival"));
        }
    }

    @Test
    void zombieHordeSpawnsAroundPlayersCountsThemAndEndsWhenAllAreKilled() throws Exception {
        // Mutant chance 0 keeps the horde plain at 20 health, so 100 damage kills each one; four
        // spawn between 10 and 20 blocks out.
        start(Map.of("events.zombie-horde.horde-size", 4, "events.zombie-horde.spawn-radius", 20,
                "events.zombie-horde.min-spawn-distance", 10, "zombies.mutant-zombies.spawn-chance", 0.0));
        Player steve = op("Steve");

        run("Steve /apocalypse start zombie-horde");
        List<Zombie> horde = zombies();
        assertEquals(4, horde.size());
        for (Zombie z : horde) {
            double d = z.getLocation().distance(steve.getLocation());
            assertTrue(d >= 10 && d <= 20, "distance " + d);
        }
        horde.get(0).damage(100, steve);
        horde.get(1).damage(100, steve);
        // The remaining count in the bar is expected one tick-run after the kills.
        run("tick 20");
        assertEquals("⚠ Zombie Horde — 2 Remaining", bar(steve));

        // Stopping removes the zombies still standing.
        run("Steve /apocalypse stop");
        assertTrue(zombies().isEmpty());
        // bar returns an empty string once no horde bar is left.
        assertEquals("", bar(steve));

        run("Steve /apocalypse start zombie-horde");
        zombies().forEach(z -> z.damage(100, steve));
        // Killing every zombie ends the event within the next 20 ticks, so the bare command
        // reports nothing running.
        run("tick 20");
        news(steve);
        run("Steve /apocalypse");
        assertEquals(List.of("chat: No apocalypse event is running."), news(steve));
    }

    @Test
    void supplyDropLandsAFilledChestNearAPlayerAfterFiveSeconds() throws Exception {
        // Entries take an amount or a range; the unknown material is dropped, so the chest holds
        // only bread and arrows.
        start(Map.of("events.supply-drop.drop-radius", 25,
                "events.supply-drop.loot-table", List.of("BREAD:3", "ARROW:8-8", "NOT_A_THING:2")));
        Player steve = op("Steve");

        // The drop lands after 100 ticks, five seconds; at 99 there is no landing message yet.
        run("Steve /apocalypse start supply-drop", "tick 99");
        assertTrue(news(steve).stream().noneMatch(line -> line.contains("landed")));
        run("tick 1");
        Matcher m = Pattern.compile("chat: \\[SyriNix] The supply drop has landed at (-?\\d+), (-?\\d+), (-?\\d+)!")
                .matcher(String.join("\n", news(steve)));
        assertTrue(m.find());
        Block chest = world.getBlockAt(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)));
        assertEquals(Material.CHEST, chest.getType());
        // The chest sits at ground level, y 64, and within the expected band around the origin for
        // a 25-block radius.
        assertEquals(64, chest.getY());
        double d = chest.getLocation().distance(new Location(world, 0, 64, 0));
        assertTrue(d >= 18 && d <= 27, "distance " + d);

        // Lists the non-empty slots as TYPExCOUNT and sorts them, so slot order does not matter.
        List<String> loot = Arrays.stream(((Chest) chest.getState()).getInventory().getContents())
                .filter(Objects::nonNull).map(i -> i.getType() + "x" + i.getAmount()).sorted().toList();
        assertEquals(List.of("ARROWx8", "BREADx3"), loot);
    }

    /**
     * Takes the first boss bar whose plain name contains "Horde"; without one it returns an empty
     * string.
     */
    private String bar(Player player) {
        return player.bossBars().stream().map(b -> Server.plain(b.name())).filter(n -> n.contains("Horde"))
                .findFirst().orElse("");
    }
}
