/*
 * Nine enemy kinds; a ZombieTemplate record uses one as its type.
 */
package com.syrinix.api.enemy;

public enum EnemyType {
    INFECTED_RUNNER,
    TOXIC_SPITTER,
    SCREAMER,
    ARMORED_ZOMBIE,
    STALKER,
    BRUTE,
    CRAWLER,
    PARASITE_QUEEN,
    BLOOD_TITAN
}
