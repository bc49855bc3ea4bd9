/*
 * Keeps per-player reputation points for each faction in memory, never below zero, and maps points
 * to a tier using thresholds read from config on every call. addReputation updates the points,
 * reports the new total and announces when the tier rises.
 */
package com.syrinix.manager;

import com.syrinix.SyriNixPlugin;
import com.syrinix.api.faction.FactionType;
import com.syrinix.api.faction.ReputationTier;
import com.syrinix.utils.Logger;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class FactionManager {
    private final SyriNixPlugin plugin;
    /**
     * A player's inner map is created on their first addReputation; getReputation does not create
     * one and reports 0 for unknown players.
     */
    private final Map<UUID, EnumMap<FactionType, Integer>> reputation = new HashMap<>();

    public FactionManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    public void loadConfig() {
        // Thresholds are resolved from factions.thresholds when reputation changes.
    }

    public void addReputation(Player player, FactionType faction, int amount) {
        EnumMap<FactionType, Integer> map = reputation.computeIfAbsent(
                player.getUniqueId(),
                ignored -> new EnumMap<>(FactionType.class)
        );
        int old = map.getOrDefault(faction, 0);
        // Clamped at 0, so a loss larger than the balance stops at zero. Example with default
        // thresholds: 90 plus 20 is 110, which moves NEUTRAL to FRIENDLY and sends the second
        // message.
        int updated = Math.max(0, old + amount);
        map.put(faction, updated);
        ReputationTier before = tier(old);
        ReputationTier after = tier(updated);
        player.sendMessage(Logger.component("&a+" + amount
                + " " + faction.name() + " reputation &7(" + updated + ")"));
        // Only upward tier changes are announced; a drop in tier sends just the total.
        if (after.ordinal() > before.ordinal()) {
            player.sendMessage(Logger.component("&6" + faction.name()
                    + " reputation advanced to &e" + after.name()));
        }
    }

    public int getReputation(UUID playerId, FactionType faction) {
        return reputation.getOrDefault(playerId, new EnumMap<>(FactionType.class)).getOrDefault(faction, 0);
    }

    public ReputationTier tier(int points) {
        int friendly = plugin.getConfig().getInt("factions.thresholds.friendly", 100);
        int trusted = plugin.getConfig().getInt("factions.thresholds.trusted", 250);
        int allied = plugin.getConfig().getInt("factions.thresholds.allied", 500);
        // Checked from the highest threshold down, so 300 points with defaults gives TRUSTED, and
        // with misordered thresholds the highest matching tier wins.
        if (points >= allied) return ReputationTier.ALLIED;
        if (points >= trusted) return ReputationTier.TRUSTED;
        if (points >= friendly) return ReputationTier.FRIENDLY;
        return ReputationTier.NEUTRAL;
    }
}
