/*
 * Awards skill XP through SkillManager for mining, woodcutting, crop breaking or harvesting, mob
 * kills and fishing. Each reward also rolls SkillManager chances against one shared Random for
 * bonus drops, Tree Feller or lifesteal. Handlers run at MONITOR and skip cancelled events, so
 * they react to outcomes already decided. Block breaks are sorted by which material set matches
 * first: mining, then logs, then crops.
 */
package com.syrinix.listeners;

import com.syrinix.SyriNixPlugin;
import com.syrinix.skills.SkillManager;

import java.util.Random;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerHarvestBlockEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Tracks player actions for XP awards in skills (mining, woodcutting, farming, combat, fishing).
 */
public class SkillListener implements Listener {

    private final SyriNixPlugin plugin;
    /**
     * One Random instance serves every roll in this listener.
     */
    private final Random random = new Random();

    // Blocks that award mining XP
    private static final Set<Material> MINING_BLOCKS = Set.of(
            Material.COAL_ORE, Material.DEEPSLATE_COAL_ORE, Material.IRON_ORE, Material.DEEPSLATE_IRON_ORE,
            Material.COPPER_ORE, Material.DEEPSLATE_COPPER_ORE, Material.GOLD_ORE, Material.DEEPSLATE_GOLD_ORE,
            Material.REDSTONE_ORE, Material.DEEPSLATE_REDSTONE_ORE, Material.DIAMOND_ORE, Material.DEEPSLATE_DIAMOND_ORE,
            Material.EMERALD_ORE, Material.DEEPSLATE_EMERALD_ORE, Material.LAPIS_ORE, Material.DEEPSLATE_LAPIS_ORE,
            Material.NETHER_QUARTZ_ORE, Material.NETHER_GOLD_ORE, Material.STONE, Material.COBBLESTONE,
            Material.DEEPSLATE, Material.SANDSTONE, Material.GRAVEL
    );

    // Log blocks that award woodcutting XP
    private static final Set<Material> LOG_BLOCKS = Set.of(
            Material.OAK_LOG, Material.SPRUCE_LOG, Material.BIRCH_LOG, Material.JUNGLE_LOG,
            Material.ACACIA_LOG, Material.DARK_OAK_LOG, Material.MANGROVE_LOG, Material.CHERRY_LOG,
            Material.BAMBOO_BLOCK
    );

    // Crop blocks that award farming XP
    private static final Set<Material> CROP_BLOCKS = Set.of(
            Material.WHEAT, Material.CARROTS, Material.POTATOES, Material.BEETROOTS,
            Material.MELON, Material.PUMPKIN, Material.COCOA, Material.SUGAR_CANE,
            Material.BAMBOO, Material.SWEET_BERRY_BUSH, Material.NETHER_WART
    );

    public SkillListener(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        SkillManager skills = plugin.getSkillManager();

        if (MINING_BLOCKS.contains(block.getType())) {
            // Ores give 15 XP. Plain stone-like blocks in the set, such as STONE, GRAVEL or
            // SANDSTONE, give 3.
            double xp = isOre(block.getType()) ? 15.0 : 3.0;
            skills.awardXp(player, "mining", xp);

            // Double drop chance
            double chance = skills.getDoubleDropChance(player, "mining");
            // The chance is compared with a draw in [0, 1), so 0.25 succeeds about a quarter of
            // the time and 1.0 or more always succeeds. A chance of zero skips the draw entirely.
            if (chance > 0 && random.nextDouble() < chance) {
                // Bonus drops are computed for the main-hand tool and spawned on top of the normal
                // drops, because the event's own drops are left untouched.
                block.getDrops(player.getInventory().getItemInMainHand()).forEach(item ->
                        player.getWorld().dropItemNaturally(block.getLocation(), item));
            }
        } else if (LOG_BLOCKS.contains(block.getType())) {
            skills.awardXp(player, "woodcutting", 8.0);

            // Double drop chance
            double dropChance = skills.getDoubleDropChance(player, "woodcutting");
            if (dropChance > 0 && random.nextDouble() < dropChance) {
                block.getDrops(player.getInventory().getItemInMainHand()).forEach(item ->
                        player.getWorld().dropItemNaturally(block.getLocation(), item));
            }

            // Tree Feller — chain break adjacent logs
            double treeChance = skills.getTreeFellerChance(player);
            if (treeChance > 0 && random.nextDouble() < treeChance) {
                // Tree Feller starts from the broken log at depth 0 and spreads to touching logs.
                breakConnectedLogs(player, block, 0);
            }
        } else if (CROP_BLOCKS.contains(block.getType()) && (!(block.getBlockData() instanceof Ageable crop)
                || crop.getAge() == crop.getMaximumAge())) {
            // Breaking a ripe crop gives the farming XP and bonus drops of a harvest.
            skills.awardXp(player, "farming", 5.0);

            // Only ripe crops reach this point. Crops without an age, such as melon or pumpkin,
            // always count as ripe.
            double farmChance = skills.getDoubleDropChance(player, "farming");
            if (farmChance > 0 && random.nextDouble() < farmChance) {
                block.getDrops(player.getInventory().getItemInMainHand()).forEach(item ->
                        player.getWorld().dropItemNaturally(block.getLocation(), item));
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHarvest(PlayerHarvestBlockEvent event) {
        Player player = event.getPlayer();
        SkillManager skills = plugin.getSkillManager();

        if (CROP_BLOCKS.contains(event.getHarvestedBlock().getType())) {
            // Harvesting a crop without breaking it gives the same 5 XP as breaking a ripe one.
            skills.awardXp(player, "farming", 5.0);

            // Double drop chance
            double chance = skills.getDoubleDropChance(player, "farming");
            if (chance > 0 && random.nextDouble() < chance) {
                // The copies keep only type and amount from each harvested stack.
                event.getItemsHarvested().forEach(item ->
                        player.getWorld().dropItemNaturally(event.getHarvestedBlock().getLocation(),
                                new ItemStack(item.getType(), item.getAmount())));
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDeath(EntityDeathEvent event) {
        // Deaths without a player killer give no XP.
        if (event.getEntity().getKiller() == null) return;
        Player player = event.getEntity().getKiller();
        SkillManager skills = plugin.getSkillManager();

        // Award combat XP based on mob type
        double xp = switch (event.getEntity().getType()) {
            // Any type not listed here falls to the default of 10 XP.
            case ZOMBIE -> 20.0;
            case ZOMBIE_VILLAGER, CAVE_SPIDER -> 25.0;
            case ZOMBIE_HORSE -> 30.0;
            case SKELETON, SPIDER, CREEPER -> 20.0;
            case WITHER_SKELETON -> 50.0;
            case WITHER -> 300.0;
            case ELDER_GUARDIAN -> 100.0;
            case ENDER_DRAGON -> 500.0;
            default -> 10.0;
        };

        // Bonus for mutant zombies
        if (event.getEntity() instanceof Zombie zombie && plugin.getZombieAIManager().isMutant(zombie)) {
            // A mutant zombie triples its base reward, so a plain zombie's 20 becomes 60.
            xp *= 3;
        }

        skills.awardXp(player, "combat", xp);

        // Track zombie kills
        if (event.getEntity() instanceof Zombie) {
            // The counter shown in the stats menu rises for any Zombie instance, not only the
            // ZOMBIE type.
            plugin.getPlayerDataManager().getPlayerData(player.getUniqueId()).incrementZombieKills();
        }

        // Lifesteal
        double lifesteal = skills.getLifestealChance(player);
        if (lifesteal > 0 && random.nextDouble() < lifesteal) {
            var maxHealthAttr = player.getAttribute(Attribute.MAX_HEALTH);
            double maxHp = maxHealthAttr != null ? maxHealthAttr.getValue() : 20.0;
            // Heals 2 health points, which is one heart, capped at the maximum. For example, 19 of
            // 20 becomes 20. Without the attribute, 20 is used as the cap.
            double newHealth = Math.min(maxHp, player.getHealth() + 2.0);
            player.setHealth(newHealth);
            plugin.getMessageManager().sendActionBar(player, "&cLifesteal: &a+1❤");
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        // Only a caught fish or a hooked entity gives XP. Casting, reeling in empty or failing a
        // bite gives none.
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH
                && event.getState() != PlayerFishEvent.State.CAUGHT_ENTITY) {
            return;
        }
        Player player = event.getPlayer();
        SkillManager skills = plugin.getSkillManager();
        skills.awardXp(player, "fishing", 10.0);
    }

    // === Helpers ===

    private boolean isOre(Material mat) {
        String name = mat.name();
        // Every ore in MINING_BLOCKS contains "ORE" in its name. STONE, COBBLESTONE, DEEPSLATE,
        // SANDSTONE and GRAVEL do not, so they fall to the lower reward.
        return name.contains("ORE") || name.contains("QUARTZ");
    }

    /**
     * Recursively break connected logs (Tree Feller).
     * Recursion depth is capped at 50.
     */
    private void breakConnectedLogs(Player player, Block block, int depth) {
        // depth counts from the first log, not the number of logs broken. A branch stops once it
        // goes past depth 50.
        if (depth > 50) return;
        // A neighbour that is no longer a log, including one already broken by another branch,
        // ends that branch.
        if (!LOG_BLOCKS.contains(block.getType())) return;

        // Breaking with the main-hand tool makes the drops follow that tool.
        block.breakNaturally(player.getInventory().getItemInMainHand());

        // Check adjacent blocks (6 neighbors)
        int[][] offsets = {{1,0,0},{-1,0,0},{0,1,0},{0,-1,0},{0,0,1},{0,0,-1}};
        for (int[] off : offsets) {
            Block adjacent = block.getRelative(off[0], off[1], off[2]);
            if (LOG_BLOCKS.contains(adjacent.getType())) {
                // Each step adds one to depth. A single straight chain therefore breaks at most 51
                // logs, from depth 0 to 50.
                breakConnectedLogs(player, adjacent, depth + 1);
            }
        }
    }
}
