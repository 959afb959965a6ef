// Stand-in for the Bukkit API: what RTPQueue uses.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {

    void clear();

    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
