// Stand-in for Minecraft's ItemStack (the game is not available here).
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    /**
     * Custom names are ignored here, unlike the game, which shows them first.
     */
    public Component getHoverName() { return Component.translatable(getItem().getDescriptionId()); }

    @Override public String toString() { return count + " " + item; }
}
