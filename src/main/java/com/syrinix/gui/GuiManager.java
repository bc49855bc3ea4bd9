package com.syrinix.gui;

import com.syrinix.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds chest menus and handles their clicks. Every click while a menu is the top inventory is
 * cancelled, so no item moves in or out. A click on a menu slot that has a handler runs it with
 * the clicking player.
 */
public class GuiManager implements Listener {

    public Menu createMenu(String title, int rows) {
        return new Menu(title, rows);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Menus are recognised by their holder. Clicks in the player's own inventory below are
        // cancelled too, which also blocks shift-clicking items into the menu.
        if (!(event.getView().getTopInventory().getHolder() instanceof Menu menu)) return;
        event.setCancelled(true);

        // Raw slots from the menu size up belong to the player's inventory, and -999 is a click
        // outside the window. Neither has a handler.
        int slot = event.getRawSlot();
        if (slot < 0 || slot >= menu.inventory.getSize()) return;
        Consumer<Player> handler = menu.handlers.get(slot);
        if (handler != null) {
            handler.accept((Player) event.getWhoClicked());
        }
    }

    /**
     * A chest inventory of rows * 9 slots. Title, names and lore take & colour codes.
     */
    public static class Menu implements InventoryHolder {

        private final int rows;
        private final Inventory inventory;
        private final Map<Integer, Consumer<Player>> handlers = new HashMap<>();

        private Menu(String title, int rows) {
            this.rows = rows;
            this.inventory = Bukkit.createInventory(this, rows * 9, Logger.component(title));
        }

        public void setItem(int slot, Material material, String name, List<String> lore) {
            ItemStack item = new ItemStack(material);
            ItemMeta meta = item.getItemMeta();
            meta.displayName(Logger.component(name));
            meta.lore(lore.stream().map(Logger::component).toList());
            item.setItemMeta(meta);
            inventory.setItem(slot, item);
        }

        public void setItem(int slot, Material material, String name, List<String> lore, Consumer<Player> onClick) {
            setItem(slot, material, name, lore);
            handlers.put(slot, onClick);
        }

        /**
         * Fills only the empty slots of the first and last rows and the first and last columns,
         * so items already placed there are kept. Filler items have a blank name and no handler.
         */
        public void fillBorder(Material material) {
            for (int slot = 0; slot < rows * 9; slot++) {
                int row = slot / 9;
                int column = slot % 9;
                boolean border = row == 0 || row == rows - 1 || column == 0 || column == 8;
                if (border && inventory.getItem(slot) == null) {
                    setItem(slot, material, " ", List.of());
                }
            }
        }

        public void open(Player player) {
            player.openInventory(inventory);
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }
}
