/*
 * Shows the mod's help text in two panes: a sidebar with one button per SECTIONS row plus Close,
 * and a header above a scrolling text pane. A section button calls setSection, which stores the
 * index, resets scrollOffset and rebuilds the widgets, so init recomputes maxScroll for the new
 * section. Each frame, render fetches the section's lines again from getSectionContent, word-wraps
 * long ones, and draws them clipped and shifted by scrollOffset. It also disables the current
 * section's button. mouseScrolled keeps scrollOffset between 0 and maxScroll, and Close returns to
 * the parent screen.
 */
package org.gardalio.javalert.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class DocumentationScreen extends Screen {
    private final Screen parent;
    /**
     * Index into SECTIONS of the page on show. It is set only from the section buttons, each with
     * an index below SECTIONS.length.
     */
    private int currentSection = 0;
    /**
     * Pixels the text pane is scrolled down, kept between 0 and maxScroll by mouseScrolled and
     * updateMaxScroll. It is a double so fractional wheel deltas add up.
     */
    private double scrollOffset = 0;
    /**
     * Largest allowed scrollOffset. A value of 0 means the text fits, which also hides the
     * scrollbar and makes mouseScrolled ignore the wheel.
     */
    private double maxScroll = 0;

    /**
     * Layout in pixels: the sidebar is 180 wide, the header band is 50 tall, and a 60px strip at
     * the bottom holds the Close button.
     */
    private static final int SIDEBAR_WIDTH = 180;
    private static final int HEADER_HEIGHT = 50;
    private static final int FOOTER_HEIGHT = 60;
    private static final int PADDING = 10;


    /**
     * Each row pairs the label shown on its button and in the header with the key that
     * getSectionContent switches on; a key with no matching case gives an empty page. Row order
     * sets the button order and the index stored in currentSection.
     */
    private static final String[][] SECTIONS = {
        {"Getting Started", "GETTING_STARTED"},
        {"Alert Beacon Guide", "BEACON_GUIDE"},
        {"API Documentation", "API_DOCS"},
        {"Commands", "COMMANDS"},
        {"Features", "FEATURES"},
        {"Troubleshooting", "TROUBLESHOOTING"}
    };

    public DocumentationScreen(Screen parent) {
        super(Component.translatable("javalert.documentation.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Section buttons stack from y = 70 in steps of at most 35px (30 tall plus 5 gap), shorter
        // when needed so the six end above the Close button: a 240px tall screen gives 15px
        // buttons in 20px steps. Each is 160 wide at x = 10.
        int buttonY = HEADER_HEIGHT + 20;
        int buttonSpacing = 5;
        int buttonHeight = Math.min(30, (height - FOOTER_HEIGHT + 15 - buttonY) / SECTIONS.length - buttonSpacing);

        for (int i = 0; i < SECTIONS.length; i++) {
            // The button lambda needs an effectively final copy, since the loop variable i keeps
            // changing.
            final int sectionIndex = i;
            Button btn = Button.builder(Component.literal(SECTIONS[i][0]), button -> {
                setSection(sectionIndex);
            }).bounds(PADDING, buttonY + i * (buttonHeight + buttonSpacing), SIDEBAR_WIDTH - 20, buttonHeight).build();

            // Adding these before Close keeps the first SECTIONS.length buttons in children()
            // lined up with SECTIONS for render's active-state loop.
            this.addRenderableWidget(btn);
        }


        // Close sits 15px into the footer strip and is 30px tall. Because it is added last, it
        // falls outside render's first SECTIONS.length buttons and is never disabled there.
        this.addRenderableWidget(Button.builder(Component.literal("Close"), btn -> {
            this.onClose();
        }).bounds(PADDING, height - FOOTER_HEIGHT + 15, SIDEBAR_WIDTH - 20, 30).build());

        // This runs on every init, including after rebuildWidgets and window resizes, so maxScroll
        // follows the current size and section.
        updateMaxScroll();
    }

    /**
     * Estimates the text height of the current section to bound scrolling. A line wider than
     * maxTextWidth counts as width / maxTextWidth + 1 rows, judged by pixel width alone rather
     * than by the word breaks render uses. With maxTextWidth 400, a 900px line counts as 900 / 400
     * + 1 = 3 rows, or 36px.
     */
    private void updateMaxScroll() {
        // Pane height is the screen minus header, footer and two paddings, which is height - 130:
        // 350 on a 480px tall screen.
        int contentAreaHeight = height - HEADER_HEIGHT - FOOTER_HEIGHT - PADDING * 2;
        // The horizontal geometry matches render. The 30px taken off keeps text clear of the
        // scrollbar at contentRight - 10; on an 854px wide screen, maxTextWidth is 854 - 20 - 200
        // - 30 = 604.
        int contentLeft = SIDEBAR_WIDTH + PADDING * 2;
        int contentRight = width - PADDING * 2;
        int maxTextWidth = contentRight - contentLeft - 30;

        List<Component> lines = getSectionContent(SECTIONS[currentSection][1]);
        int totalContentHeight = 0;

        for (Component line : lines) {
            String text = line.getString();
            if (font.width(text) > maxTextWidth) {

                int wrappedLines = (font.width(text) / maxTextWidth) + 1;
                totalContentHeight += wrappedLines * 12;
            } else {
                totalContentHeight += 12;
            }
        }

        // The extra 40px lets the last lines scroll fully into view. For example, 60 rows (720px)
        // in a 350px pane give 720 - 350 + 40 = 410, while content up to 310px tall gives 0.
        maxScroll = Math.max(0, totalContentHeight - contentAreaHeight + 40);

        // Clamps an offset left over from a longer section or a smaller window so it does not
        // point past the new end.
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
    }

    /**
     * Resetting the offset before recomputing starts each section at the top. rebuildWidgets then
     * reruns init, which recreates the buttons and calls updateMaxScroll again.
     */
    private void setSection(int section) {
        currentSection = section;
        scrollOffset = 0;
        updateMaxScroll();
        rebuildWidgets();
    }


    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Colours are ARGB. The sidebar and header are mostly opaque dark fills, each edged by a
        // 2px blue line.
        graphics.fill(0, 0, SIDEBAR_WIDTH, height, 0xE0101010);
        graphics.fill(SIDEBAR_WIDTH, 0, SIDEBAR_WIDTH + 2, height, 0xFF4A90E2);


        graphics.fill(SIDEBAR_WIDTH, 0, width, HEADER_HEIGHT, 0xE0202020);
        graphics.fill(SIDEBAR_WIDTH, HEADER_HEIGHT, width, HEADER_HEIGHT + 2, 0xFF4A90E2);
        // The buttons are drawn after the sidebar, so it does not cover them.
        super.render(graphics, mouseX, mouseY, partialTick);

        // Header texts start 20px right of the sidebar edge, at y 15 and y 32, and are drawn
        // without shadow.
        graphics.drawString(font, Component.literal("JavAlert Documentation").withStyle(ChatFormatting.BOLD),
            SIDEBAR_WIDTH + PADDING + 10, 15, 0xFFFFFF, false);

        graphics.drawString(font, Component.literal(SECTIONS[currentSection][0])
                .withStyle(ChatFormatting.GOLD),
            SIDEBAR_WIDTH + PADDING + 10, 32, 0xFFD700, false);

        // These pane bounds must stay in step with updateMaxScroll's. The top sits 20px below the
        // header and the bottom 10px above the footer.
        int contentLeft = SIDEBAR_WIDTH + PADDING * 2;
        int contentTop = HEADER_HEIGHT + 20;
        int contentRight = width - PADDING * 2;
        int contentBottom = height - FOOTER_HEIGHT - PADDING;
        int maxTextWidth = contentRight - contentLeft - 30;

        // Clips drawing to the pane so lines scrolled past its edges do not spill onto the header
        // or footer.
        graphics.enableScissor(contentLeft, contentTop, contentRight, contentBottom);

        // Scrolling shifts the first line up by the offset, and the cast drops its fractional
        // part.
        int y = contentTop - (int)scrollOffset;
        List<Component> lines = getSectionContent(SECTIONS[currentSection][1]);

        for (Component line : lines) {
            String text = line.getString();
            // Only the style's colour is used, and it falls back to white when none is set.
            // Wrapped lines are drawn as plain strings, so they lose BOLD, while lines that fit
            // are drawn as the Component with its full style.
            int color = line.getStyle().getColor() != null ?
                line.getStyle().getColor().getValue() : 0xFFFFFF;

            if (font.width(text) > maxTextWidth) {
                // Greedy wrap on spaces: words join the current row while it still fits, and when
                // one does not, the row is drawn and that word starts the next. If 'alpha beta'
                // fits but 'alpha beta gamma' does not, gamma opens a new row. A single word wider
                // than the pane stays whole on its own row.
                String[] words = text.split(" ");
                StringBuilder currentLine = new StringBuilder();

                for (String word : words) {
                    String testLine = currentLine.length() > 0 ? currentLine + " " + word : word;
                    if (font.width(testLine) <= maxTextWidth) {
                        currentLine = new StringBuilder(testLine);
                    } else {
                        // Rows are drawn only within one row height of the pane, and the scissor
                        // clips the rest. y advances either way, so later rows keep their place.
                        if (currentLine.length() > 0 && y >= contentTop - 12 && y < contentBottom + 12) {
                            graphics.drawString(font, currentLine.toString(), contentLeft, y, color, false);
                        }
                        // While the current row is still empty, as when the first word alone is
                        // too wide, skipping the advance avoids a blank row.
                        if (currentLine.length() > 0) y += 12;
                        currentLine = new StringBuilder(word);
                    }
                }

                // Flushes the last partial row left over after the word loop.
                if (currentLine.length() > 0 && y >= contentTop - 12 && y < contentBottom + 12) {
                    graphics.drawString(font, currentLine.toString(), contentLeft, y, color, false);
                }
                if (currentLine.length() > 0) y += 12;
            } else {
                // Lines that fit, including the empty spacer lines, take one 12px row each.
                if (y >= contentTop - 12 && y < contentBottom + 12) {
                    graphics.drawString(font, line, contentLeft, y, color, false);
                }
                y += 12;
            }
        }

        graphics.disableScissor();


        // The track is 6px wide at contentRight - 10, inside the 30px margin that maxTextWidth
        // keeps free of text.
        if (maxScroll > 0) {
            int scrollbarX = contentRight - 10;
            int scrollbarHeight = contentBottom - contentTop;
            graphics.fill(scrollbarX, contentTop, scrollbarX + 6, contentBottom, 0x66FFFFFF);

            // The thumb size takes the content as the track plus maxScroll, so the thumb stays
            // within the track. A 340px track with 180px of scrolling gives 340 / 520 ≈ 0.65, so
            // the thumb is about 221px, and it is never under 30px.
            double visibleRatio = scrollbarHeight / (scrollbarHeight + maxScroll);
            double thumbHeight = Math.max(30, scrollbarHeight * visibleRatio);
            // The thumb travels over the track length minus its own height, in proportion to
            // scrollOffset / maxScroll; the division is defined because maxScroll > 0 here. With a
            // 340px track, a 221px thumb and offset 90 of 180, the thumb starts 0.5 * 119 = 59.5px
            // below contentTop.
            double thumbY = contentTop + (scrollOffset / maxScroll) * (scrollbarHeight - thumbHeight);

            graphics.fill(scrollbarX, (int)thumbY, scrollbarX + 6, (int)(thumbY + thumbHeight), 0xFF4A90E2);
        }


        // Section buttons are added first, so the first buttons map to SECTIONS in order
        int buttonIndex = 0;
        for (GuiEventListener widget : this.children()) {
            if (widget instanceof Button btn && buttonIndex < SECTIONS.length) {
                // Disables the current section's button to mark it selected. Setting this every
                // frame also covers the new buttons that rebuildWidgets creates.
                btn.active = buttonIndex != currentSection;
                buttonIndex++;
            }
        }
    }

    /**
     * Builds a new list for a section key on every call, and render calls it each frame. Empty
     * literals act as blank spacer lines; headings are BOLD and GOLD, subheadings YELLOW and
     * problem titles RED. An unknown key matches no case and returns an empty list.
     */
    private List<Component> getSectionContent(String section) {
        List<Component> lines = new ArrayList<>();

        switch (section) {
            case "GETTING_STARTED" -> {
                lines.add(Component.literal("JavAlert v1.2 - Getting Started").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("JavAlert is a powerful mod for sending alerts and notifications to players."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Basic Commands:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("/alert <player> simple <message> - Send a simple alert"));
                lines.add(Component.literal("/alert <player> messagebox <title> <message> - Send a messagebox"));
                lines.add(Component.literal("/alert <player> notification <title> <message> - Send a notification"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Alert Beacon:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Place an Alert Beacon block and right-click to configure it."));
                lines.add(Component.literal("The beacon will automatically trigger alerts when players enter its radius."));
            }
            case "BEACON_GUIDE" -> {
                lines.add(Component.literal("Alert Beacon - Complete Guide").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("The Alert Beacon is a powerful block that triggers alerts automatically."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Configuration:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Right-click the beacon to open the configuration screen."));
                lines.add(Component.literal("Set radius, title, message, display type, and more."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Trigger Modes:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("ENTER - Triggers when player enters the area"));
                lines.add(Component.literal("EXIT - Triggers when player leaves the area"));
                lines.add(Component.literal("STAY - Triggers periodically while player is in area"));
                lines.add(Component.literal("PROXIMITY - Triggers when player gets close"));
                lines.add(Component.literal("PORTAL - Triggers when player teleports into area"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Conditions & Filters:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Add conditions to check inventory, stats, location, etc."));
                lines.add(Component.literal("Add filters to restrict which players can trigger alerts."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Commands:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("You can execute commands when alerts trigger."));
                // The % placeholders are shown as literal text here; nothing is substituted.
                lines.add(Component.literal("Use placeholders: %player%, %x%, %y%, %z%, %title%, %message%"));
            }
            // Code samples are plain text: the lines starting with // are strings shown on screen,
            // not Java comments.
            case "API_DOCS" -> {
                lines.add(Component.literal("JavAlert API Documentation").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("For mod developers who want to integrate with JavAlert."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Basic Usage:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("import org.gardalio.javalert.api.JavAlertAPI;"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("// Send an alert programmatically"));
                lines.add(Component.literal("JavAlertAPI.sendAlert(player, title, message, displayType, iconType);"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Event Listeners:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("// Listen for alert triggers"));
                lines.add(Component.literal("JavAlertAPI.registerAlertTriggeredCallback((event) -> {"));
                lines.add(Component.literal("    // event.getBeacon() - The AlertTriggerBlockEntity"));
                lines.add(Component.literal("    // event.getPlayer() - The player who triggered it"));
                lines.add(Component.literal("    // event.getPacket() - The AlertPacket"));
                lines.add(Component.literal("    // event.setCancelled(true) - Cancel the alert"));
                lines.add(Component.literal("});"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("// Listen for alerts being sent"));
                lines.add(Component.literal("JavAlertAPI.registerAlertSendingCallback((event) -> {"));
                lines.add(Component.literal("    // Modify alert before it's sent"));
                lines.add(Component.literal("});"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("For more details, check the JavAlertAPI class source code."));
            }
            case "COMMANDS" -> {
                lines.add(Component.literal("JavAlert Commands").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Player Commands (Permission Level 0 - Anyone):").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("/alert <player> simple <message>"));
                lines.add(Component.literal("/alert <player> messagebox <title> <message>"));
                lines.add(Component.literal("/alert <player> notification <title> <message>"));
                lines.add(Component.literal("/alert <player> customscreen <title> <primaryButton> <secondaryButton> <message>"));
                lines.add(Component.literal("/alert documentation - Open documentation"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Admin Commands (Permission Level 5):").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("/alert manage - Open management GUI"));
                lines.add(Component.literal("/alert manage list - List all beacons"));
                lines.add(Component.literal("/alert manage logs - Show alert logs"));
                lines.add(Component.literal("/alert manage logs <query> - Search logs"));
                lines.add(Component.literal("/alert manage clear logs - Clear all logs"));
                lines.add(Component.literal("/alert manage delete <pos> - Delete a beacon"));
                lines.add(Component.literal("/alert manage stats - Show statistics"));
            }
            case "FEATURES" -> {
                lines.add(Component.literal("JavAlert Features").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Core Features:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("\u2022 Multiple alert types (messagebox, notification, custom screen)"));
                lines.add(Component.literal("\u2022 Alert Beacon block with automatic triggering"));
                lines.add(Component.literal("\u2022 Multi-language support (EN, ES, FR, DE)"));
                lines.add(Component.literal("\u2022 Alert templates for quick setup"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Advanced Features:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("\u2022 Conditional alerts (inventory, stats, location, etc.)"));
                lines.add(Component.literal("\u2022 Alert filters (player whitelist/blacklist, time, weather, etc.)"));
                lines.add(Component.literal("\u2022 Alert Beacon groups with synchronized triggers"));
                lines.add(Component.literal("\u2022 Alert Beacon linking (chain reactions)"));
                lines.add(Component.literal("\u2022 Command execution with placeholders"));
                lines.add(Component.literal("\u2022 Webhook integration (Discord, Slack, custom)"));
                lines.add(Component.literal("\u2022 Alert logging and analytics"));
                lines.add(Component.literal("\u2022 Management GUI for admins"));
                lines.add(Component.literal("\u2022 Beacon map visualization"));
                lines.add(Component.literal("\u2022 Custom themes"));
                lines.add(Component.literal("\u2022 Public API for other mods"));
            }
            case "TROUBLESHOOTING" -> {
                lines.add(Component.literal("Troubleshooting").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Common Issues:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Alert not triggering:").withStyle(ChatFormatting.RED));
                lines.add(Component.literal("\u2022 Check if conditions are met"));
                lines.add(Component.literal("\u2022 Check if filters allow the player"));
                lines.add(Component.literal("\u2022 Check cooldown settings"));
                lines.add(Component.literal("\u2022 Check if one-time trigger was already used"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Config not saving:").withStyle(ChatFormatting.RED));
                lines.add(Component.literal("\u2022 Make sure you click 'Save and Close'"));
                lines.add(Component.literal("\u2022 Check server logs for errors"));
                lines.add(Component.literal("\u2022 Verify file permissions"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Performance issues:").withStyle(ChatFormatting.RED));
                lines.add(Component.literal("\u2022 Reduce beacon radius"));
                lines.add(Component.literal("\u2022 Increase cooldown time"));
                lines.add(Component.literal("\u2022 Use filters to reduce checks"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Commands not working in singleplayer:").withStyle(ChatFormatting.RED));
                lines.add(Component.literal("\u2022 Open to LAN with cheats enabled"));
                lines.add(Component.literal("\u2022 Or use creative mode which grants OP permissions"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("For more help, use /alert documentation or check the in-game documentation screens."));
            }
        }

        return lines;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (maxScroll > 0) {
            // Each wheel step moves 20px, and a positive deltaY scrolls up by reducing the offset.
            // From offset 100, deltaY -1 gives 120, which is then clamped to at most maxScroll and
            // at least 0.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - deltaY * 20));
            return true;
        }
        // Returning false when there is nothing to scroll leaves the event unhandled.
        return false;
    }

    @Override
    public void onClose() {
        // Reached from the Close button and from Esc, since shouldCloseOnEsc is not overridden; it
        // goes back to the screen given to the constructor.
        this.minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Unlike the consent and disclaimer screens, this one lets the game keep running while it
        // is open.
        return false;
    }
}
