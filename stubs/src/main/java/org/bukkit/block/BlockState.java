// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.block;

import org.bukkit.Material;

/** A snapshot of a block; Block.getState gives a Chest for chest blocks. */
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public Material getType() { return block.getType(); }
}
