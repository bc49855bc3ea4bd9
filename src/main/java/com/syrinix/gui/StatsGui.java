/*
 * Builds a read-only stats menu for one player and opens it for a possibly different viewer. It
 * reads every figure from the target's PlayerData record. It also asks ThirstManager for the
 * thirst maximum. Each stat goes to a fixed slot of a 5-row menu from GuiManager. Only the close
 * button has a click action. The border is filled after the stat items are placed, and then the
 * menu is opened for the viewer.
 */
package com.syrinix.gui;

import com.syrinix.SyriNixPlugin;
import com.syrinix.data.PlayerData;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

/**
 * Player stats GUI showing thirst, temperature, infection, skills summary.
 */
public class StatsGui {

    private final SyriNixPlugin plugin;

    public StatsGui(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Open the stats GUI for a player (self or another player).
     *
     * @param viewer The player viewing the GUI.
     * @param target The player whose stats are shown.
     */
    public void open(Player viewer, Player target) {
        // All numbers shown come from the target's record, so the viewer's own data is never read,
        // even when viewing another player.
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(target.getUniqueId());

        // Players are compared by UUID rather than by object, so a self-view gets the generic
        // title and anyone else sees the target's name.
        boolean isSelf = viewer.getUniqueId().equals(target.getUniqueId());
        // Titles use ampersand colour codes like the rest of the menu text, for example "&4&l☠
        // Alex's Stats" for another player.
        String title = isSelf ? "&4&l☠ Survival Stats" : "&4&l☠ " + target.getName() + "'s Stats";

        GuiManager.Menu menu = plugin.getGuiManager().createMenu(title, 5);

        // === ZOMBIE KILLS (slot 11) ===
        menu.setItem(11, Material.ZOMBIE_HEAD, "&c&lZombie Kills",
                List.of("",
                        "&7Total Kills: &f" + data.getZombieKills(),
                        "",
                        "&8Kill zombies to earn combat XP",
                        "&8and increase your kill count."));

        // === EVENTS SURVIVED (slot 13) ===
        menu.setItem(13, Material.TOTEM_OF_UNDYING, "&e&lEvents Survived",
                List.of("",
                        "&7Events: &f" + data.getEventsSurvived(),
                        "",
                        "&8Survive Blood Moons, Toxic Rain,",
                        "&8and Zombie Hordes for rewards."));

        // === DAYS SURVIVED (slot 15) ===
        menu.setItem(15, Material.CLOCK, "&a&lDays Survived",
                List.of("",
                        "&7Days: &f" + data.getDaysSurvived(),
                        "&7Ticks Played: &f" + String.format("%,d", data.getTicksPlayed()),
                        "",
                        "&8The longer you survive, the",
                        "&8stronger your legend grows."));

        // === THIRST (slot 20) ===
        int thirst = data.getThirst();
        // The maximum comes from ThirstManager, so both the "x / max" text and the bar scale to
        // the configured limit rather than a fixed number.
        int maxThirst = plugin.getThirstManager().getMaxThirst();
        // Above 10 is grey, 6 to 10 is yellow, and 5 or less is red, so a thirst of 7 shows in
        // "&e".
        String thirstColor = thirst > 10 ? "&7" : thirst > 5 ? "&e" : "&c";
        menu.setItem(20, Material.POTION, "&7&l💧 Thirst",
                List.of("",
                        "&8Current: " + thirstColor + thirst + " &8/ &7" + maxThirst,
                        "&7" + buildBar(thirst, maxThirst, 20, "&7", "&8"),
                        "",
                        "&8Drink water or potions to",
                        "&8replenish your thirst."));

        // === TEMPERATURE (slot 22) ===
        float temp = data.getTemperature();
        // Below 10 °C is grey, 10 up to but not including 35 is green, and 35 or more is red. For
        // example, 34.9 shows as Optimal and 35.0 as Hot.
        String tempColor = temp < 10 ? "&7" : temp < 35 ? "&a" : "&c";
        String tempDesc = temp < 10 ? "&7Cold" : temp < 35 ? "&aOptimal" : "&cHot";
        menu.setItem(22, Material.MAGMA_CREAM, "&6&l🌡 Temperature",
                List.of("",
                        "&8Current: " + tempColor + String.format("%.1f", temp) + "°C",
                        "&7Status: " + tempDesc,
                        "",
                        "&8Biome, time, weather, and altitude",
                        "&8affect your temperature."));

        // === INFECTION (slot 24) ===
        boolean infected = data.isInfected();
        // Progress is treated as a percentage, so the bar below is built against a maximum of 100.
        // For example, 55 gives 11 of 20 cells filled.
        int infProgress = data.getInfectionProgress();
        menu.setItem(24, infected ? Material.ROTTEN_FLESH : Material.GOLDEN_APPLE,
                infected ? "&c&l☣ INFECTED" : "&a&l✔ Healthy",
                infected
                        ? List.of("",
                                "&7Progress: &c" + infProgress + "%",
                                "&7" + buildBar(infProgress, 100, 20, "&c", "&8"),
                                "",
                                "&cEat a Golden Apple to cure!")
                        : List.of("",
                                "&7Status: &aNo infection",
                                "",
                                "&8Zombie bites have a chance",
                                "&8to infect you."));

        // === SKILLS SUMMARY (slot 31) ===
        int totalLevel = 0;
        // Only these six skill names are summed, so a skill outside this list does not count
        // toward the total.
        for (String skill : List.of("mining", "farming", "combat", "survival", "woodcutting", "fishing")) {
            totalLevel += data.getSkillLevel(skill);
        }
        menu.setItem(31, Material.PLAYER_HEAD, "&d&l" + target.getName(),
                List.of("",
                        "&7Total Skill Level: &f" + totalLevel,
                        "&7First Joined: &f" + formatTime(data.getFirstJoinTime()),
                        "",
                        "&8A survivor of the apocalypse."));

        // Close button (slot 40)
        menu.setItem(40, Material.BARRIER, "&4&lClose", List.of("&8Click to close"),
                HumanEntity::closeInventory);

        // Border panes are added only after all stat items and the close button are set.
        menu.fillBorder(Material.BLACK_STAINED_GLASS_PANE);
        menu.open(viewer);
    }

    /**
     * Open stats for self (convenience method).
     */
    public void open(Player player) {
        // With viewer and target the same, the UUID check in open picks the self title.
        open(player, player);
    }

    /**
     * Fills floor(current / max × length) cells, clamped to 0..length, and pads the rest with
     * empty cells. For example, 13 of 20 at length 20 gives 13 filled and 7 empty. A max of zero
     * or less returns a full bar instead of dividing by zero.
     */
    private String buildBar(int current, int max, int length, String filledColor, String emptyColor) {
        if (max <= 0) return filledColor + "█".repeat(length);
        // The int cast truncates, so a bar fills a cell only once the value has fully reached it.
        // For example, 9 of 20 at length 20 gives 9 cells.
        int filled = (int) ((double) current / max * length);
        filled = Math.max(0, Math.min(length, filled));
        return filledColor + "█".repeat(filled) + emptyColor + "░".repeat(length - filled);
    }

    private String formatTime(long millis) {
        // A zero or negative join time is treated as never recorded.
        if (millis <= 0) return "Unknown";
        // Elapsed milliseconds are divided by 86,400,000 per day and truncated, so 36 hours ago
        // shows "1 days ago".
        long days = (System.currentTimeMillis() - millis) / 86_400_000L;
        return days + " days ago";
    }
}
