// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.block.data;

/** A copy of a block's state; it changes the block only when set back with Block.setBlockData. */
public interface BlockData {
}
