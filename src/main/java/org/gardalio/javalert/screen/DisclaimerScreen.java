/*
 * Shows a block of disclaimer text with a single I Understand button. Clicking it records through
 * ConsentManager that the disclaimer was shown, then returns to the screen passed to the
 * constructor. Esc is disabled, so the button is the only way out, and the game pauses meanwhile.
 */
package org.gardalio.javalert.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.gardalio.javalert.util.ConsentManager;

public class DisclaimerScreen extends Screen {
    private final Screen back;

    public DisclaimerScreen(Screen back) {
        super(Component.literal("JavAlert Disclaimer"));
        this.back = back;
    }

    @Override
    protected void init() {
        int w = 200;
        int xCenter = this.width / 2;
        // The button is pinned 40px above the bottom edge, but never above height / 2 + 96: the
        // text block is placed from the vertical centre, and its last line lands at
        // height / 2 + 84.
        int y = Math.max(this.height - 40, this.height / 2 + 96);

        // The shown flag is set before the screen switch, and it is set even if the client
        // reference is null and no switch happens.
        addRenderableWidget(Button.builder(Component.literal("I Understand"), btn -> {
            ConsentManager.setDisclaimerShown();
            if (this.minecraft != null) this.minecraft.setScreen(back);
        }).bounds(xCenter - w / 2, y, w, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        // Text is laid out top-down from height / 2 - 80 by advancing yStart. Each line takes
        // 12px, the heading is followed by 20px, and a doubled step leaves a blank gap between
        // paragraphs.
        int yStart = this.height / 2 - 80;
        int lineHeight = 12;
        int color = 0xFFFFFF;
        int smallColor = 0xAAAAAA;

        // The heading and the closing warning use orange 0xFFAA00, body lines are white and the
        // fine print is grey 0xAAAAAA.
        g.drawCenteredString(this.font, "\u26a0\ufe0f JavaAlert Disclaimer", this.width / 2, yStart, 0xFFAA00);
        yStart += 20;

        g.drawCenteredString(this.font, "This mod is designed for entertainment and pranking among friends.", this.width / 2, yStart, color);
        yStart += lineHeight;

        g.drawCenteredString(this.font, "All alerts are contained within Minecraft and don't affect", this.width / 2, yStart, color);
        yStart += lineHeight;

        g.drawCenteredString(this.font, "your actual computer system.", this.width / 2, yStart, color);
        yStart += lineHeight * 2;

        g.drawCenteredString(this.font, "File Creation Feature (Coming soon!)", this.width / 2, yStart, color);
        yStart += lineHeight;

        g.drawCenteredString(this.font, "If enabled, the mod can create text files in your", this.width / 2, yStart, smallColor);
        yStart += lineHeight;

        g.drawCenteredString(this.font, "Desktop, Documents, or Downloads folder.", this.width / 2, yStart, smallColor);
        yStart += lineHeight;

        g.drawCenteredString(this.font, "Files are sandboxed in a 'JavAlert' subfolder.", this.width / 2, yStart, smallColor);
        yStart += lineHeight * 2;

        g.drawCenteredString(this.font, "Use responsibly and only with trusted servers.", this.width / 2, yStart, 0xFFAA00);
        yStart += lineHeight * 2;

        g.drawCenteredString(this.font, "By clicking 'I Understand', you acknowledge that", this.width / 2, yStart, smallColor);
        yStart += lineHeight;

        // This last line lands at height / 2 + 84. Adding lines here means the button's lower
        // bound in init must move down by the same amount.
        g.drawCenteredString(this.font, "you understand the mod's functionality and limitations.", this.width / 2, yStart, smallColor);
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
