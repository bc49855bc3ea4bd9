// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, ARMOR_STAND, MINECART, ITEM,
    ZOMBIE_VILLAGER, CAVE_SPIDER, ZOMBIE_HORSE, SKELETON, SPIDER, CREEPER, WITHER_SKELETON, WITHER,
    ELDER_GUARDIAN, ENDER_DRAGON
}
