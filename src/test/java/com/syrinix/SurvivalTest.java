/*
 * Exercises survival mechanics through server ticks and fired events: thirst, temperature,
 * infection, stamina, bleeding, medicine, wasteland radiation and radiation zones. Each test
 * starts the plug-in with config overrides and advances time with "tick" console lines. It then
 * reads the effects from the player's PlayerData, health, attributes, potion effects, boss bars
 * and shown lines. The helper shown clears the player's lines, as news does, so each check sees
 * only output since the last one.
 */
package com.syrinix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import com.syrinix.data.PlayerData;

class SurvivalTest extends PluginTest {

    private PlayerData data(Player player) {
        return plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
    }

    /**
     * Fires the consume event straight at the listeners with a new stack of the given material.
     */
    private void consume(Player player, Material item) {
        call(new PlayerItemConsumeEvent(player, new ItemStack(item)));
    }

    private boolean shown(Player player, String line) {
        return news(player).contains(line);
    }

    @Test
    void thirstFallsWarnsHarmsAndDrinkingRestores() throws Exception {
        // With an interval of 1, thirst falls by one every 20 ticks from 20: 260 ticks is 13
        // steps, giving 20 − 13 = 7.
        start(Map.of("mechanics.thirst.decrease-interval", 1));
        Player steve = player("Steve");
        run("tick 260");
        assertEquals(7, data(steve).getThirst());
        // At 7 nothing is shown yet; the warning first appears at 6, one second later.
        assertTrue(news(steve).isEmpty());
        run("tick 20");
        assertTrue(shown(steve, "chat: [SyriNix] You are thirsty! Thirst: 6/20. Drink something."));
        // Six more seconds take thirst from 6 to 0, and by then it has cost 1 health.
        run("tick 120");
        assertEquals(0, data(steve).getThirst());
        assertEquals(19.0, steve.getHealth());

        // A water potion restores 6 thirst, from 0 to 6.
        consume(steve, Material.POTION);
        assertEquals(6, data(steve).getThirst());
        news(steve);
        run("Steve /survivalstatus");
        // Matches only the start of the line, since more status text follows the thirst number.
        assertTrue(news(steve).stream().anyMatch(line -> line.startsWith("chat: 💧 Thirst: 6/20 ")));
    }

    @Test
    void temperatureFollowsBiomeHeightNightStormAndShelter() throws Exception {
        start(Map.of("mechanics.temperature.update-interval", 20, "mechanics.temperature.biome-modifiers.desert", 25));
        Player steve = player("Steve");
        // Only the biome at the block where Steve stands is changed.
        world.setBiome(0, 64, 0, Biome.DESERT);
        run("tick 20");
        assertEquals(44.9, data(steve).getTemperature(), 0.01); // 20 + 25 - 0.1 (y 64)
        assertTrue(shown(steve, "action bar: You feel uncomfortably hot. Seek shade."));

        world.setBiome(0, 64, 0, Biome.SNOWY_PLAINS);
        steve.teleport(new Location(world, 0.5, 100, 0.5));
        // Time 14000 counts as night, which gives the −5 in the sum below.
        world.setTime(14000);
        world.setStorm(true);
        run("tick 20");
        // 20 - 15 (snowy) - 3.7 (37 above sea level) - 5 (night) - 8 (storm)
        assertEquals(-11.7, data(steve).getTemperature(), 0.01);
        assertTrue(shown(steve, "action bar: ❄ FREEZING! You are dangerously cold!"));
        // Freezing adds slowness at amplifier 1, and health falls below 20.
        assertEquals(1, steve.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        assertTrue(steve.getHealth() < 20);

        // A stone four blocks above Steve's feet shelters him, and the temperature rises by 16.85,
        // from −11.7 to 5.15.
        world.setType(0, 104, 0, Material.STONE);
        run("tick 20");
        assertEquals(5.15, data(steve).getTemperature(), 0.01);
    }

    @Test
    void zombieBiteInfectsProgressesAndGoldenAppleCures() throws Exception {
        // Chance 1.0 makes every zombie hit infect; a 4-second duration means 100 / 4 = 25
        // progress per second.
        start(Map.of("mechanics.infection.infection-chance", 1.0, "mechanics.infection.infection-duration", 4));
        Player steve = player("Steve");
        steve.damage(2, zombie(3, 3));
        assertTrue(data(steve).isInfected());
        assertTrue(shown(steve, "chat: [SyriNix] You have been infected! Eat a Golden Apple to cure it."));
        run("tick 20");
        assertEquals(25, data(steve).getInfectionProgress());
        // Nausea starts with the infection; weakness is expected only once progress reaches 50.
        assertTrue(steve.hasPotionEffect(PotionEffectType.NAUSEA));
        assertFalse(steve.hasPotionEffect(PotionEffectType.WEAKNESS));
        run("tick 20");
        assertEquals(50, data(steve).getInfectionProgress());
        assertTrue(steve.hasPotionEffect(PotionEffectType.WEAKNESS));

        news(steve);
        // The golden apple cures the infection and removes both effects.
        consume(steve, Material.GOLDEN_APPLE);
        assertFalse(data(steve).isInfected());
        assertFalse(steve.hasPotionEffect(PotionEffectType.NAUSEA));
        assertFalse(steve.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertTrue(shown(steve, "chat: [SyriNix] Your infection has been cured."));

        // Over 100 s, the infection takes the whole duration: 300 s gives 1% every 3 s.
        plugin.getConfig().set("mechanics.infection.infection-duration", 300);
        // Re-reads the setting changed on the line above, so the next infection uses 300 seconds.
        plugin.getInfectionManager().loadConfig();
        steve.damage(2, zombie(3, 3));
        run("tick 60");
        // 60 ticks is 3 seconds, which at 1% every 3 s gives progress 1.
        assertEquals(1, data(steve).getInfectionProgress());
    }

    @Test
    void staminaDrainsRegeneratesExhaustsAndResetsOnRespawn() throws Exception {
        start();
        Player steve = player("Steve");
        // One sprinting second costs 2 stamina, from 100 to 98, and a boss bar shows the value
        // while it is below the maximum.
        steve.setSprinting(true);
        run("tick 20");
        assertEquals(98.0, data(steve).getStamina());
        assertEquals("⚡ Stamina: 98/100", Server.plain(steve.bossBars().get(0).name()));
        // A jump from flat ground has slowed to about 0.165 when it reaches the next block row.
        steve.setVelocity(new Vector(0, 0.165, 0));
        call(
                new PlayerMoveEvent(steve, steve.getLocation(), steve.getLocation().add(0, 1, 0)));
        // The move one block up at that velocity counts as a jump costing 3, from 98 to 95; the
        // attack that follows costs 1 more.
        assertEquals(95.0, data(steve).getStamina());
        zombie(3, 3).damage(1, steve);
        assertEquals(94.0, data(steve).getStamina());

        steve.setSprinting(false);
        run("tick 20");
        // Resting regains 5 a second, from 94 to 99, then stops at 100 and removes the boss bar.
        assertEquals(99.0, data(steve).getStamina());
        run("tick 20");
        assertEquals(100.0, data(steve).getStamina());
        assertTrue(steve.bossBars().isEmpty());

        // Starting at 1, a 2-point sprinting cost stops at 0 instead of going negative.
        data(steve).setStamina(1);
        steve.setSprinting(true);
        news(steve);
        run("tick 20");
        assertEquals(0.0, data(steve).getStamina());
        // Exhaustion ends the sprint, adds slowness at amplifier 1 and shows the warning.
        assertFalse(steve.isSprinting());
        assertEquals(1, steve.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        assertTrue(news(steve).contains("action bar: ⚡ EXHAUSTED! Stop sprinting to recover!"));
        // Damage of 100 is lethal, and the test expects stamina back at 100 afterwards.
        steve.damage(100);
        assertEquals(100.0, data(steve).getStamina());
    }

    @Test
    void staminaRegeneratesToARaisedMaximum() throws Exception {
        // A new player starts at 100 and regains 5 a second: 105 after one second, then 9 more
        // seconds give 105 + 45 = 150.
        start(Map.of("mechanics.stamina.max-stamina", 150.0));
        Player steve = player("Steve");
        run("tick 20");
        assertEquals("⚡ Stamina: 105/150", Server.plain(steve.bossBars().get(0).name()));
        run("tick 180");
        assertEquals(150.0, data(steve).getStamina());
        assertTrue(steve.bossBars().isEmpty());
        news(steve);
        run("Steve /survivalstatus");
        assertTrue(news(steve).contains("chat: ⚡ Stamina: 150/150 | ☣ Infected: No"));
    }

    @Test
    void heavyHitsBleedMedicineTreatsInfectionCutsHealthWastelandIrradiates() throws Exception {
        // Chance 1.0 makes the hits below infect too; bleeding lasts 31.
        start(Map.of("mechanics.infection.infection-chance", 1.0, "survival.bleeding.duration", 31));
        Player steve = player("Steve");
        PlayerData data = data(steve);
        Zombie zombie = zombie(3, 3);
        // 2.9 damage starts no bleeding and 3 does, so the threshold lies between them.
        steve.damage(2.9, zombie);
        assertEquals(0, data.getBleedingStacks());
        steve.damage(3, zombie);
        assertEquals(1, data.getBleedingStacks());
        run("tick 20");
        // The two hits leave 14.1, and a second later health is 14.0; while infected, base max
        // health is expected at 19.
        assertEquals(14.0, steve.getHealth(), 1e-9);
        assertEquals(19.0, steve.getAttribute(Attribute.MAX_HEALTH).getBaseValue());

        // Paper clears bleeding, and suspicious stew then cures the infection.
        consume(steve, Material.PAPER);
        assertEquals(0, data.getBleedingStacks());
        consume(steve, Material.SUSPICIOUS_STEW);
        assertFalse(data.isInfected());
        world.setBiome(0, 64, 0, Biome.BADLANDS);
        run("tick 20");
        // With the infection cured, base max health is back to 20; a second in badlands adds 0.25
        // radiation.
        assertEquals(20.0, steve.getAttribute(Attribute.MAX_HEALTH).getBaseValue());
        assertEquals(0.25, data.getRadiation());

        data.setStamina(10);
        // Rabbit stew refills stamina from 10 to 100 and adds speed at amplifier 1 and strength.
        consume(steve, Material.RABBIT_STEW);
        assertEquals(100.0, data.getStamina());
        assertEquals(1, steve.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertTrue(steve.hasPotionEffect(PotionEffectType.STRENGTH));
    }

    @Test
    void radiationZoneHarmsInsideUnlessGoldenSuit() throws Exception {
        String zone = "radiation-zones.zones.reactor.";
        // A zone of radius 10 at intensity 2.0, centred on Steve's starting column at 0.5, 0.5.
        start(Map.of(zone + "center.x", 0.5, zone + "center.z", 0.5, zone + "radius", 10, zone + "intensity", 2.0));
        Player steve = player("Steve");
        run("tick 40");
        // Two seconds inside the zone take health from 20 to 18, with a Geiger reading on the
        // action bar.
        assertEquals(18.0, steve.getHealth());
        assertTrue(shown(steve, "action bar: Geiger: Radiation exposure 2.0%"));

        PlayerInventory armour = steve.getInventory();
        armour.setHelmet(new ItemStack(Material.GOLDEN_HELMET));
        armour.setChestplate(new ItemStack(Material.GOLDEN_CHESTPLATE));
        armour.setLeggings(new ItemStack(Material.GOLDEN_LEGGINGS));
        // A full golden suit stops the harm and the messages, but radiation still builds past 3.
        armour.setBoots(new ItemStack(Material.GOLDEN_BOOTS));
        run("tick 40");
        assertEquals(18.0, steve.getHealth());
        assertTrue(data(steve).getRadiation() > 3);
        assertTrue(news(steve).isEmpty());

        armour.setHelmet(null);
        // Without the helmet but 20 blocks from the centre, outside the radius of 10, Steve takes
        // no harm and sees nothing.
        steve.teleport(new Location(world, 20.5, 64, 0.5));
        run("tick 40");
        assertEquals(18.0, steve.getHealth());
        assertTrue(news(steve).isEmpty());
    }
}
