/*
 * Spawns minecarts tagged with a vehicle type in their persistent data and tracks each vehicle's
 * health and fuel in memory maps keyed by entity UUID. loadConfig builds the spec table from
 * built-in defaults overridden by config, and spawnVehicle uses it to set speed, starting health
 * and a full fuel meter. Callers feed movement to tickMovement, which drains fuel and stops
 * horizontal motion when the tank is empty. Callers feed damage to damageVehicle, which drops iron
 * and removes the cart at zero health.
 */
package com.syrinix.manager;

import com.syrinix.SyriNixPlugin;
import com.syrinix.api.vehicle.VehicleSpec;
import com.syrinix.api.vehicle.VehicleType;
import com.syrinix.utils.Logger;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;

public class VehicleManager {

    private final SyriNixPlugin plugin;
    private final NamespacedKey typeKey;
    /**
     * Rebuilt by loadConfig; a type missing here makes spawnVehicle return null and tickMovement
     * do nothing.
     */
    private final Map<VehicleType, VehicleSpec> specs = new EnumMap<>(VehicleType.class);
    private final Map<UUID, Integer> health = new HashMap<>();
    private final Map<UUID, Double> fuelMeters = new HashMap<>();
    private boolean enabled;

    public VehicleManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        this.typeKey = new NamespacedKey(plugin, "vehicle_type");
        loadConfig();
    }

    public void loadConfig() {
        this.enabled = plugin.getConfig().getBoolean("vehicles.enabled", true);
        specs.clear();
        // Default arguments: speed, passengers, health, cargo slots, fuel per 100 blocks.
        register(VehicleType.CART, 0.35, 2, 150, 0, 1.0);
        register(VehicleType.MOTORCYCLE, 0.70, 1, 100, 0, 2.0);
        register(VehicleType.TRUCK, 0.25, 4, 300, 128, 2.0);
    }

    public Entity spawnVehicle(Player owner, VehicleType type) {
        if (!enabled) return null;
        VehicleSpec spec = specs.get(type);
        if (spec == null) return null;
        // Spawns two blocks ahead along the owner's view direction, pitch included, so looking up
        // or down shifts the spot vertically.
        Location location = owner.getLocation().add(owner.getLocation().getDirection().normalize().multiply(2));
        Minecart cart = (Minecart) owner.getWorld().spawnEntity(location, EntityType.MINECART);
        // isManagedVehicle and readType both rely on this tag; without it the cart is treated as
        // an ordinary minecart.
        cart.getPersistentDataContainer().set(typeKey, PersistentDataType.STRING, type.name());
        cart.customName(Logger.component("&e" + display(type)));
        cart.setCustomNameVisible(true);
        cart.setMaxSpeed(spec.speed());
        health.put(cart.getUniqueId(), spec.health());
        // Every vehicle starts at 100 fuel units, shown to the owner as a percentage.
        fuelMeters.put(cart.getUniqueId(), 100.0D);
        owner.sendMessage(Logger.component("&aDeployed &f" + display(type) + "&a. Fuel: &f100%"));
        return cart;
    }

    public boolean isManagedVehicle(Entity entity) {
        return entity != null && entity.getPersistentDataContainer().has(typeKey, PersistentDataType.STRING);
    }

    public void tickMovement(Entity entity, Vector movement) {
        if (!isManagedVehicle(entity)) return;
        VehicleType type = readType(entity);
        VehicleSpec spec = specs.get(type);
        if (spec == null) return;
        // A tagged vehicle with no fuel entry counts as empty and is stopped.
        double fuel = fuelMeters.getOrDefault(entity.getUniqueId(), 0.0D);
        if (fuel <= 0.0D) {
            // Vertical velocity is kept, so an empty vehicle can still fall.
            entity.setVelocity(new Vector(0, entity.getVelocity().getY(), 0));
            return;
        }
        double blocks = movement.length();
        // Movements of 0.01 blocks or less cost no fuel.
        if (blocks <= 0.01) return;
        // The truck default of 2.0 per 100 blocks drains 0.1 over 5 blocks, so a full meter lasts
        // 5000 blocks; the cart at 1.0 lasts 10000.
        double drain = (spec.fuelPerHundredBlocks() / 100.0D) * blocks;
        fuelMeters.put(entity.getUniqueId(), Math.max(0.0D, fuel - drain));
    }

    public void damageVehicle(Entity entity, int amount) {
        if (!isManagedVehicle(entity)) return;
        // A vehicle with no health entry starts from 100, and the result never drops below 0.
        int hp = Math.max(0, health.getOrDefault(entity.getUniqueId(), 100) - amount);
        health.put(entity.getUniqueId(), hp);
        // Destruction drops 3 iron ingots at the vehicle's location before removing it.
        if (hp <= 0) {
            entity.getWorld().dropItemNaturally(entity.getLocation(), new ItemStack(Material.IRON_INGOT, 3));
            entity.remove();
        }
    }

    private void register(VehicleType type, double speed, int passengers, int health, int cargoSlots, double fuel) {
        // The config path comes from the enum name, so TRUCK reads vehicles.truck and an
        // underscore becomes a dash.
        String path = "vehicles." + type.name().toLowerCase().replace('_', '-');
        specs.put(type, new VehicleSpec(
                type,
                plugin.getConfig().getDouble(path + ".speed", speed),
                plugin.getConfig().getInt(path + ".passengers", passengers),
                plugin.getConfig().getInt(path + ".health", health),
                plugin.getConfig().getInt(path + ".cargo-slots", cargoSlots),
                plugin.getConfig().getDouble(path + ".fuel-per-hundred-blocks", fuel)
        ));
    }

    private VehicleType readType(Entity entity) {
        String raw = entity.getPersistentDataContainer().get(typeKey, PersistentDataType.STRING);
        // A missing or unknown tag falls back to CART instead of throwing.
        if (raw == null) return VehicleType.CART;
        try {
            return VehicleType.valueOf(raw);
        } catch (IllegalArgumentException ignored) {
            return VehicleType.CART;
        }
    }

    private String display(VehicleType type) {
        // The switch has no default branch, so any new VehicleType constant needs a case here.
        return switch (type) {
            case CART -> "Survival Cart";
            case MOTORCYCLE -> "Motorcycle";
            case TRUCK -> "Cargo Truck";
        };
    }
}
