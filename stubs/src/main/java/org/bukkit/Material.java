// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit;

import java.util.Locale;

/**
 * Only the materials the plug-in and its config name. Blocks are solid or not as in the game;
 * a block that is not solid can be walked through (passable). Items are not blocks.
 */
public enum Material {
    AIR(Kind.AIR),
    // Ground and stone
    STONE, COBBLESTONE, DEEPSLATE, SANDSTONE, GRAVEL, GRASS_BLOCK, DIRT,
    // Ores
    COAL_ORE, DEEPSLATE_COAL_ORE, IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE,
    GOLD_ORE, DEEPSLATE_GOLD_ORE, REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE,
    EMERALD_ORE, DEEPSLATE_EMERALD_ORE, LAPIS_ORE, DEEPSLATE_LAPIS_ORE, NETHER_QUARTZ_ORE, NETHER_GOLD_ORE,
    // Logs
    OAK_LOG, SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG, ACACIA_LOG, DARK_OAK_LOG, MANGROVE_LOG, CHERRY_LOG, BAMBOO_BLOCK,
    // Crops
    MELON, PUMPKIN,
    WHEAT(Kind.PASSABLE), CARROTS(Kind.PASSABLE), POTATOES(Kind.PASSABLE), BEETROOTS(Kind.PASSABLE),
    COCOA(Kind.PASSABLE), SUGAR_CANE(Kind.PASSABLE), BAMBOO(Kind.PASSABLE), SWEET_BERRY_BUSH(Kind.PASSABLE),
    NETHER_WART(Kind.PASSABLE),
    // Doors (closed)
    OAK_DOOR, SPRUCE_DOOR, BIRCH_DOOR, JUNGLE_DOOR, ACACIA_DOOR, DARK_OAK_DOOR, MANGROVE_DOOR, CHERRY_DOOR, BAMBOO_DOOR,
    // Other blocks
    CHEST, COMMAND_BLOCK, TNT, BARRIER, BLACK_STAINED_GLASS_PANE, CAMPFIRE,
    ZOMBIE_HEAD, WITHER_SKELETON_SKULL, PLAYER_HEAD,
    TORCH(Kind.PASSABLE), REDSTONE_TORCH(Kind.PASSABLE),
    // Items
    IRON_INGOT(Kind.ITEM), PAPER(Kind.ITEM), SUSPICIOUS_STEW(Kind.ITEM), RABBIT_STEW(Kind.ITEM),
    GOLDEN_APPLE(Kind.ITEM), POTION(Kind.ITEM), BREAD(Kind.ITEM), COOKED_BEEF(Kind.ITEM), ARROW(Kind.ITEM),
    LIME_DYE(Kind.ITEM), NETHER_STAR(Kind.ITEM), BOOK(Kind.ITEM), TOTEM_OF_UNDYING(Kind.ITEM), CLOCK(Kind.ITEM),
    MAGMA_CREAM(Kind.ITEM), ROTTEN_FLESH(Kind.ITEM), FISHING_ROD(Kind.ITEM),
    DIAMOND_PICKAXE(Kind.ITEM), GOLDEN_HOE(Kind.ITEM), NETHERITE_SWORD(Kind.ITEM), DIAMOND_AXE(Kind.ITEM),
    GOLDEN_HELMET(Kind.ITEM), GOLDEN_CHESTPLATE(Kind.ITEM), GOLDEN_LEGGINGS(Kind.ITEM), GOLDEN_BOOTS(Kind.ITEM);

    private enum Kind { AIR, SOLID, PASSABLE, ITEM }

    private final Kind kind;

    Material() { this(Kind.SOLID); }

    Material(Kind kind) { this.kind = kind; }

    public boolean isAir() { return kind == Kind.AIR; }
    public boolean isSolid() { return kind == Kind.SOLID; }

    /** Case-insensitive; accepts "minecraft:" prefixes and spaces for underscores. Null when unknown. */
    public static Material matchMaterial(String name) {
        if (name == null) return null;
        String key = name.trim().toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_');
        try {
            return valueOf(key);
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}
