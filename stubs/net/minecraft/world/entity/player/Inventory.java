// Stand-in for Minecraft's Inventory (the game is not available here): 36 main slots and a
// selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    /**
     * Only fills the first empty slot; the game's add also merges into matching stacks.
     */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack);
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack getItem(int slot) { return items.get(slot); }

    public ItemStack getSelected() { return items.get(selected); }
}
