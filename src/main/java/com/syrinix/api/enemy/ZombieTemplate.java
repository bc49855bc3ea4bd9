/*
 * Record that groups one enemy kind's tier, base health, damage and speed, attack names, biome
 * variant and resistance values keyed by name.
 */
package com.syrinix.api.enemy;

import java.util.List;
import java.util.Map;

public record ZombieTemplate(
        EnemyType type,
        String name,
        EnemyTier tier,
        double baseHealth,
        double baseDamage,
        double speed,
        List<String> attacks,
        String biomeVariant,
        Map<String, Double> resistances
) {
}
