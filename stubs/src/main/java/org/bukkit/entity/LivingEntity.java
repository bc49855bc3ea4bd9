// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Health, attributes and potion effects. Damage from another entity is first offered to the
 * plug-ins as an EntityDamageByEntityEvent; health that reaches zero kills, with an
 * EntityDeathEvent. Potion effects wear off as ticks pass.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private double health;
    private boolean dead;
    private Player killer;

    protected LivingEntity(EntityType type, UUID uuid, Location location, Map<Attribute, Double> bases) {
        super(type, uuid, location);
        bases.forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(attribute, base)));
        health = getMaxHealth();
    }

    protected LivingEntity(EntityType type, Location location, Map<Attribute, Double> bases) {
        this(type, UUID.randomUUID(), location, bases);
    }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    protected double getMaxHealth() {
        AttributeInstance max = attributes.get(Attribute.MAX_HEALTH);
        return max == null ? 20.0 : max.getValue();
    }

    public double getHealth() { return health; }

    /** Health must lie between zero and the maximum health; zero kills. */
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", not " + health);
        }
        this.health = health;
        if (health == 0 && !dead) die();
    }

    /**
     * Damage without a source fires no event in this stub, while Bukkit fires an EntityDamageEvent
     * that plug-ins can cancel or change.
     */
    public void damage(double amount) { damage(amount, null); }

    public void damage(double amount, Entity source) {
        if (isDead() || isInvulnerable()) return;
        if (source != null) {
            EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, amount);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) return;
            amount = event.getFinalDamage();
            if (source instanceof Player player) killer = player;
        }
        setHealth(Math.max(0, health - amount));
    }

    protected void die() {
        dead = true;
        // The drop list here is always empty, unlike Bukkit, whose death event carries the
        // entity's drops.
        Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this, new ArrayList<>()));
        if (!(this instanceof Player)) remove();
    }

    /** Brings a dead entity back at full health, clear of effects. */
    protected void revive() {
        dead = false;
        effects.clear();
        health = getMaxHealth();
    }

    public Player getKiller() { return killer; }

    @Override
    public boolean isDead() { return dead || super.isDead(); }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public void setCollidable(boolean collidable) { }

    @Override
    public void tick() {
        effects.replaceAll((type, effect) -> effect.withDuration(effect.getDuration() - 1));
        effects.values().removeIf(effect -> effect.getDuration() <= 0);
    }
}
