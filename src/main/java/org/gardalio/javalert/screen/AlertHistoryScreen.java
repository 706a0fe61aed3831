package org.gardalio.javalert.screen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.gardalio.javalert.beacon.data.AlertHistoryManager;

/**
 * Lists the last triggered alerts kept by AlertHistoryManager, newest first, two rows each. The
 * mouse wheel scrolls through the entries that do not fit above the Done button. Closing returns
 * to the screen passed in as back.
 */
public class AlertHistoryScreen extends Screen {
    private static final int HEADER_HEIGHT = 60;
    private static final int ROW_HEIGHT = 12;
    private static final int ENTRY_HEIGHT = ROW_HEIGHT * 2 + 4;

    private final Screen back;
    private List<AlertHistoryManager.HistoryEntry> entries = List.of();
    // How many of the newest entries are scrolled out of view, at the top.
    private int scrollOffset = 0;

    public AlertHistoryScreen(Screen back) {
        super(Component.literal("Alert History"));
        this.back = back;
    }

    @Override
    protected void init() {
        // Taken again on every init, so reopening or resizing shows the latest history.
        entries = AlertHistoryManager.getHistory();
        addRenderableWidget(Button.builder(Component.literal("Done"), btn -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 30, 200, 20)
                .build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.fill(0, 0, this.width, HEADER_HEIGHT, 0xDD000000);
        g.fill(0, HEADER_HEIGHT - 2, this.width, HEADER_HEIGHT, 0xFF4A90E2);
        g.drawCenteredString(this.font, this.title, this.width / 2, 15, 0xFFFFFF);
        g.drawCenteredString(this.font, entries.size() + " alert(s), newest first", this.width / 2, 35, 0xAAAAAA);

        if (entries.isEmpty()) {
            g.drawCenteredString(this.font, "No alerts have been triggered yet.", this.width / 2, HEADER_HEIGHT + 20, 0xAAAAAA);
            return;
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int x = 20;
        int y = HEADER_HEIGHT + 10;
        int bottom = this.height - 40;
        for (int i = entries.size() - 1 - scrollOffset; i >= 0 && y + ROW_HEIGHT * 2 <= bottom; i--) {
            AlertHistoryManager.HistoryEntry entry = entries.get(i);
            g.drawString(this.font, "[" + timeFormat.format(new Date(entry.timestamp())) + "] " + entry.playerName()
                    + " at " + entry.pos().getX() + ", " + entry.pos().getY() + ", " + entry.pos().getZ(), x, y, 0xFFD700);
            g.drawString(this.font, entry.title() + ": " + entry.message(), x + 10, y + ROW_HEIGHT, 0xFFFFFF);
            y += ENTRY_HEIGHT;
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Wheel down (negative deltaY) shows older entries, one per unit, until the oldest is in view.
        int visible = (this.height - 40 - (HEADER_HEIGHT + 10) - ROW_HEIGHT * 2) / ENTRY_HEIGHT + 1;
        scrollOffset = Math.max(0, Math.min(entries.size() - visible, scrollOffset - (int) deltaY));
        return true;
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(back);
    }
}
