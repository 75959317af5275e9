// Stand-in for Bukkit's InventoryClickEvent: the clicked item.
package org.bukkit.event.inventory;

import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    /**
     * Fixed at construction; Bukkit's event also has setCurrentItem.
     */
    private final ItemStack currentItem;

    public InventoryClickEvent(ItemStack currentItem) {
        this.currentItem = currentItem;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }
}
