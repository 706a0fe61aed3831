/*
 * Shows a scrollable, read-only guide to alert conditions, drawn line by line in render() from a
 * running y coordinate shifted by the scroll position. init() sets the fixed content height and
 * works out, for the current screen height, how far the text may scroll. mouseScrolled() moves the
 * offset within that range, and render() reads it each frame. The text is clipped to the band
 * between a 50 px header and a 60 px footer, and both bars are painted after the clipped text so
 * they cover it. Back and onClose return to the screen given at construction.
 */
package org.gardalio.javalert.beacon.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConditionsHelpScreen extends Screen {

    /**
     * Screen restored by onClose; it is stored as given and is not checked for null.
     */
    private final Screen parent;
    /**
     * Pixels the content is shifted upward. mouseScrolled keeps it between 0 and maxScroll; init
     * does not reset it.
     */
    private double scrollOffset = 0;
    /**
     * Recomputed on every init, so a resize changes the scroll range. Zero means the whole guide
     * fits and scrolling is passed to the superclass.
     */
    private double maxScroll = 0;
    private int contentHeight = 0;

    public ConditionsHelpScreen(Screen parent) {
        super(Component.literal("Conditions Help"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int centerX = width / 2;
        // The Back button is 100 px wide and centred, with its top 40 px above the bottom. That
        // places it inside the 60 px footer band, so the scissored text never covers it.
        addRenderableWidget(Button.builder(Component.literal("Back"), btn -> onClose())
                .bounds(centerX - 50, height - 40, 100, 25).build());

        // The content height is the sum of render()'s y steps, written out, not measured. Adding or
        // removing lines in render() means this number must be updated, or the last lines become
        // unreachable or blank space appears at the end.
        contentHeight = 1161;
        // This is the room left between the 50 px header and the 60 px footer, less a small gap.
        // For example, height 480 gives 360 visible, so maxScroll is 801. On a screen taller than
        // 1281 maxScroll is 0 and scrolling is off.
        int visibleHeight = height - 120;
        maxScroll = Math.max(0, contentHeight - visibleHeight);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int centerX = width / 2;
        // Limits the text column to 400 px either side of centre while keeping at least 50 px from
        // the left edge. For example, width 1000 gives centerX 500 and leftMargin max(50, 100) =
        // 100; width 300 gives 50.
        int leftMargin = Math.max(50, centerX - 400);
        int rightMargin = Math.min(width - 50, centerX + 400);

        // Content starts 10 px below the header line. Subtracting the offset moves everything up,
        // so with scrollOffset 100 the title sits at y -40 and is cut off by the scissor.
        int y = 60 - (int)scrollOffset;

        // Restricts drawing to the rows between the header (0–50) and the footer (height-60 to
        // height). Lines scrolled past either edge are clipped instead of spilling over the bars.
        graphics.enableScissor(0, 50, width, height - 60);

        graphics.drawCenteredString(font, "§l§nConditions System - Complete Guide", centerX, y, 0xFFFFAA00);
        y += 25;

        graphics.drawCenteredString(font, "Conditions allow you to control WHEN the alert triggers",
                centerX, y, 0xCCCCCC);
        y += 15;
        graphics.drawCenteredString(font, "All conditions must be met for the alert to trigger (AND logic)",
                centerX, y, 0x888888);
        y += 30;

        // Spacing pattern used throughout: 20 after a section header, 15 after a condition name or
        // tip bullet, 12 per detail line, 20 between entries and 25 or 30 between sections. Any
        // change here shifts the total that init's contentHeight must match.
        renderSectionHeader(graphics, "§l1. BASIC USAGE", leftMargin, y);
        y += 20;
        renderBullet(graphics, "Select a condition type from the dropdown", leftMargin + 10, y);
        y += 12;
        renderBullet(graphics, "Fill in the Value field (item ID, biome name, etc.)", leftMargin + 10, y);
        y += 12;
        renderBullet(graphics, "Fill in Numeric Value if needed (health amount, item count)", leftMargin + 10, y);
        y += 12;
        renderBullet(graphics, "Toggle 'Inverted' to reverse the condition (NOT logic)", leftMargin + 10, y);
        y += 12;
        renderBullet(graphics, "Click 'Add Condition' to add it to the list", leftMargin + 10, y);
        y += 25;

        renderSectionHeader(graphics, "§l2. CONDITION TYPES EXPLAINED", leftMargin, y);
        y += 20;

        renderConditionType(graphics, "HAS ITEM", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "Value: Item ID (e.g., minecraft:diamond)", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "Numeric: Item count (optional, default = 1)", leftMargin + 20, y);
        y += 12;
        renderExample(graphics, "Example: minecraft:diamond with count 5", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "→ Player needs 5+ diamonds to trigger", leftMargin + 30, y);
        y += 20;

        renderConditionType(graphics, "HEALTH ABOVE / BELOW", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "Numeric: Health amount (e.g., 10.0 = 5 hearts)", leftMargin + 20, y);
        y += 12;
        renderExample(graphics, "HEALTH_BELOW with 6.0", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "→ Triggers when player has less than 3 hearts", leftMargin + 30, y);
        y += 20;

        renderConditionType(graphics, "IN BIOME", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "Value: Biome ID (e.g., minecraft:desert)", leftMargin + 20, y);
        y += 12;
        renderExample(graphics, "Common biomes:", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "minecraft:plains, minecraft:forest, minecraft:desert", leftMargin + 30, y);
        y += 12;
        renderDetail(graphics, "minecraft:taiga, minecraft:ocean, minecraft:jungle", leftMargin + 30, y);
        y += 20;

        renderConditionType(graphics, "WEATHER IS", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "Value: clear, rain, or thunder", leftMargin + 20, y);
        y += 12;
        renderExample(graphics, "Value 'thunder' → Only triggers during thunderstorms", leftMargin + 20, y);
        y += 20;

        renderConditionType(graphics, "TIME OF DAY", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "Value: day or night", leftMargin + 20, y);
        y += 12;
        renderExample(graphics, "Value 'night' → Only triggers at night", leftMargin + 20, y);
        y += 20;

        renderConditionType(graphics, "GAMEMODE", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "Value: survival, creative, adventure, spectator", leftMargin + 20, y);
        y += 12;
        renderExample(graphics, "Value 'survival' → Only survival mode players trigger", leftMargin + 20, y);
        y += 20;

        renderConditionType(graphics, "DIMENSION", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "Value: minecraft:overworld, minecraft:the_nether, minecraft:the_end", leftMargin + 20, y);
        y += 12;
        renderExample(graphics, "Value 'minecraft:the_nether' → Only in Nether", leftMargin + 20, y);
        y += 20;

        renderConditionType(graphics, "PERMISSION", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "Value: Permission node (e.g., mymod.vip)", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "Requires a permission plugin/mod", leftMargin + 20, y);
        y += 20;

        renderConditionType(graphics, "TEAM", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "Value: Team name (scoreboard team)", leftMargin + 20, y);
        y += 12;
        renderExample(graphics, "Value 'red_team' → Only red team members", leftMargin + 20, y);
        y += 30;

        renderSectionHeader(graphics, "§l3. ADVANCED TIPS", leftMargin, y);
        y += 20;
        renderBullet(graphics, "§e§lINVERTED MODE:", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "Use inverted to create 'must NOT have' conditions", leftMargin + 20, y);
        y += 12;
        renderExample(graphics, "INVENTORY_HAS_ITEM + minecraft:compass + Inverted", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "→ Alert triggers if player does NOT have a compass", leftMargin + 30, y);
        y += 20;

        renderBullet(graphics, "§e§lCOMBINING CONDITIONS:", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "Add multiple conditions - ALL must be met", leftMargin + 20, y);
        y += 12;
        renderExample(graphics, "Condition 1: HEALTH_BELOW 10", leftMargin + 20, y);
        y += 12;
        renderExample(graphics, "Condition 2: IN_BIOME minecraft:desert", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "→ Only triggers when low health AND in desert", leftMargin + 30, y);
        y += 20;

        renderBullet(graphics, "§e§lCOMMON USE CASES:", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "• Quest systems: Require specific items", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "• Danger warnings: Trigger when health is low", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "• Area restrictions: Only certain gamemodes/teams", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "• Time-based events: Trigger only day or night", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "• Weather events: Trigger during storms", leftMargin + 20, y);
        y += 30;

        renderSectionHeader(graphics, "§l4. PRACTICAL EXAMPLES", leftMargin, y);
        y += 20;

        renderExample(graphics, "§a§lExample 1: Quest Checkpoint", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "HAS_ITEM: minecraft:diamond, Count: 10", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "→ Congratulations message when player has 10 diamonds", leftMargin + 20, y);
        y += 20;

        renderExample(graphics, "§a§lExample 2: Danger Zone Warning", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "HEALTH_BELOW: 10.0 (5 hearts)", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "GAMEMODE: survival", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "→ Warns survival players when health is low", leftMargin + 20, y);
        y += 20;

        renderExample(graphics, "§a§lExample 3: Night-time Nether Alert", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "DIMENSION: minecraft:the_nether", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "TIME_OF_DAY: night (overworld time)", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "→ Special alert for Nether during night", leftMargin + 20, y);
        y += 20;

        renderExample(graphics, "§a§lExample 4: VIP Area", leftMargin + 10, y);
        y += 15;
        renderDetail(graphics, "PERMISSION: server.vip", leftMargin + 20, y);
        y += 12;
        renderDetail(graphics, "→ Welcome message for VIP players only", leftMargin + 20, y);
        y += 30;

        // Clipping must end before the header and footer are painted. Otherwise the bars, which
        // lie outside the scissor band, would not be drawn at all.
        graphics.disableScissor();

        // The header is painted after the content so the title bar stays on top. The 0xDD alpha
        // makes it mostly opaque.
        graphics.fill(0, 0, width, 50, 0xDD000000);
        // A 1 px accent line sits exactly at row 50, the top edge of the scissor band.
        graphics.fill(0, 50, width, 51, 0xFF4A90E2);
        graphics.drawCenteredString(font, "§l§nConditions Help", centerX, 20, 0xFFFFAA00);

        // The footer mirrors the header, with its accent line on the first footer row.
        graphics.fill(0, height - 60, width, height, 0xDD000000);
        graphics.fill(0, height - 60, width, height - 59, 0xFF4A90E2);
        // The Back button is drawn last, over the footer bar.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void renderSectionHeader(GuiGraphics graphics, String text, int x, int y) {
        // The background band is a fixed 755 px wide starting 5 px left of the text and spans y-3
        // to y+12, with a 1 px underline at y+12. It does not follow rightMargin.
        graphics.fill(x - 5, y - 3, x + 750, y + 12, 0x44000000);
        graphics.fill(x - 5, y + 12, x + 750, y + 13, 0xFF4A90E2);
        graphics.drawString(font, text, x, y, 0xFFFFAA00);
    }

    private void renderConditionType(GuiGraphics graphics, String text, int x, int y) {
        // The §e formatting code makes the text yellow, overriding the white colour argument.
        graphics.drawString(font, "§e" + text, x, y, 0xFFFFFF);
    }

    private void renderBullet(GuiGraphics graphics, String text, int x, int y) {
        // A bullet character is prefixed, so callers pass the text without one.
        graphics.drawString(font, "• " + text, x, y, 0xCCCCCC);
    }

    private void renderDetail(GuiGraphics graphics, String text, int x, int y) {
        graphics.drawString(font, text, x, y, 0xAAAAAA);
    }

    private void renderExample(GuiGraphics graphics, String text, int x, int y) {
        graphics.drawString(font, text, x, y, 0x88CCFF);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (maxScroll > 0) {
            // Each scroll step moves 20 px. A positive deltaY (wheel up) lowers the offset, and
            // the result is clamped to [0, maxScroll]. For example, offset 0 with deltaY -1 gives
            // 20, while offset 10 with deltaY 1 gives -10, clamped to 0.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - deltaY * 20));
            // Returning true marks the scroll as handled whenever the guide can scroll.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public void onClose() {
        // Both the Back button and closing the screen lead here, handing control straight back to
        // the parent.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running while the guide is open.
        return false;
    }
}
