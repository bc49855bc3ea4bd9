/*
 * Shows a five-row menu of one player's six skills to a viewer, who may be that player or someone
 * else. For each skill in SKILL_SLOTS, open reads its level and XP from the target's data and gets
 * the XP needed and the maximum level from the skill manager. It builds lore with a 20-character
 * bar and a hint for the next perk level. A summary item adds up the levels, and the menu is shown
 * to the viewer. The perk hint is taken from numeric keys under skills.bonuses in the config.
 */
package com.syrinix.gui;

import com.syrinix.SyriNixPlugin;
import com.syrinix.data.PlayerData;
import com.syrinix.skills.SkillManager;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

/**
 * Skills overview GUI – shows each skill with level, progress bar, and description.
 */
public class SkillsGui {

    private final SyriNixPlugin plugin;

    // Skill → icon material
    private static final Map<String, Material> SKILL_ICONS = Map.of(
            "mining", Material.DIAMOND_PICKAXE,
            "farming", Material.GOLDEN_HOE,
            "combat", Material.NETHERITE_SWORD,
            "survival", Material.CAMPFIRE,
            "woodcutting", Material.DIAMOND_AXE,
            "fishing", Material.FISHING_ROD
    );

    /**
     * These entries decide which skills appear and where. The slots are fixed, so iteration order
     * does not matter: 11, 13 and 15 are on the second row, and 20, 22 and 24 on the third.
     */
    private static final Map<String, Integer> SKILL_SLOTS = Map.of(
            "mining", 11,
            "farming", 13,
            "combat", 15,
            "survival", 20,
            "woodcutting", 22,
            "fishing", 24
    );

    public SkillsGui(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Open the skills menu for a player.
     */
    public void open(Player player) {
        open(player, player); // Self-view by default
    }

    /**
     * Open the skills menu showing the target's skills to the viewer.
     */
    public void open(Player viewer, Player target) {
        // The data comes from the target while the menu opens for the viewer, so staff can inspect
        // another player.
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(target.getUniqueId());
        SkillManager skills = plugin.getSkillManager();

        // The players are compared by UUID to choose between the own-skills and the named title.
        String title = viewer.getUniqueId().equals(target.getUniqueId())
                ? "&c&l⚔ Your Skills"
                : "&c&l⚔ " + target.getName() + "'s Skills";

        GuiManager.Menu menu = plugin.getGuiManager().createMenu(title, 5);

        for (var entry : SKILL_SLOTS.entrySet()) {
            String skill = entry.getKey();
            int slot = entry.getValue();
            int level = data.getSkillLevel(skill);
            double xp = data.getSkillXp(skill);
            // XP needed is looked up from the current level, not the next one.
            double needed = skills.xpForNextLevel(level);
            int maxLevel = skills.getMaxLevel();
            // A level at or above the maximum counts as maxed, which changes the level line, the
            // name star and the perk line.
            boolean isMaxed = level >= maxLevel;

            // Progress bar (20 chars)
            String bar = buildProgressBar(xp, needed, 20);

            List<String> lore = List.of(
                    "",
                    "&7Level: &f" + level + (isMaxed ? " &6&l(MAX)" : " &8/ " + maxLevel),
                    "",
                    "&7XP: &e" + String.format("%.0f", xp) + " &8/ &e" + String.format("%.0f", needed),
                    "&7" + bar,
                    "",
                    "&8▸ " + getSkillDescription(skill),
                    "",
                    isMaxed ? "&a✔ All perks unlocked!" : "&e▸ Next perk at level " + getNextPerkLevel(skill, level)
            );

            // BOOK is a fallback for any slot skill without an icon entry.
            Material icon = SKILL_ICONS.getOrDefault(skill, Material.BOOK);
            String name = "&e&l" + skills.formatSkillName(skill) + (isMaxed ? " &6&l★" : "");

            menu.setItem(slot, icon, name, lore);
        }

        // Total skill level in the center
        int totalLevel = 0;
        // The total covers only the six skills listed in SKILL_SLOTS.
        for (String skill : SKILL_SLOTS.keySet()) {
            totalLevel += data.getSkillLevel(skill);
        }

        menu.setItem(31, Material.NETHER_STAR, "&d&lTotal Power",
                List.of("",
                        "&7Combined Level: &f" + totalLevel,
                        "&7Days Survived: &f" + data.getDaysSurvived(),
                        "&7Zombie Kills: &f" + data.getZombieKills(),
                        "",
                        "&8Skills level up by performing",
                        "&8related activities in the world."));

        // Close
        menu.setItem(40, Material.BARRIER, "&c&lClose",
                List.of("&7Click to close"),
                HumanEntity::closeInventory);

        menu.fillBorder(Material.BLACK_STAINED_GLASS_PANE);
        menu.open(viewer);
    }

    /**
     * Build a visual progress bar using block characters.
     */
    private String buildProgressBar(double current, double max, int length) {
        // A non-positive XP requirement draws a full bar instead of dividing by it.
        if (max <= 0) return "&a" + "█".repeat(length);
        // For example, 45 of 100 XP with length 20 gives 9 filled and 11 empty. The clamp keeps
        // excess or negative XP inside 0 to 20.
        int filled = (int) ((current / max) * length);
        filled = Math.max(0, Math.min(length, filled));
        int empty = length - filled;

        return "&a" + "█".repeat(filled) + "&8" + "░".repeat(empty);
    }

    private String getSkillDescription(String skill) {
        return switch (skill) {
            case "mining" -> "&7Mine ores for XP & double drops";
            case "farming" -> "&7Harvest crops for XP & auto-replant";
            case "combat" -> "&7Kill mobs for XP & damage bonuses";
            case "survival" -> "&7Survive to reduce hunger & thirst";
            case "woodcutting" -> "&7Chop trees for XP & speed boosts";
            case "fishing" -> "&7Fish for XP & bonus treasure";
            default -> "&7Level up by performing actions";
        };
    }

    private int getNextPerkLevel(String skill, int currentLevel) {
        FileConfiguration config = plugin.getConfig();
        // Each key in this section is treated as a perk level.
        ConfigurationSection section = config.getConfigurationSection("skills.bonuses." + skill);
        if (section == null) return currentLevel + 5;

        // Finds the smallest numeric key above the current level and skips non-numeric keys. With
        // keys 5, 10 and 20, level 7 gives 10, while level 25, or a missing section, gives the
        // current level plus 5, which is 30.
        int nextPerk = Integer.MAX_VALUE;
        for (String key : section.getKeys(false)) {
            try {
                int perkLevel = Integer.parseInt(key);
                if (perkLevel > currentLevel && perkLevel < nextPerk) {
                    nextPerk = perkLevel;
                }
            } catch (NumberFormatException ignored) {}
        }
        return nextPerk == Integer.MAX_VALUE ? currentLevel + 5 : nextPerk;
    }
}
