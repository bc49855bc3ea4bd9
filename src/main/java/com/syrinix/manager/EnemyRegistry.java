/*
 * Holds one ZombieTemplate per enemy type, built from fixed defaults that config can override, and
 * applies a template to a live zombie by setting its attributes and visual flags. applyTemplate
 * also stores the type name in the zombie's persistent data, which readType later reads back to
 * recognise the enemy. loadConfig rebuilds every template, so config edits reach zombies templated
 * afterwards, while zombies already templated keep the values they were given.
 */
package com.syrinix.manager;

import com.syrinix.SyriNixPlugin;
import com.syrinix.api.enemy.EnemyTier;
import com.syrinix.api.enemy.EnemyType;
import com.syrinix.api.enemy.ZombieTemplate;
import com.syrinix.utils.Logger;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Zombie;
import org.bukkit.persistence.PersistentDataType;

public class EnemyRegistry {
    private final SyriNixPlugin plugin;
    private final NamespacedKey enemyTypeKey;
    /**
     * get returns null for any type that loadConfig did not register.
     */
    private final Map<EnemyType, ZombieTemplate> templates = new EnumMap<>(EnemyType.class);

    public EnemyRegistry(SyriNixPlugin plugin) {
        this.plugin = plugin;
        this.enemyTypeKey = new NamespacedKey(plugin, "enemy_type");
        loadConfig();
    }

    public void loadConfig() {
        // Cleared first so a reload leaves only the entries registered below.
        this.templates.clear();
        register(EnemyType.INFECTED_RUNNER, "Infected Runner", EnemyTier.EARLY, 20, 5, 0.35, List.of("melee", "rush"));
        register(EnemyType.TOXIC_SPITTER, "Toxic Spitter", EnemyTier.EARLY, 24, 4, 0.24, List.of("melee", "poison"));
        register(EnemyType.SCREAMER, "Screamer", EnemyTier.EARLY, 18, 3, 0.30, List.of("alert", "panic"));
        register(EnemyType.ARMORED_ZOMBIE, "Armored Zombie", EnemyTier.MID, 50, 7, 0.20, List.of("melee", "armor"));
        register(EnemyType.STALKER, "Stalker", EnemyTier.MID, 28, 8, 0.32, List.of("ambush", "stealth"));
        register(EnemyType.BRUTE, "Brute", EnemyTier.MID, 70, 11, 0.18, List.of("melee", "shove"));
        register(EnemyType.CRAWLER, "Crawler", EnemyTier.LATE, 14, 6, 0.42, List.of("swarm", "bleed"));
        register(EnemyType.PARASITE_QUEEN, "Parasite Queen", EnemyTier.BOSS, 220, 14, 0.24, List.of("summon", "poison", "melee"));
        register(EnemyType.BLOOD_TITAN, "Blood Titan", EnemyTier.BOSS, 320, 18, 0.20, List.of("slam", "nova", "frenzy"));
    }

    /**
     * An attacks list that is missing or empty in config falls back to the given defaults, so
     * config cannot clear a type's attacks; the last template argument is an empty map.
     */
    private void register(EnemyType type, String defaultName, EnemyTier tier, double hp, double damage, double speed, List<String> attacks) {
        // The section name is the lower-case type name with underscores turned into hyphens, so
        // TOXIC_SPITTER reads enemies.toxic-spitter.hp.
        String base = "enemies." + type.name().toLowerCase().replace('_', '-');
        templates.put(type, new ZombieTemplate(
                type,
                plugin.getConfig().getString(base + ".name", defaultName),
                tier,
                plugin.getConfig().getDouble(base + ".hp", hp),
                plugin.getConfig().getDouble(base + ".damage", damage),
                plugin.getConfig().getDouble(base + ".speed", speed),
                plugin.getConfig().getStringList(base + ".attacks").isEmpty() ? attacks : plugin.getConfig().getStringList(base + ".attacks"),
                plugin.getConfig().getString(base + ".biome-variant", "default"),
                Map.of()
        ));
    }

    public ZombieTemplate get(EnemyType type) {
        return templates.get(type);
    }

    public void applyTemplate(Zombie zombie, EnemyType type) {
        ZombieTemplate template = templates.get(type);
        // An unknown type, a null zombie or one no longer valid makes this a no-op.
        if (template == null || zombie == null || !zombie.isValid()) return;

        // Stores the enum name so readType can map it back with valueOf.
        zombie.getPersistentDataContainer().set(enemyTypeKey, PersistentDataType.STRING, type.name());
        zombie.customName(Logger.component("&c" + template.name()));
        // Names show above the head only for the two boss types; the switch below sets that again
        // for them along with glowing.
        zombie.setCustomNameVisible(type == EnemyType.BLOOD_TITAN || type == EnemyType.PARASITE_QUEEN);

        AttributeInstance health = zombie.getAttribute(Attribute.MAX_HEALTH);
        if (health != null) {
            health.setBaseValue(template.baseHealth());
            // Health becomes the lower of the template's base and the attribute's current value
            // including modifiers, so it cannot exceed the effective maximum. Example: a Brute
            // with default config and no modifiers starts at 70 HP.
            zombie.setHealth(Math.min(template.baseHealth(), health.getValue()));
        }

        AttributeInstance damage = zombie.getAttribute(Attribute.ATTACK_DAMAGE);
        if (damage != null) damage.setBaseValue(template.baseDamage());

        AttributeInstance speed = zombie.getAttribute(Attribute.MOVEMENT_SPEED);
        if (speed != null) speed.setBaseValue(template.speed());

        switch (type) {
            case STALKER -> zombie.setInvisible(true);
            case ARMORED_ZOMBIE -> zombie.setGlowing(false);
            case PARASITE_QUEEN, BLOOD_TITAN -> {
                zombie.setGlowing(true);
                zombie.setCustomNameVisible(true);
            }
            default -> {
            }
        }
    }

    public EnemyType readType(Zombie zombie) {
        String raw = zombie.getPersistentDataContainer().get(enemyTypeKey, PersistentDataType.STRING);
        if (raw == null) return null;
        try {
            // A stored name that matches no current constant returns null instead of throwing.
            return EnemyType.valueOf(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
