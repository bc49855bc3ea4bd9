/*
 * Checks zombie behaviour: mutant spawns, choosing weak players as targets, night and blood moon
 * speed, calls to allies, door breaking, horde waves, explosions that draw zombies, and base
 * perimeters. The tests fire targeting, damage and explosion events directly or advance ticks,
 * then read targets, speed attributes, health and shown lines. The helper target returns whichever
 * entity the listeners left on a targeting event.
 */
package com.syrinix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.junit.jupiter.api.Test;

class ZombiesTest extends PluginTest {

    @Test
    void naturalSpawnsBecomeMutantsAndTellNearbyPlayers() throws Exception {
        // Chance 1.0 makes a NATURAL spawn a mutant: 60 health, glowing and named; Steve, 10
        // blocks away, is told, and Far, 50 away, is not.
        start(Map.of("zombies.mutant-zombies.spawn-chance", 1.0));
        Player steve = player("Steve");
        Player far = player("Far");
        far.teleport(new Location(world, 60.5, 64, 0.5));
        Zombie mutant = (Zombie) world.spawnEntity(new Location(world, 10, 64, 0), EntityType.ZOMBIE, SpawnReason.NATURAL);
        assertEquals(60.0, mutant.getHealth());
        assertTrue(mutant.isGlowing());
        assertEquals("Mutant Zombie", Server.plain(mutant.customName()));
        assertEquals(List.of("chat: [SyriNix] Steve, a mutant zombie has appeared nearby!"), news(steve));
        assertEquals(List.of(), news(far));

        // The zombie helper passes no spawn reason, and this zombie stays plain at 20 health.
        Zombie plain = zombie(10.5, 0.5);
        assertEquals(20.0, plain.getHealth());
        assertFalse(plain.isGlowing());
        assertEquals(List.of(), news(steve));
        // The AI's day speed keeps the mutant's speed multiplier.
        run("tick 20");
        // The base speed of 0.23 times the mutant multiplier of 1.4.
        assertEquals(0.23 * 1.4, mutant.getAttribute(Attribute.MOVEMENT_SPEED).getBaseValue(), 1e-9);
    }

    @Test
    void zombiesGoForTheWeakestPlayerAndGrowStrongerAtNightAndCallAlliesAndBreakDoors() throws Exception {
        start(Map.of("zombies.group-call.call-chance", 1.0, "zombies.door-breaking.break-chance", 1.0));
        Player steve = player("Steve");
        Player alex = player("Alex");
        Player bob = player("Bob");
        Player far = player("Far");
        alex.setHealth(5);
        bob.setHealth(8);
        far.setHealth(2);
        far.teleport(new Location(world, 60.5, 64, 0.5));
        Zombie biter = zombie(2.5, 0.5);
        // Alex at 5 and Bob at 8 are both low, and Alex is weaker; Far at 2 is 60 blocks away and
        // is ignored, so the target moves from Steve to Alex.
        assertSame(alex, target(biter, steve));
        // Above the low-health threshold of 10 nobody draws the zombie away.
        alex.setHealth(15);
        bob.setHealth(20);
        assertSame(bob, target(biter, bob));

        // The ally is 13 blocks from the biter and answers the call; tooFar is 28 blocks away and
        // does not.
        Zombie ally = zombie(15.5, 0.5);
        Zombie tooFar = zombie(30.5, 0.5);
        world.getBlockAt(20, 64, 20).setType(Material.OAK_DOOR);
        Zombie atDoor = zombie(21.5, 20.5);
        atDoor.setTarget(steve);
        // After a tick at night, speed is multiplied by 1.25, and with break chance 1.0 the zombie
        // targeting Steve next to the door breaks it.
        world.setTime(14000);
        run("tick 20");
        assertEquals(0.23 * 1.25, biter.getAttribute(Attribute.MOVEMENT_SPEED).getBaseValue(), 1e-9);
        assertEquals(Material.AIR, world.getBlockAt(20, 64, 20).getType());

        EntityDamageByEntityEvent bite = new EntityDamageByEntityEvent(biter, steve, 3);
        call(bite);
        // The 3-damage bite arrives as 5 at night.
        assertEquals(5.0, bite.getDamage());
        assertSame(steve, ally.getTarget());
        assertNull(tooFar.getTarget());

        // A blood moon speeds zombies up, and its end brings them back to night speed.
        plugin.getEventManager().triggerEvent("blood-moon");
        run("tick 220");
        // 220 ticks into the blood moon, speed is the night speed times 1.6.
        assertEquals(0.23 * 1.25 * 1.6, biter.getAttribute(Attribute.MOVEMENT_SPEED).getBaseValue(), 1e-9);
        plugin.getEventManager().stopCurrentEvent();
        run("tick 20");
        assertEquals(0.23 * 1.25, biter.getAttribute(Attribute.MOVEMENT_SPEED).getBaseValue(), 1e-9);
    }

    @Test
    void hordeWavesHeadForTheNearestPlayerAndExplosionsDrawZombies() throws Exception {
        start();
        Player alex = player("Alex");
        Player steve = player("Steve");
        alex.teleport(new Location(world, -40.5, 64, 0.5));
        // A wave of 3 spawns at Steve while Alex stands 40 blocks away; after 25 ticks each zombie
        // targets Steve, the nearer player.
        assertTrue(plugin.getHordeManager().spawnWave(steve.getLocation(), 3, 1.0) != null);
        List<Zombie> wave = zombies();
        assertEquals(3, wave.size());
        run("tick 25");
        wave.forEach(z -> assertSame(steve, z.getTarget()));

        Zombie near = zombie(-29.5, 0.5);
        Zombie outOfEarshot = zombie(-119.5, 0.5);
        // The zombie 5.5 blocks from the blast turns on Alex, who is 5.5 from it; the one 84.5
        // blocks away stays without a target.
        call(new EntityExplodeEvent(null, new Location(world, -35, 64, 0)));
        assertSame(alex, near.getTarget());
        assertNull(outOfEarshot.getTarget());
    }

    @Test
    void zombiesHittingPlayersInsideABasePerimeterKeepThemAsTarget() throws Exception {
        // Call chance 0 keeps other zombies from joining, so only the attacker's target is
        // checked.
        start(Map.of("base-building.perimeter-radius", 10, "zombies.group-call.call-chance", 0.0));
        Player steve = op("Steve");
        // Pitch 90 faces straight down when the base is marked at the origin.
        steve.teleport(new Location(world, 0.5, 64, 0.5, 0, 90));
        run("Steve /syrinix base-mark");

        steve.teleport(new Location(world, 8.5, 64, 0.5));
        Zombie inside = zombie(9.5, 0.5);
        steve.damage(1, inside);
        // At x 8.5, inside the radius of 10, the hitting zombie keeps Steve as its target; at
        // 12.5, outside it, the zombie ends with none.
        assertSame(steve, inside.getTarget());

        steve.teleport(new Location(world, 12.5, 64, 0.5));
        Zombie outside = zombie(13.5, 0.5);
        steve.damage(1, outside);
        assertNull(outside.getTarget());
    }

    /**
     * The listeners may replace the target on the event, so the test reads it back after the call.
     */
    private Object target(Zombie zombie, Player player) {
        EntityTargetLivingEntityEvent event = new EntityTargetLivingEntityEvent(zombie, player);
        call(event);
        return event.getTarget();
    }
}
