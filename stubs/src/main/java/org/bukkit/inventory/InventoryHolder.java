// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
