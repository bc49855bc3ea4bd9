// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.potion;

/**
 * This stub has just ten effect types; Bukkit defines many more and keeps its class abstract.
 */
public final class PotionEffectType {
    public static final PotionEffectType DARKNESS = new PotionEffectType("darkness");
    public static final PotionEffectType HASTE = new PotionEffectType("haste");
    public static final PotionEffectType HUNGER = new PotionEffectType("hunger");
    public static final PotionEffectType NAUSEA = new PotionEffectType("nausea");
    public static final PotionEffectType POISON = new PotionEffectType("poison");
    public static final PotionEffectType REGENERATION = new PotionEffectType("regeneration");
    public static final PotionEffectType SLOWNESS = new PotionEffectType("slowness");
    public static final PotionEffectType SPEED = new PotionEffectType("speed");
    public static final PotionEffectType STRENGTH = new PotionEffectType("strength");
    public static final PotionEffectType WEAKNESS = new PotionEffectType("weakness");

    private final String key;

    private PotionEffectType(String key) { this.key = key; }

    @Override
    public String toString() { return key; }
}
