/*
 * Enemy progression tiers, declared from EARLY through LATE plus BOSS.
 */
package com.syrinix.api.enemy;

public enum EnemyTier {
    EARLY,
    MID,
    LATE,
    BOSS
}
