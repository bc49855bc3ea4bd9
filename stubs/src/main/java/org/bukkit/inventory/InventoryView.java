// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** A player looking at an inventory (a menu or a chest) on top of their own. */
public class InventoryView {
    private final Player player;
    private final Inventory top;

    public InventoryView(Player player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public Player getPlayer() { return player; }
    public Inventory getTopInventory() { return top; }
}
