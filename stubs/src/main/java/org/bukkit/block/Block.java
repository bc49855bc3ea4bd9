// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.block;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

/** A position in a world; reading and setting its type goes to the world. */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Material getType() { return world.getType(x, y, z); }
    public void setType(Material type) { world.setType(x, y, z, type); }
    public Biome getBiome() { return world.getBiome(x, y, z); }
    public Block getRelative(int dx, int dy, int dz) { return world.getBlockAt(x + dx, y + dy, z + dz); }

    /** Air and blocks that are not solid (crops, torches) can be walked through. */
    public boolean isPassable() { return !getType().isSolid(); }

    /** Crops give their age, as in the game; other blocks no data the plug-in reads. */
    public BlockData getBlockData() {
        int maximum = switch (getType()) {
            case WHEAT, CARROTS, POTATOES -> 7;
            case BEETROOTS, SWEET_BERRY_BUSH, NETHER_WART -> 3;
            case COCOA -> 2;
            case SUGAR_CANE -> 15;
            case BAMBOO -> 1;
            default -> 0;
        };
        if (maximum == 0) return new BlockData() { };
        int[] age = {world.getAge(x, y, z)};
        return new Ageable() {
            public int getAge() { return age[0]; }
            public void setAge(int value) { age[0] = value; }
            public int getMaximumAge() { return maximum; }
        };
    }

    public void setBlockData(BlockData data) {
        if (data instanceof Ageable crop) world.setAge(x, y, z, crop.getAge());
    }

    public BlockState getState() {
        return getType() == Material.CHEST ? new Chest(this, world.chestInventory(x, y, z)) : new BlockState(this);
    }

    /** A block drops one of itself, whatever the tool. */
    public Collection<ItemStack> getDrops(ItemStack tool) {
        return getType().isAir() ? List.of() : List.of(new ItemStack(getType()));
    }

    public boolean breakNaturally() { return breakNaturally(null); }

    /** Turns the block to air and drops what it drops where it stood. */
    public boolean breakNaturally(ItemStack tool) {
        if (getType().isAir()) return false;
        Collection<ItemStack> drops = getDrops(tool);
        setType(Material.AIR);
        drops.forEach(drop -> world.dropItemNaturally(getLocation().add(0.5, 0.5, 0.5), drop));
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }
}
