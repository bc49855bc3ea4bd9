// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

/** Numbered slots holding item stacks; null is an empty slot. */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] slots;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return slots.length; }
    public Component title() { return title; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack item) { slots[slot] = item == null || item.getType().isAir() ? null : item; }
    public ItemStack[] getContents() { return slots.clone(); }

    /** Whether stacks like the given one add up to at least the amount. */
    public boolean containsAtLeast(ItemStack item, int amount) {
        int found = 0;
        for (ItemStack stack : slots) {
            if (stack != null && stack.isSimilar(item)) found += stack.getAmount();
        }
        return found >= amount;
    }

    /** Adds to similar stacks first, then to empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                ItemStack stack = slots[slot];
                if (stack != null && stack.isSimilar(items[i])) {
                    int moved = Math.min(amount, ItemStack.MAX_STACK - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                if (slots[slot] == null) {
                    int moved = Math.min(amount, ItemStack.MAX_STACK);
                    slots[slot] = withAmount(items[i], moved);
                    amount -= moved;
                }
            }
            if (amount > 0) left.put(i, withAmount(items[i], amount));
        }
        return left;
    }

    /** Takes the given amounts out of similar stacks; returns what was missing, by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                ItemStack stack = slots[slot];
                if (stack != null && stack.isSimilar(items[i])) {
                    int taken = Math.min(amount, stack.getAmount());
                    stack.setAmount(stack.getAmount() - taken);
                    if (stack.getAmount() == 0) slots[slot] = null;
                    amount -= taken;
                }
            }
            if (amount > 0) left.put(i, withAmount(items[i], amount));
        }
        return left;
    }

    private static ItemStack withAmount(ItemStack item, int amount) {
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }
}
