/*
 * Checks the skill system through fired events and direct calls. Breaking blocks, harvesting,
 * killing and catching fish award XP to the player's record. Levels carry surplus XP and stop at a
 * cap, and configured level bonuses change drops, log felling, potion effects, damage and healing.
 * Each test starts the plug-in with config overrides, then compares the player's PlayerData with
 * expected XP and levels and checks the lines news reports.
 */
package com.syrinix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerHarvestBlockEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.syrinix.data.PlayerData;
import com.syrinix.skills.SkillManager;

class SkillsTest extends PluginTest {

    /**
     * Places the block type before firing the event, so listeners find the intended material at
     * that spot.
     */
    private void breakBlock(Player player, int x, int y, int z, Material type) {
        world.setType(x, y, z, type);
        call(new BlockBreakEvent(world.getBlockAt(x, y, z), player));
    }

    /**
     * Keeps only chat lines and drops action bar output; because it goes through news, it also
     * clears everything shown so far.
     */
    private List<String> chat(Player player) {
        return news(player).stream().filter(line -> line.startsWith("chat: ")).toList();
    }

    @Test
    void actionsGiveSkillXpAndLevels() throws Exception {
        start();
        Player steve = player("Steve");
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(steve.getUniqueId());

        breakBlock(steve, 0, 50, 0, Material.STONE);
        // The first stone gives 3 XP toward the 150 needed at level 1.
        assertTrue(news(steve).contains("action bar: [Mining] +3 XP (3/150)"));
        breakBlock(steve, 1, 50, 0, Material.IRON_ORE);
        breakBlock(steve, 2, 64, 0, Material.OAK_LOG);
        world.setType(3, 64, 0, Material.WHEAT);
        call(new PlayerHarvestBlockEvent(steve, world.getBlockAt(3, 64, 0), List.of(new ItemStack(Material.WHEAT))));
        // Breaking a crop gives farming XP when it is ripe; melons and pumpkins always are.
        breakBlock(steve, 4, 64, 0, Material.PUMPKIN);
        // The carrots are placed unripe, and this break adds nothing to the 15 farming XP expected
        // below; the next lines ripen the same block and break it again.
        breakBlock(steve, 5, 64, 0, Material.CARROTS);
        Ageable carrots = (Ageable) world.getBlockAt(5, 64, 0).getBlockData();
        carrots.setAge(carrots.getMaximumAge());
        world.getBlockAt(5, 64, 0).setBlockData(carrots);
        call(new BlockBreakEvent(world.getBlockAt(5, 64, 0), steve));
        zombie(3, 3).damage(1000, steve);
        // Fishing starts 5 short of 150, so one catch should cross into level 2.
        data.setSkillXp("fishing", 145);
        // A cast in the FISHING state gives no XP; only the CAUGHT_FISH event below does.
        call(new PlayerFishEvent(steve, PlayerFishEvent.State.FISHING));
        assertEquals(145.0, data.getSkillXp("fishing"));
        // Clears earlier lines so the chat check at the end sees only the level-up message.
        news(steve);
        call(new PlayerFishEvent(steve, PlayerFishEvent.State.CAUGHT_FISH));

        // Mining is 3 for stone plus 15 for iron ore, and fishing is 145 plus 10 for the catch,
        // minus 150 for the level-up, leaving 5.
        assertEquals(18.0, data.getSkillXp("mining"));
        assertEquals(8.0, data.getSkillXp("woodcutting"));
        assertEquals(15.0, data.getSkillXp("farming"));
        assertEquals(20.0, data.getSkillXp("combat"));
        assertEquals(1, data.getZombieKills());
        assertEquals(2, data.getSkillLevel("fishing"));
        assertEquals(5.0, data.getSkillXp("fishing"));
        assertEquals(List.of("chat: [SyriNix] Fishing reached level 2!"), chat(steve));
    }

    @Test
    void levelBonusesApply() throws Exception {
        // Sets three bonus values to 1.0 and retypes the fishing level-2 bonus as REGEN_BONUS, so
        // each effect can be asserted exactly below.
        start(Map.of("skills.bonuses.mining.10.value", 1.0, "skills.bonuses.woodcutting.20.value", 1.0,
                "skills.bonuses.combat.25.value", 1.0, "skills.bonuses.fishing.2.type", "REGEN_BONUS"));
        Player steve = player("Steve");
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(steve.getUniqueId());
        // Levels are set directly, so bonuses at or below these levels count as reached; fishing
        // again starts at 145 so one catch reaches level 2.
        data.setSkillLevel("mining", 24);
        data.setSkillXp("mining", 1299);
        data.setSkillLevel("woodcutting", 29);
        data.setSkillXp("woodcutting", 1545);
        data.setSkillLevel("combat", 25);
        data.setSkillXp("fishing", 145);

        breakBlock(steve, 0, 50, 0, Material.STONE);
        // Exactly one stone item entity is expected from breaking one stone block.
        assertEquals(1, world.getEntities().stream()
                .filter(e -> e instanceof Item item && item.getItemStack().getType() == Material.STONE).count());
        world.setType(5, 65, 5, Material.OAK_LOG);
        world.setType(5, 66, 5, Material.OAK_LOG);
        // Only the bottom log is broken; the loop then expects all three rows to be air, so the
        // logs above are felled too.
        breakBlock(steve, 5, 64, 5, Material.OAK_LOG);
        for (int y = 64; y <= 66; y++) assertEquals(Material.AIR, world.getType(5, y, 5));
        call(new PlayerFishEvent(steve, PlayerFishEvent.State.CAUGHT_FISH));
        assertTrue(steve.hasPotionEffect(PotionEffectType.HASTE));
        assertTrue(steve.hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(steve.hasPotionEffect(PotionEffectType.REGENERATION));

        Zombie zombie = zombie(3, 3);
        zombie.damage(2, steve);
        // The zombie starts at 20 health, so the 2 damage lands as 2.5 at combat level 25.
        assertEquals(17.5, zombie.getHealth());
        steve.setHealth(10);
        zombie.damage(1000, steve);
        // The killing blow heals Steve from 10 to 12.
        assertEquals(12.0, steve.getHealth());
    }

    @Test
    void levelUpsCarryOverflowAndStopAtMaxInActiveWorldsOnly() throws Exception {
        // With these values the test's numbers fit a need of 10 + 5 × level: 15 at level 1, 20 at
        // level 2 and 25 at level 3.
        start(Map.of("skills.leveling.base-xp", 10, "skills.leveling.scaling", 5, "skills.leveling.max-level", 4));
        Player steve = player("Steve");
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(steve.getUniqueId());
        SkillManager skills = plugin.getSkillManager();

        skills.awardXp(steve, "mining", 14);
        assertEquals(1, data.getSkillLevel("mining"));
        // 14 + 3 = 17 is 2 over the 15 needed, so the result is level 2 with 2 XP left.
        skills.awardXp(steve, "mining", 3);
        assertEquals(2, data.getSkillLevel("mining"));
        assertEquals(2.0, data.getSkillXp("mining"));
        news(steve);
        // 2 + 43 = 45 covers both 20 and 25, so one award gives two level-ups and ends at the
        // maximum of 4 with 0 XP left.
        skills.awardXp(steve, "mining", 43);
        assertEquals(4, data.getSkillLevel("mining"));
        assertEquals(0.0, data.getSkillXp("mining"));
        assertEquals(List.of("chat: [SyriNix] Mining reached level 3!", "chat: [SyriNix] Mining reached level 4!",
                "chat: [SyriNix] Mining is now at the maximum level!"), chat(steve));
        // At the cap no XP is stored and nothing is shown.
        skills.awardXp(steve, "mining", 50);
        assertEquals(0.0, data.getSkillXp("mining"));
        assertEquals(List.of(), news(steve));

        // A newly created world named nether; the award made there leaves combat XP at 0.
        steve.teleport(new Location(server.createWorld("nether"), 0, 64, 0));
        skills.awardXp(steve, "combat", 5);
        assertEquals(0.0, data.getSkillXp("combat"));
    }

    @Test
    void bonusIsHighestValueOfItsTypeAmongReachedLevels() throws Exception {
        // Adds a damage bonus of 0.2 at combat level 50; the 1.0 expected at level 50 shows that
        // the highest value wins, not the latest level.
        start(Map.of("skills.bonuses.combat.50.type", "DAMAGE_BONUS", "skills.bonuses.combat.50.value", 0.2));
        Player steve = player("Steve");
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(steve.getUniqueId());
        SkillManager skills = plugin.getSkillManager();

        // A new player has reached no damage-bonus level, so the result is 0.0.
        assertEquals(0.0, skills.getDamageBonus(steve));
        data.setSkillLevel("combat", 39);
        assertEquals(0.5, skills.getDamageBonus(steve));
        // Lifesteal is read apart from the damage bonus and has its own value at level 39.
        assertEquals(0.1, skills.getLifestealChance(steve));
        data.setSkillLevel("combat", 50);
        assertEquals(1.0, skills.getDamageBonus(steve));
    }
}
