/*
 * Asks the player whether the mod may create text files in the Desktop, Documents and Downloads
 * folders, stores the answer through ConsentManager and then returns to the screen it was opened
 * from. Esc is disabled, so one of the two buttons must be pressed to leave, and the game pauses
 * while the screen is open.
 */
package org.gardalio.javalert.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.gardalio.javalert.util.ConsentManager;

public class ConsentScreen extends Screen {
    private final Screen back;

    public ConsentScreen(Screen back) {
        super(Component.literal("JavaAlert Permissions"));
        this.back = back;
    }

    @Override
    protected void init() {
        // Two 160px buttons sit side by side with an 8px gap around the centre. Allow spans
        // xCenter - 164 to xCenter - 4 and Deny spans xCenter + 4 to xCenter + 164, at height / 2
        // + 20, just below the text that ends at height / 2 - 4.
        int w = 160;
        int xCenter = this.width / 2;
        int y = this.height / 2 + 20;

        addRenderableWidget(Button.builder(Component.literal("Allow (Desktop/Documents/Downloads)"), btn -> {
            ConsentManager.allow();
            closeBack();
        }).bounds(xCenter - w - 4, y, w, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Deny"), btn -> {
            ConsentManager.deny();
            closeBack();
        }).bounds(xCenter + 4, y, w, 20).build());
    }

    private void closeBack() {
        // ConsentManager has already stored the choice before this runs, so it is kept even when
        // there is no client to switch screens.
        if (this.minecraft != null) this.minecraft.setScreen(back);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int yStart = this.height / 2 - 40;
        g.drawCenteredString(this.font, "JavaAlert needs permission", this.width / 2, yStart, 0xFFFFFF);
        g.drawCenteredString(this.font, "to create text files in Desktop/Documents/Downloads", this.width / 2, yStart + 12, 0xFFFFFF);
        g.drawCenteredString(this.font, "Files are sandboxed under a JavAlert folder.", this.width / 2, yStart + 24, 0xAAAAAA);
        g.drawCenteredString(this.font, "Choose Allow or Deny to continue.", this.width / 2, yStart + 36, 0xAAAAAA);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return true;
    }
}
