/*
 * Drives base building and vehicles end to end with player commands, game ticks and raised events,
 * then checks chat replies, block types, inventories and entity state. Each test starts the
 * plugin, some with config overrides, and the numbers it expects follow from those overrides: HP
 * per tier, repair costs, fuel per hundred blocks and cart health. The base tests mark the block a
 * player looks at, damage it through zombies or a direct call, and repair it. The vehicle tests
 * deploy a cart, set its velocity and measure how far it gets before the fuel runs out.
 */
package com.syrinix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class BaseVehicleTest extends PluginTest {

    @Test
    void baseMarkMakesTheLookedAtBlockAStructureThatZombiesWearDown() throws Exception {
        start();
        Player steve = op("Steve");
        // Pitch -90 looks straight up, so no block is in reach and the mark is refused. Pitch 90
        // below looks down at the block under the player's feet, (0, 63, 0).
        steve.teleport(new Location(world, 0.5, 64, 0.5, 0, -90));
        run("Steve /syrinix base-mark");
        assertEquals(List.of("chat: Look at a wall/foundation block within 6 blocks."), news(steve));

        steve.teleport(new Location(world, 0.5, 64, 0.5, 0, 90));
        run("Steve /syrinix base-mark wood");
        assertEquals(List.of("chat: Base structure registered: WOOD (100 HP)"), news(steve));
        // Four zombies at 5 each: 100 HP lasts five siege ticks, one every 40 ticks.
        for (int i = 0; i < 4; i++) zombie(1.5, 1.5 - i);
        Block wall = world.getBlockAt(0, 63, 0);
        // The fifth siege tick lands at tick 200, so the wall still stands after 199 ticks and one
        // more tick removes it.
        run("tick 199");
        assertEquals(Material.GRASS_BLOCK, wall.getType());
        run("tick 1");
        assertEquals(Material.AIR, wall.getType());
    }

    @Test
    void baseRepairTakesMaterialsAndHealsTheNearestStructure() throws Exception {
        start();
        Player steve = op("Steve");
        steve.teleport(new Location(world, 0.5, 64, 0.5, 0, 90));
        // No tier is given here, and the repair replies below show the default as 100 HP repaired
        // with OAK_LOG.
        run("Steve /syrinix base-mark");
        // Two zombies over 120 ticks make three siege ticks of 2 × 5, taking the structure from
        // 100 to 70 HP. They are then removed so no more damage lands before the repairs.
        List<Entity> zombies = List.of(zombie(1.5, 0.5), zombie(1.5, -0.5));
        run("tick 120");
        zombies.forEach(Entity::remove);
        // Drops the messages so far, so the next assertions see only the repair replies.
        news(steve);

        run("Steve /syrinix base-repair");
        assertEquals(List.of("chat: Need 5 OAK_LOG to repair."), news(steve));
        steve.getInventory().addItem(new ItemStack(Material.OAK_LOG, 6));
        run("Steve /syrinix base-repair");
        // A repair heals a quarter of max HP, 70 + 25 = 95, and takes 5 of the 6 logs, leaving
        // exactly one.
        assertEquals(List.of("chat: Repaired structure to 95/100 HP."), news(steve));
        assertFalse(steve.getInventory().containsAtLeast(new ItemStack(Material.OAK_LOG), 2));
        assertTrue(steve.getInventory().containsAtLeast(new ItemStack(Material.OAK_LOG), 1));

        // This spot is five blocks east of where the mark was made, and the reply treats it as
        // outside the 5-block search range.
        steve.teleport(new Location(world, 5.5, 64, 0.5));
        run("Steve /syrinix base-repair");
        assertEquals(List.of("chat: No registered structure within 5 blocks."), news(steve));
    }

    @Test
    void damageRoundsUpAndRepairHealsAQuarterCappedAtMaxForTheTiersCost() throws Exception {
        // The stone tier's cost is set to 3, so six cobblestone pay for exactly two repairs.
        start(Map.of("base-building.structures.stone-wall.repair-cost", 3));
        Player steve = op("Steve");
        steve.teleport(new Location(world, 0.5, 64, 0.5, 0, 90));
        run("Steve /syrinix base-mark stone");
        // 100.1 damage rounds up to 101, leaving the 250 HP stone wall at 149.
        plugin.getBaseManager().damageStructure(world.getBlockAt(0, 63, 0), 100.1, "test");
        steve.getInventory().addItem(new ItemStack(Material.OAK_LOG, 9), new ItemStack(Material.COBBLESTONE, 6));
        news(steve);

        // The first repair gives 149 plus a quarter of 250, shown as 211. The second would pass
        // 250 and is capped there. The third is refused for lack of cobblestone even though the
        // wall is at full HP.
        run("Steve /syrinix base-repair", "Steve /syrinix base-repair", "Steve /syrinix base-repair");
        assertEquals(List.of("chat: Repaired structure to 211/250 HP.", "chat: Repaired structure to 250/250 HP.",
                "chat: Need 3 COBBLESTONE to repair."), news(steve));
        // Stone repairs take cobblestone only, so all nine logs are still there.
        assertTrue(steve.getInventory().containsAtLeast(new ItemStack(Material.OAK_LOG), 9));
    }

    @Test
    void vehicleBurnsFuelUntilItStopsAndZombieHitsBreakIt() throws Exception {
        // 1500 per hundred blocks is 15 fuel per block. Health 24 is what the two zombie hits
        // below have to break through.
        start(Map.of("vehicles.cart.fuel-per-hundred-blocks", 1500.0, "vehicles.cart.health", 24));
        Player steve = op("Steve");
        run("Steve /syrinix vehicle cart");
        assertEquals(List.of("chat: Deployed Survival Cart. Fuel: 100%"), news(steve));
        Minecart cart = cart();
        assertEquals(2.5, cart.getLocation().getZ());

        // 15 fuel a block: 100 lasts seven moves, the eighth finds the tank empty.
        cart.setVelocity(new Vector(0, 0, 1));
        run("tick 20");
        // Eight one-block moves from 2.5 end at 10.5, and the empty tank zeroes the velocity.
        assertEquals(10.5, cart.getLocation().getZ());
        assertEquals(0.0, cart.getVelocity().getZ());

        var zombie = world.spawnEntity(cart.getLocation(), EntityType.ZOMBIE);
        // The first hit leaves the cart standing; the second breaks it and drops a stack of three
        // iron ingots.
        call(new EntityDamageByEntityEvent(zombie, cart, 1));
        assertTrue(cart.isValid());
        call(new EntityDamageByEntityEvent(zombie, cart, 1));
        assertFalse(cart.isValid());
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof Item i
                && i.getItemStack().getType() == Material.IRON_INGOT && i.getItemStack().getAmount() == 3));
    }

    @Test
    void fuelIgnoresTinyMovesAndBurnsByDistanceTravelled() throws Exception {
        start(Map.of("vehicles.motorcycle.fuel-per-hundred-blocks", 3000.0));
        op("Steve");
        run("Steve /syrinix vehicle motorcycle");
        Minecart bike = cart();
        // 200 moves of 0.005 add up to one block, which would cost 30 if they burned fuel.
        bike.setVelocity(new Vector(0, 0, 0.005));
        run("tick 200");
        // Moves of length 1 cost 30: 100 lasts four moves, the fifth finds the tank empty.
        bike.setVelocity(new Vector(0.6, 0, 0.8));
        run("tick 10");
        // Five moves of 0.6 along x from 0.5 end at 3.5. The tolerance absorbs the floating-point
        // sum of the steps.
        assertEquals(0.5 + 5 * 0.6, bike.getLocation().getX(), 1e-9);
    }

    private Minecart cart() {
        // Returns the first minecart found in the world and throws if none was deployed.
        return (Minecart) world.getEntities().stream().filter(e -> e instanceof Minecart).findFirst().orElseThrow();
    }
}
