// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.entity;

import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends LivingEntity implements InventoryHolder {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private GameMode gameMode = GameMode.SURVIVAL;
    protected InventoryView openView;

    protected HumanEntity(String name, UUID uuid, Location location) {
        super(EntityType.PLAYER, uuid, location,
                Map.of(Attribute.MAX_HEALTH, 20.0, Attribute.ATTACK_DAMAGE, 1.0, Attribute.MOVEMENT_SPEED, 0.1));
        this.name = name;
    }

    public String getName() { return name; }
    @Override
    public PlayerInventory getInventory() { return inventory; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { this.gameMode = mode; }

    /**
     * Opening and closing fire no InventoryOpenEvent or InventoryCloseEvent here. In Bukkit,
     * plug-ins receive these events and can cancel an opening.
     */
    public InventoryView openInventory(Inventory inventory) {
        openView = new InventoryView((Player) this, inventory);
        return openView;
    }

    /** The menu open on top, or null when none is. */
    public InventoryView getOpenInventory() { return openView; }

    public void closeInventory() { openView = null; }
}
