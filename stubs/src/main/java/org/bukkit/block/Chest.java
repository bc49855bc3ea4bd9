// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** A placed chest: its 27-slot inventory stays with the block while it is a chest. */
public class Chest extends BlockState implements InventoryHolder {
    private final Inventory inventory;

    public Chest(Block block, Inventory inventory) {
        super(block);
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() { return inventory; }
}
