// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.event.player;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Paper's event, this stub records no hand for the harvest.
 */
public class PlayerHarvestBlockEvent extends PlayerCancellableEvent {
    private final Block block;
    private final List<ItemStack> items;

    public PlayerHarvestBlockEvent(Player player, Block block, List<ItemStack> items) {
        super(player);
        this.block = block;
        this.items = items;
    }

    public Block getHarvestedBlock() { return block; }
    public List<ItemStack> getItemsHarvested() { return items; }
}
