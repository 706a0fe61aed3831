/*
 * Shows a modal alert over a dimmed screen: a centred dark box with a header strip and icon chosen
 * by alert type, the title, a word-wrapped message, and one or two buttons. The constructor fixes
 * the labels, init lays out the buttons, and render repaints the box each frame before
 * super.render draws the widgets. Both buttons call onClose, which restores the screen given as
 * previousScreen.
 */
package org.gardalio.javalert.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Alert dialog screen with a colored header bar and a word-wrapped message.
 */
public class AlertScreen extends Screen {
    private final String message;
    private final String alertType;
    private final Screen previousScreen;
    /**
     * Never null or blank after construction, because the constructor falls back to "OK".
     */
    private final String primaryButtonLabel;
    /**
     * Null or blank means init builds only the single centred primary button.
     */
    private final String secondaryButtonLabel;
    
    /**
     * RGB only, with no alpha byte; render ORs in 0xFF000000 to make the header strip opaque.
     */
    private static final int COLOR_INFO = 0x3498DB;
    private static final int COLOR_WARNING = 0xF39C12;
    private static final int COLOR_ERROR = 0xE74C3C;
    private static final int COLOR_QUESTION = 0x9B59B6;
    private static final int COLOR_PLAIN = 0x95A5A6;

    public AlertScreen(String title, String message, String alertType, Screen previousScreen,
                       String primaryButtonLabel, String secondaryButtonLabel) {
        super(Component.literal(title));
        this.message = message;
        this.alertType = alertType;
        this.previousScreen = previousScreen;
        this.primaryButtonLabel = primaryButtonLabel != null && !primaryButtonLabel.isBlank() ? primaryButtonLabel : "OK";
        this.secondaryButtonLabel = secondaryButtonLabel;
    }

    @Override
    protected void init() {
        super.init();
        
        int buttonY = height - 50;
        int buttonWidth = 100;
        int buttonSpacing = 10;
        
        // With two buttons the row is 100 + 10 + 100 = 210 px wide and centred. The secondary
        // button goes on the left and the primary on the right, and both only close the dialog.
        if (secondaryButtonLabel != null && !secondaryButtonLabel.isBlank()) {
            int totalWidth = buttonWidth * 2 + buttonSpacing;
            int startX = (width - totalWidth) / 2;
            
            addRenderableWidget(Button.builder(Component.literal(secondaryButtonLabel), button -> {
                onClose();
            }).bounds(startX, buttonY, buttonWidth, 20).build());
            
            addRenderableWidget(Button.builder(Component.literal(primaryButtonLabel), button -> {
                onClose();
            }).bounds(startX + buttonWidth + buttonSpacing, buttonY, buttonWidth, 20).build());
        } else {
            // A lone button is centred: on a 320 px wide screen its x is 160 - 50 = 110.
            addRenderableWidget(Button.builder(Component.literal(primaryButtonLabel), button -> {
                onClose();
            }).bounds((width / 2) - (buttonWidth / 2), buttonY, buttonWidth, 20).build());
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xCC000000);
        
        int color = getColorForType();
        
        // The 40 px subtraction keeps a 20 px margin on each side of narrow screens: width 300
        // gives a 260 px box, while width 500 caps it at 400.
        int boxWidth = Math.min(400, width - 40);
        int boxHeight = 160;
        int boxX = (width - boxWidth) / 2;
        int boxY = (height - boxHeight) / 2;
        
        graphics.fill(boxX, boxY, boxX + boxWidth, boxY + boxHeight, 0xFF2C3E50);
        
        graphics.fill(boxX, boxY, boxX + boxWidth, boxY + 5, color | 0xFF000000);
        
        // The 2 px border is drawn after the 5 px header strip, so it covers the strip's top two
        // rows and leaves 3 px of colour visible.
        graphics.fill(boxX, boxY, boxX + boxWidth, boxY + 2, 0xFF000000);
        graphics.fill(boxX, boxY + boxHeight - 2, boxX + boxWidth, boxY + boxHeight, 0xFF000000);
        graphics.fill(boxX, boxY, boxX + 2, boxY + boxHeight, 0xFF000000);
        graphics.fill(boxX + boxWidth - 2, boxY, boxX + boxWidth, boxY + boxHeight, 0xFF000000);
        
        // The buttons are drawn over the overlay and the box, which reaches them on a short screen.
        super.render(graphics, mouseX, mouseY, partialTick);
        
        String icon = getIconForType();
        String titleWithIcon = icon + " " + title.getString();
        graphics.drawCenteredString(font, titleWithIcon, width / 2, boxY + 15, 0xFFFFFFFF);
        
        int messageY = boxY + 40;
        int maxWidth = boxWidth - 20;
        // Greedy wrap on single spaces: each word joins the current line while it fits within
        // maxWidth, otherwise the line is drawn and the word starts a new one.
        String[] words = message.split(" ");
        StringBuilder currentLine = new StringBuilder();
        int lineCount = 0;
        
        for (String word : words) {
            String testLine = currentLine.length() == 0 ? word : currentLine + " " + word;
            if (font.width(testLine) <= maxWidth) {
                currentLine = new StringBuilder(testLine);
            } else {
                graphics.drawCenteredString(font, currentLine.toString(), width / 2, messageY + (lineCount * 12), 0xFFECF0F1);
                currentLine = new StringBuilder(word);
                lineCount++;
                // Drawn lines are counted before the break, and the pending line is still drawn
                // below. That allows up to seven rows 12 px apart, and any remaining words are
                // dropped.
                if (lineCount >= 6) break;
            }
        }
        if (currentLine.length() > 0) {
            graphics.drawCenteredString(font, currentLine.toString(), width / 2, messageY + (lineCount * 12), 0xFFECF0F1);
        }
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(previousScreen);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // True makes the game pause while this dialog is open in single-player.
        return true;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return true;
    }

    private int getColorForType() {
        // Matching is case-insensitive, and any unrecognised type falls back to the warning
        // colour.
        switch (alertType.toLowerCase()) {
            case "info": return COLOR_INFO;
            case "warning": return COLOR_WARNING;
            case "error": return COLOR_ERROR;
            case "question": return COLOR_QUESTION;
            case "plain": return COLOR_PLAIN;
            default: return COLOR_WARNING;
        }
    }

    private String getIconForType() {
        switch (alertType.toLowerCase()) {
            case "info": return "ℹ";
            case "warning": return "⚠";
            case "error": return "❌";
            case "question": return "❓";
            case "plain": return "📋";
            // Unrecognised types get the warning icon, which matches the colour fallback.
            default: return "⚠";
        }
    }
}
