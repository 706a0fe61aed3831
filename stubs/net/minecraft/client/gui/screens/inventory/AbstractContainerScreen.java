// Stand-in for Minecraft's AbstractContainerScreen (the game is not available here).
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** Draws the tooltip of the item under the pointer, which NeoForge lets mods extend. */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            int x = mouseX - leftPos, y = mouseY - topPos;
            if (slot.hasItem() && x >= slot.x && x < slot.x + 16 && y >= slot.y && y < slot.y + 16) {
                // Unlike the game's screen, this stub draws no background or slots, and the
                // tooltip starts from the hover name alone, with every line written at the pointer
                // itself rather than in an offset tooltip box.
                List<Component> lines = new ArrayList<>(List.of(slot.getItem().getHoverName()));
                NeoForge.EVENT_BUS.post(new ItemTooltipEvent(slot.getItem(), minecraft.player, lines));
                lines.forEach(line -> guiGraphics.drawString(font, line, mouseX, mouseY, 0xFFFFFF));
            }
        }
    }

    public T getMenu() { return menu; }
    public int getGuiLeft() { return leftPos; }
    public int getGuiTop() { return topPos; }
}
