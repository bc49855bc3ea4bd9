// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.SpawnCategory;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A flat world: stone up to y 62, grass at y 63 ({@link #GROUND_Y}), air above, plains unless a
 * column is given another biome. Blocks set by code are kept; time and weather advance with the
 * server's ticks.
 */
public class World {
    public static final int GROUND_Y = 63;
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;

    private record Pos(int x, int y, int z) { }

    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final Map<Pos, Material> blocks = new HashMap<>();
    private final Map<Pos, Inventory> chests = new HashMap<>();
    private final Map<Pos, Integer> ages = new HashMap<>();
    private final Map<Pos, Biome> biomes = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<SpawnCategory, Integer> spawnLimits = new EnumMap<>(SpawnCategory.class);
    private long time = 1000;
    private boolean storm;
    private boolean thundering;
    private int weatherDuration;

    public World(String name) {
        this.name = name;
        spawnLimits.put(SpawnCategory.MONSTER, 70);
    }

    public String getName() { return name; }
    public UUID getUID() { return uid; }
    /**
     * This is always x 0.5, z 0.5 just above the grass, whereas a server world keeps a stored
     * spawn point that can be moved.
     */
    public Location getSpawnLocation() { return new Location(this, 0.5, GROUND_Y + 1, 0.5); }

    // ── Blocks ──

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public Material getType(int x, int y, int z) {
        Material set = blocks.get(new Pos(x, y, z));
        if (set != null) return set;
        if (y < MIN_Y || y > GROUND_Y) return Material.AIR;
        return y == GROUND_Y ? Material.GRASS_BLOCK : y >= GROUND_Y - 3 ? Material.DIRT : Material.STONE;
    }

    public void setType(int x, int y, int z, Material type) {
        Pos pos = new Pos(x, y, z);
        blocks.put(pos, type);
        if (type != Material.CHEST) chests.remove(pos);
        ages.remove(pos);
    }

    /** A crop's growth stage: 0 when set, until changed. */
    public int getAge(int x, int y, int z) { return ages.getOrDefault(new Pos(x, y, z), 0); }

    public void setAge(int x, int y, int z, int age) { ages.put(new Pos(x, y, z), age); }

    /** The inventory of the chest at a position, kept while the block stays a chest. */
    public Inventory chestInventory(int x, int y, int z) {
        return chests.computeIfAbsent(new Pos(x, y, z), pos -> new Inventory(null, 27, null));
    }

    public int getHighestBlockYAt(int x, int z) {
        for (int y = MAX_Y; y > MIN_Y; y--) {
            if (!getType(x, y, z).isAir()) return y;
        }
        return MIN_Y;
    }

    public int getHighestBlockYAt(Location location) {
        return getHighestBlockYAt(location.getBlockX(), location.getBlockZ());
    }

    public Biome getBiome(int x, int y, int z) { return biomes.getOrDefault(new Pos(x, 0, z), Biome.PLAINS); }

    /** Biomes here are per column, so y is ignored. */
    public void setBiome(int x, int y, int z, Biome biome) { biomes.put(new Pos(x, 0, z), biome); }

    // ── Time and weather ──

    public long getTime() { return time; }
    public void setTime(long time) { this.time = ((time % 24000) + 24000) % 24000; }
    public boolean hasStorm() { return storm; }
    public void setStorm(boolean storm) { this.storm = storm; }
    public void setThundering(boolean thundering) { this.thundering = thundering; }
    public boolean isClearWeather() { return !storm && !thundering; }
    public void setWeatherDuration(int ticks) { this.weatherDuration = ticks; }
    /**
     * A category that was never set gives 70 here; the server's bukkit.yml defaults give 70 only
     * to monsters, with lower limits for animals and ambient creatures.
     */
    public int getSpawnLimit(SpawnCategory category) { return spawnLimits.getOrDefault(category, 70); }
    public void setSpawnLimit(SpawnCategory category, int limit) { spawnLimits.put(category, limit); }

    /** One server tick: the clock moves on, a storm with a running weather time ends when it runs out. */
    public void tick() {
        setTime(time + 1);
        if (weatherDuration > 0 && --weatherDuration == 0) {
            storm = false;
            thundering = false;
        }
        for (Entity entity : new ArrayList<>(entities.values())) entity.tick();
    }

    // ── Entities ──

    public Entity spawnEntity(Location location, EntityType type) {
        return spawnEntity(location, type, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    /** Creatures are announced with a CreatureSpawnEvent first; a cancelled one never appears. */
    public Entity spawnEntity(Location location, EntityType type, CreatureSpawnEvent.SpawnReason reason) {
        Location at = location.clone();
        Entity entity = switch (type) {
            case ZOMBIE -> new Zombie(at);
            case ARMOR_STAND -> new ArmorStand(at);
            case MINECART -> new Minecart(at);
            // Only zombies, armour stands and minecarts exist in this stub, so any other type
            // throws here, while the server spawns any spawnable type.
            default -> throw new IllegalArgumentException("The stand-in cannot spawn " + type);
        };
        if (entity instanceof Zombie zombie) {
            CreatureSpawnEvent event = new CreatureSpawnEvent(zombie, reason);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) return entity;
        }
        addEntity(entity);
        return entity;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        // The drop lands exactly at the location; the server nudges naturally dropped items by a
        // small random offset.
        Item drop = new Item(location.clone(), item.clone());
        addEntity(drop);
        return drop;
    }

    public void addEntity(Entity entity) { entities.put(entity.getUniqueId(), entity); }
    public void removeEntity(Entity entity) { entities.remove(entity.getUniqueId()); }
    public List<Entity> getEntities() { return new ArrayList<>(entities.values()); }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    /** Entities whose position lies in the box of the given half-sizes around the location. */
    public Collection<Entity> getNearbyEntities(Location location, double dx, double dy, double dz) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            Location at = entity.getLocation();
            // Only the entity's position is tested; the server counts an entity whose bounding box
            // overlaps the box, even if its position lies outside.
            if (Math.abs(at.getX() - location.getX()) <= dx && Math.abs(at.getY() - location.getY()) <= dy
                    && Math.abs(at.getZ() - location.getZ()) <= dz) {
                found.add(entity);
            }
        }
        return found;
    }

    public Collection<Player> getNearbyPlayers(Location location, double radius) {
        List<Player> players = new ArrayList<>();
        for (Entity entity : getNearbyEntities(location, radius, radius, radius)) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    // ── Effects: particles, sounds and lightning are not drawn or played by the stand-in ──

    public void spawnParticle(Particle particle, Location location, int count, double... offsetsAndSpeed) { }

    public void playSound(Location location, Sound sound, float volume, float pitch) { }

    public void strikeLightningEffect(Location location) { }

    @Override
    public String toString() { return "World{" + name + "}"; }
}
