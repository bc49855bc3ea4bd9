/*
 * Tracks each player's experience and level per skill, driven by the plugin config. awardXp scales
 * a raw amount by the skill's configured rate and adds it to the player's stored data.
 * checkAndApplyLevelUp then spends that XP one whole level at a time, sending a message, sound,
 * particles and any configured bonus for each level gained, and an action bar shows the resulting
 * progress. The leveling curve, XP rates and action-bar settings are cached by loadConfig, while
 * the enabled flag, active worlds and bonus sections are read from the live config on every call.
 */
package com.syrinix.skills;

import com.syrinix.SyriNixPlugin;
import com.syrinix.data.PlayerData;
import com.syrinix.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SkillManager {

    private final SyriNixPlugin plugin;

    /**
     * Leveling and action-bar values are cached here and only change when loadConfig runs again.
     */
    private int baseXp;
    private int xpScaling;
    private int maxLevel;
    private boolean actionBarEnabled;
    private int actionBarDuration;

    /**
     * Per-skill XP multipliers, keyed exactly as written under skills.xp-rates; awardXp looks them
     * up with the lowercased skill name.
     */
    private final Map<String, Double> xpRates = new HashMap<>();

    public SkillManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        // Loading in the constructor means the cached fields are set before any XP can be awarded.
        loadConfig();
    }

    public void loadConfig() {
        FileConfiguration config = plugin.getConfig();
        this.baseXp = config.getInt("skills.leveling.base-xp", 100);
        this.xpScaling = config.getInt("skills.leveling.scaling", 50);
        this.maxLevel = config.getInt("skills.leveling.max-level", 50);
        this.actionBarEnabled = config.getBoolean("skills.action-bar.enabled", true);
        this.actionBarDuration = config.getInt("skills.action-bar.display-duration", 60);

        // Clearing first means a skill removed from the config loses its rate on reload instead of
        // keeping the old one.
        xpRates.clear();
        ConfigurationSection rates = config.getConfigurationSection("skills.xp-rates");
        if (rates != null) {
            for (String skill : rates.getKeys(false)) {
                // A value that is not a number falls back to a neutral 1.0 rate.
                xpRates.put(skill, rates.getDouble(skill, 1.0));
            }
        }
    }

    // ── Award XP ─────────────────────────────────────────────────────────────

    public void awardXp(Player player, String skill, double amount) {
        // Read from the live config on each call, so toggling skills takes effect without calling
        // loadConfig.
        if (!plugin.getConfig().getBoolean("skills.enabled", true)) return;
        if (!isValidWorld(player)) return;

        // Apply the configured per-skill XP rate
        double multiplier = xpRates.getOrDefault(skill.toLowerCase(), 1.0);
        // For example, 10 raw XP with a configured rate of 1.5 stores 15 XP.
        double finalXp = amount * multiplier;

        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        int currentLevel = data.getSkillLevel(skill);

        // A player already at the cap gains no XP and gets no action bar.
        if (currentLevel >= maxLevel) return; // Already max level

        data.addSkillXp(skill, finalXp);
        // The returned level can be several levels above currentLevel if the award covered more
        // than one level's cost.
        int newLevel = checkAndApplyLevelUp(player, data, skill, currentLevel);

        // Action bar notification
        if (actionBarEnabled) {
            // After level-ups this is only the leftover XP inside the new level, not a lifetime
            // total.
            double currentXp = data.getSkillXp(skill);
            double neededXp = xpForNextLevel(newLevel);
            showXpActionBar(player, skill, finalXp, currentXp, neededXp);
        }
    }

    // ── Level Up ─────────────────────────────────────────────────────────────

    private int checkAndApplyLevelUp(Player player, PlayerData data, String skill, int currentLevel) {
        int level = currentLevel;
        boolean leveledUp = false;

        // Loops so one large award can raise several levels. With base 100 and scaling 50, level 0
        // holding 260 XP pays 100 (level 1, 160 left), then 150 (level 2, 10 left), then stops
        // because 200 is needed.
        while (level < maxLevel) {
            double needed = xpForNextLevel(level);
            double current = data.getSkillXp(skill);

            if (current >= needed) {
                // Subtracting the cost keeps stored XP as progress toward the next level only.
                data.setSkillXp(skill, current - needed);
                level++;
                data.setSkillLevel(skill, level);
                leveledUp = true;

                // Level-up notification
                plugin.getMessageManager().send(player, "skills.level-up",
                    Map.of("{skill}", formatSkillName(skill), "{level}", String.valueOf(level)));

                // Level-up sound
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.8f, 1.2f);

                // Level-up particles
                player.getWorld().spawnParticle(Particle.HAPPY_VILLAGER,
                    player.getLocation().add(0, 1, 0), 20, 0.5, 0.5, 0.5);

                // Apply level bonus
                applyLevelBonus(player, skill, level);
                Logger.debug(player.getName() + " leveled up " + skill + " to " + level);
            } else {
                break;
            }
        }

        // Max level reached
        if (level >= maxLevel && leveledUp) {
            plugin.getMessageManager().send(player, "skills.max-level",
                Map.of("{skill}", formatSkillName(skill)));
        }

        return level;
    }

    // ── Level Bonuses ─────────────────────────────────────────────────────────

    private void applyLevelBonus(Player player, String skill, int level) {
        FileConfiguration config = plugin.getConfig();
        // Builds a path such as skills.bonuses.<skill>.<level> from the skill name as passed, so
        // bonuses fire only on the exact level they are keyed under.
        String path = "skills.bonuses." + skill + "." + level;
        ConfigurationSection bonusSection = config.getConfigurationSection(path);
        if (bonusSection == null) return;

        String type = bonusSection.getString("type", "NONE");
        double value = bonusSection.getDouble("value", 0);

        switch (type) {
            case "HASTE_PASSIVE" -> {
                // A configured value of 3 gives amplifier 2, which is Haste III. The effect lasts
                // Integer.MAX_VALUE ticks, is ambient and shows no particles.
                int amplifier = (int) value - 1; // Level III = amplifier 2
                player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE,
                    Integer.MAX_VALUE, amplifier, true, false));
                plugin.getMessageManager().send(player, "skills.level-up-bonus",
                    Map.of("{bonus}", "Haste " + (int) value + " (passive)"));
            }
            case "SPEED_BONUS" -> {
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED,
                    Integer.MAX_VALUE, 0, true, false));
                plugin.getMessageManager().send(player, "skills.level-up-bonus",
                    Map.of("{bonus}", "Speed I (passive)"));
            }
            case "REGEN_BONUS" -> {
                player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION,
                    Integer.MAX_VALUE, 0, true, false));
                plugin.getMessageManager().send(player, "skills.level-up-bonus",
                    Map.of("{bonus}", "Regeneration I (passive)"));
            }
            // These types only announce the bonus here; their effect comes from the getters below
            // reading the same config sections.
            case "DOUBLE_DROP_CHANCE", "LIFESTEAL_CHANCE", "REPLANT_CHANCE",
                 "TREE_FELLER_CHANCE", "BONUS_LOOT_CHANCE", "FASTER_FISH_CHANCE",
                 "TREASURE_CHANCE", "DAMAGE_BONUS", "HUNGER_REDUCTION" -> {
                // For example, DOUBLE_DROP_CHANCE with value 0.25 reads "double drop chance:
                // 25.0%".
                String bonusDesc = type.replace("_", " ").toLowerCase() + ": " + (value * 100) + "%";
                plugin.getMessageManager().send(player, "skills.level-up-bonus",
                    Map.of("{bonus}", bonusDesc));
            }
            // NONE, the default when type is missing, and any unrecognized type do nothing.
            default -> {
            }
        }
    }

    // ── Bonus Getters ─────────────────────────────────────────────────────────

    /**
     * Returns the highest double-drop chance configured for the given skill
     * among the levels the player has reached.
     */
    public double getDoubleDropChance(Player player, String skill) {
        return getBonusValue(player, skill, "DOUBLE_DROP_CHANCE");
    }

    public double getDamageBonus(Player player) {
        return getBonusValue(player, "combat", "DAMAGE_BONUS");
    }

    public double getLifestealChance(Player player) {
        return getBonusValue(player, "combat", "LIFESTEAL_CHANCE");
    }

    public double getReplantChance(Player player) {
        return getBonusValue(player, "farming", "REPLANT_CHANCE");
    }

    public double getHungerReduction(Player player) {
        return getBonusValue(player, "survival", "HUNGER_REDUCTION");
    }

    public double getTreeFellerChance(Player player) {
        return getBonusValue(player, "woodcutting", "TREE_FELLER_CHANCE");
    }

    /**
     * Scans all configured bonus levels for a skill and returns the highest value
     * among levels that the player has reached, for bonuses matching the given type.
     */
    private double getBonusValue(Player player, String skill, String bonusType) {
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        int playerLevel = data.getSkillLevel(skill);

        FileConfiguration config = plugin.getConfig();
        ConfigurationSection bonusSection = config.getConfigurationSection("skills.bonuses." + skill);
        if (bonusSection == null) return 0;

        // Starting at 0 means a skill with no matching bonus returns 0, and negative configured
        // values never win.
        double highest = 0;
        for (String levelKey : bonusSection.getKeys(false)) {
            try {
                // Level keys are parsed as integers so the reached-level test is numeric rather
                // than string order.
                int requiredLevel = Integer.parseInt(levelKey);
                // Bonuses from every reached level are compared, so a lower-level bonus still
                // counts if it has the larger value.
                if (playerLevel >= requiredLevel) {
                    ConfigurationSection bonus = bonusSection.getConfigurationSection(levelKey);
                    if (bonus != null && bonusType.equals(bonus.getString("type"))) {
                        highest = Math.max(highest, bonus.getDouble("value", 0));
                    }
                }
            } catch (NumberFormatException ignored) {
                // Skip non-numeric keys
            }
        }

        return highest;
    }

    // ── Action Bar ────────────────────────────────────────────────────────────

    private void showXpActionBar(Player player, String skill, double gained, double current, double needed) {
        // Uses & color codes, and %.0f rounds each XP figure to a whole number for display.
        String msg = "&7[&e" + formatSkillName(skill) + "&7] &a+" + String.format("%.0f", gained)
            + " XP &7(" + String.format("%.0f", current) + "/" + String.format("%.0f", needed) + ")";
        plugin.getMessageManager().sendActionBar(player, msg);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    public double xpForNextLevel(int level) {
        // Casting to long keeps level times scaling from overflowing int before the addition;
        // level 3 with base 100 and scaling 50 needs 250.
        return baseXp + ((long) level * xpScaling);
    }

    public String formatSkillName(String skill) {
        if (skill == null || skill.isEmpty()) return skill;
        // Capitalizes only the first letter, so "MINING" and "mining" both become "Mining".
        return Character.toUpperCase(skill.charAt(0)) + skill.substring(1).toLowerCase();
    }

    private boolean isValidWorld(Player player) {
        List<String> worlds = plugin.getConfig().getStringList("general.active-worlds");
        // An empty or missing world list means skills work in every world.
        return worlds.isEmpty() || worlds.contains(player.getWorld().getName());
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
