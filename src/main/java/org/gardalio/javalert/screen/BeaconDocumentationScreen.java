/*
 * A client-side help screen for the alert beacon. A dark sidebar on the left holds one button per
 * topic plus Close, and the area to its right shows the chosen topic's text, wrapped to fit and
 * scrollable with the mouse wheel. SECTIONS ties the parts together: its index order fixes the
 * button order and the meaning of currentSection, and its strings are the keys getSectionContent
 * switches on to build the lines. Choosing a topic goes through setSection, which resets the
 * scroll, recomputes maxScroll and rebuilds the buttons. render then rebuilds the line list every
 * frame, draws it inside a scissor box shifted by scrollOffset, and draws a scrollbar only when
 * maxScroll is above zero.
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

/**
 * Holds only view state, the section index and the scroll. All text is rebuilt from constants on
 * each call, so nothing here is kept between openings of the screen.
 */
public class BeaconDocumentationScreen extends Screen {
    /**
     * Width in pixels of the left panel. The section and Close buttons are this minus two paddings
     * wide (160 px), and the text area starts 20 px to the right of it.
     */
    private static final int SIDEBAR_WIDTH = 180;

    /**
     * Left inset of the sidebar buttons and titles. It is also subtracted from the height when
     * render places the bottom of the text area.
     */
    private static final int PADDING = 10;
    /**
     * Band kept at the bottom of the sidebar. The Close button's top sits 10 px below where this
     * band begins, which is FOOTER_HEIGHT - 10 px above the screen's bottom edge.
     */
    private static final int FOOTER_HEIGHT = 50;

    /**
     * Screen to go back to on close. onClose passes it to setScreen as it was given.
     */
    private final Screen parent;
    /**
     * Index into SECTIONS of the topic shown; 0 opens "Getting Started". It is changed only
     * through setSection, so the scroll values stay in step with it.
     */
    private int currentSection = 0;
    /**
     * Pixels the text has been scrolled down, kept within 0..maxScroll by updateMaxScroll and
     * mouseScrolled. It is a double so wheel deltas that are not whole notches keep their
     * fraction.
     */
    private double scrollOffset = 0;
    /**
     * Largest allowed scrollOffset for the current topic, 0 when the estimated text height fits.
     * render and mouseScrolled both treat 0 as meaning there is nothing to scroll.
     */
    private double maxScroll = 0;

    /**
     * Each string is a button label and also the exact key matched by the switch in
     * getSectionContent. Renaming one without renaming its case leaves that topic blank. The order
     * gives the button positions and the indices stored in currentSection.
     */
    private static final String[] SECTIONS = {
        "Getting Started",
        "Configuration",
        "Trigger Modes",
        "Conditions",
        "Filters",
        "Commands",
        "Templates",
        "Groups & Linking",
        "Advanced Features"
    };

    /**
     * Keeps the parent for onClose. The title comes from a translation key, while every other
     * piece of text on this screen is a literal.
     */
    public BeaconDocumentationScreen(Screen parent) {
        super(Component.translatable("javalert.beacon.documentation.title"));
        this.parent = parent;
    }

    /**
     * Runs on first display and again on each resize or rebuildWidgets call. It adds the section
     * buttons first and Close last, and render relies on that order to pick out the section
     * buttons from children().
     */
    @Override
    protected void init() {
        // The nine section buttons are at most 25 tall, shorter when needed so they end above the
        // Close button: a 240px tall screen gives 15px buttons in 17px steps.
        int buttonY = 45;
        int buttonSpacing = 2;
        int buttonHeight = Math.min(25, (height - FOOTER_HEIGHT + 10 - buttonY) / SECTIONS.length - buttonSpacing);

        // Button i's top is buttonY + i * (buttonHeight + buttonSpacing). With full 25 px buttons
        // on a tall screen, the ninth button starts at 45 + 8 * 27 = 261.
        for (int i = 0; i < SECTIONS.length; i++) {
            // Copied into a final local so each click lambda captures its own index; a lambda
            // cannot capture the changing loop variable.
            final int sectionIndex = i;
            Button btn = Button.builder(Component.literal(SECTIONS[i]), button -> {
                setSection(sectionIndex);
            })
                    .bounds(PADDING, buttonY + i * (buttonHeight + buttonSpacing), SIDEBAR_WIDTH - PADDING * 2, buttonHeight)
                    .build();
            // Added as a renderable widget so super.render draws it and it receives clicks.
            addRenderableWidget(btn);
        }

        // Placed at height - 40 and 30 px tall, so it ends 10 px above the bottom edge. It is the
        // only Button after the section buttons, and the count in render stops before it.
        addRenderableWidget(Button.builder(Component.literal("Close"), btn -> onClose())
                .bounds(PADDING, height - FOOTER_HEIGHT + 10, SIDEBAR_WIDTH - PADDING * 2, 30)
                .build());

        // Needed here because width, height and font are only set once init runs. After a resize,
        // this call also re-clamps scrollOffset to the new limit.
        updateMaxScroll();
    }

    /**
     * Estimates the text height without doing the word wrap that render does. A line wider than
     * the text width counts as its pixel width divided by that width, plus one, rows of 12 px. On
     * a 640 px wide screen maxTextWidth is 640 - 200 - 20 - 20 = 400, so a 950 px line counts as
     * 950 / 400 + 1 = 3 rows, or 36 px.
     */
    private void updateMaxScroll() {
        // Uses the same box geometry as render, so the width used for wrapping matches.
        int contentLeft = SIDEBAR_WIDTH + 20;
        int contentRight = width - 20;
        int maxTextWidth = contentRight - contentLeft - 20;
        // Built fresh from the switch, so it reflects whichever section currentSection names at
        // this moment.
        List<Component> lines = getSectionContent(SECTIONS[currentSection]);
        int totalContentHeight = 0;
        for (Component line : lines) {
            String text = line.getString();
            if (font.width(text) > maxTextWidth) {
                int wrappedLines = (font.width(text) / maxTextWidth) + 1;
                totalContentHeight += wrappedLines * 12;
            } else {
                // A line that fits counts as one 12 px row, and so does each empty spacer line.
                totalContentHeight += 12;
            }
        }
        // The visible height is taken as the screen height less 100. On a 240 px tall screen that
        // is 140, so 200 px of text gives a maxScroll of 60, and 120 px of text gives 0.
        int contentAreaHeight = height - 80 - 20;
        maxScroll = Math.max(0, totalContentHeight - contentAreaHeight);
        // Keeps an earlier offset within range when the limit shrinks, for example after a resize
        // makes the window wider and the wrapped text shorter.
        if (scrollOffset > maxScroll)
            scrollOffset = maxScroll;
    }

    /**
     * The scroll is reset before the limit is recomputed, so the new topic opens at its top.
     * rebuildWidgets clears the widgets and runs init again, which recreates the buttons and calls
     * updateMaxScroll a second time.
     */
    private void setSection(int section) {
        currentSection = section;
        scrollOffset = 0;
        updateMaxScroll();
        rebuildWidgets();
    }

    /**
     * Draws in this order: the sidebar background and divider, the widgets, the headings, the
     * clipped body text, and the scrollbar. Last, it marks the section buttons active or inactive.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, SIDEBAR_WIDTH, height, 0xE0101810);
        graphics.fill(SIDEBAR_WIDTH, 0, SIDEBAR_WIDTH + 2, height, 0xFF4A90E2);
        // The buttons are drawn after the sidebar, so it does not cover them.
        super.render(graphics, mouseX, mouseY, partialTick);
        // Sidebar headings at fixed y values of 15 and 30, above the first button at 45.
        graphics.drawString(font, Component.literal("Alert Beacon").withStyle(ChatFormatting.BOLD), PADDING, 15, 0xFFFFFF, false);
        graphics.drawString(font, Component.literal("Documentation").withStyle(ChatFormatting.GOLD), PADDING, 30, 0xFFD700, false);

        // The text box begins 20 px right of the sidebar and runs from y 40 down to height - 30.
        // Lines are allowed 20 px less than the box width, so they end clear of the scrollbar at
        // its right edge.
        int contentLeft = SIDEBAR_WIDTH + 20;
        int contentTop = 40;
        int contentRight = width - 20;
        int contentBottom = height - PADDING - 20;
        int maxTextWidth = contentRight - contentLeft - 20;
        // The section name is drawn at y 20 beside the sidebar and outside the scissor box, so it
        // does not scroll with the body.
        graphics.drawString(font, Component.literal(SECTIONS[currentSection]).withStyle(ChatFormatting.GOLD).withStyle(ChatFormatting.BOLD), contentLeft, 20, 0xFFD700, false);

        // Everything drawn until disableScissor is clipped to this box, so a row that starts
        // inside it but runs past the bottom is cut off.
        graphics.enableScissor(contentLeft, contentTop, contentRight, contentBottom);
        // Starting above contentTop by the scroll amount moves every row up. With a scrollOffset
        // of 30, the first row's y is 10, so that row is not drawn.
        int y = contentTop - (int) scrollOffset;
        // Rebuilt every frame, so any edit to getSectionContent shows up without other changes.
        List<Component> lines = getSectionContent(SECTIONS[currentSection]);

        for (Component line : lines) {
            String text = line.getString();
            // A line's own style colour, such as the yellow of a subheading, is used as the draw
            // colour. Unstyled lines fall back to white.
            int textColor = line.getStyle().getColor() != null ? line.getStyle().getColor().getValue() : 0xFFFFFF;

            // Wrap long lines word by word to fit the content width
            if (font.width(text) > maxTextWidth) {
                // Greedy wrap: words are appended while the joined string still fits. When the
                // next word would overflow, the row built so far is drawn and that word starts the
                // next row. A single word wider than the limit still goes on a row by itself.
                String[] words = text.split(" ");
                StringBuilder currentLine = new StringBuilder();
                for (String word : words) {
                    // The first word of a row is tested on its own, so rows never start with a
                    // space.
                    String testLine = currentLine.length() > 0 ? currentLine + " " + word : word;
                    if (font.width(testLine) <= maxTextWidth) {
                        currentLine = new StringBuilder(testLine);
                    } else {
                        // A row is drawn only when its top lies inside the box. Still, y advances
                        // for every non-empty row, so hidden rows keep their 12 px and the rows
                        // below stay in place.
                        if (currentLine.length() > 0 && y >= contentTop && y < contentBottom) {
                            graphics.drawString(font, currentLine.toString(), contentLeft, y, textColor, false);
                        }
                        // The step is skipped when the row is empty, which happens only when the
                        // very first word is already too wide. That word then starts the row with
                        // no blank line above it.
                        if (currentLine.length() > 0)
                            y += 12;
                        currentLine = new StringBuilder(word);
                    }
                }
                // Flushes the last partial row, which the loop leaves undrawn.
                if (currentLine.length() > 0 && y >= contentTop && y < contentBottom) {
                    graphics.drawString(font, currentLine.toString(), contentLeft, y, textColor, false);
                }
                if (currentLine.length() > 0)
                    y += 12;
            } else {
                // Short lines are drawn as the Component itself, so bold and other styles are
                // kept. Wrapped rows are plain strings and keep only their colour.
                if (y >= contentTop && y < contentBottom) {
                    graphics.drawString(font, line, contentLeft, y, textColor, false);
                }
                // Empty spacer lines also end up here and leave a 12 px gap between blocks.
                y += 12;
            }
        }

        // Ends the clipping before the scrollbar, so the scrollbar is drawn in full.
        graphics.disableScissor();

        // This guard also keeps the division by maxScroll below from dividing by zero.
        if (maxScroll > 0) {
            // The track is 6 px wide, 8 px in from the box's right edge, and runs the full height
            // of the box in translucent white.
            int scrollbarX = contentRight - 8;
            int scrollbarHeight = contentBottom - contentTop;
            graphics.fill(scrollbarX, contentTop, scrollbarX + 6, contentBottom, 0x66FFFFFF);
            // Thumb size takes the content as the track plus maxScroll, so the thumb stays within
            // the track. The thumb is at least 20 px tall. With a 300 px track and 300 px of
            // scrolling the thumb is 300 * (300 / 600) = 150 px.
            double scrollbarContentHeight = scrollbarHeight + maxScroll;
            double thumbHeight = Math.max(20, scrollbarHeight * (scrollbarHeight / scrollbarContentHeight));
            // The ratio scrollOffset / maxScroll runs from 0 to 1 and moves the thumb's top from
            // contentTop to contentBottom - thumbHeight. In the example above, an offset of 150
            // out of 300 puts the top at 40 + 0.5 * (300 - 150) = 115.
            double thumbY = contentTop + (scrollOffset / maxScroll) * (scrollbarHeight - thumbHeight);
            // Coordinates are truncated to int for the pixel fill.
            graphics.fill(scrollbarX, (int) thumbY, scrollbarX + 6, (int) (thumbY + thumbHeight), 0xFF4A90E2);
        }

        // Enables every section button except the one for the open topic. The first
        // SECTIONS.length Buttons in children() are the section buttons because init adds them
        // first, and the index check stops before Close. The flags take effect the next time the
        // widgets are drawn.
        int buttonIndex = 0;
        for (GuiEventListener widget : children()) {
            if (widget instanceof Button btn && buttonIndex < SECTIONS.length) {
                btn.active = buttonIndex != currentSection;
                buttonIndex++;
            }
        }
    }

    /**
     * Maps a section name to its lines. Each entry is one line of text, a styled heading, or an
     * empty literal used as a spacer. A name that matches no case gives an empty list, which draws
     * a blank area and sets maxScroll to 0. Each call returns a new list.
     */
    private List<Component> getSectionContent(String section) {
        List<Component> lines = new ArrayList<>();

        switch (section) {
            // Arrow cases do not fall through, so each name adds only its own lines.
            case "Getting Started" -> {
                lines.add(Component.literal("Alert Beacon - Getting Started").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                // Sentences longer than the text width are wrapped when drawn, and updateMaxScroll
                // counts them by their pixel width.
                lines.add(Component.literal("The Alert Beacon is a powerful block that automatically triggers alerts when players enter its detection radius."));
                lines.add(Component.literal(""));
                // The yellow style on subheadings becomes their draw colour in render.
                lines.add(Component.literal("Quick Setup:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("1. Place an Alert Beacon block in your world"));
                lines.add(Component.literal("2. Right-click the beacon to open configuration"));
                lines.add(Component.literal("3. Set radius, title, message, and display type"));
                lines.add(Component.literal("4. Configure trigger mode (ENTER, EXIT, STAY, etc.)"));
                lines.add(Component.literal("5. Add conditions and filters (optional)"));
                lines.add(Component.literal("6. Set command to execute (optional)"));
                lines.add(Component.literal("7. Save and close"));
                lines.add(Component.literal("8. Beacon will automatically trigger when conditions are met!"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Tip: Press W while hovering over Alert Beacon in inventory for quick access to this documentation!"));
            }
            case "Configuration" -> {
                lines.add(Component.literal("Alert Beacon Configuration").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Basic Settings:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Radius: Detection radius in blocks (1-100)"));
                lines.add(Component.literal("Title: Alert title displayed to players"));
                lines.add(Component.literal("Message: Alert message content"));
                lines.add(Component.literal("Display Type: messagebox, notification, or customscreen"));
                lines.add(Component.literal("Icon Type: info, warning, error, success, question, or none"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Sound Settings:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Sound: Minecraft sound effect to play"));
                lines.add(Component.literal("Volume: Sound volume (0.0 to 1.0)"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Button Settings:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Primary Button: Main button label"));
                lines.add(Component.literal("Secondary Button: Optional second button label"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Advanced Settings:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Persistent: Alert stays until dismissed"));
                lines.add(Component.literal("Duration: How long notification stays (seconds)"));
                lines.add(Component.literal("Cooldown: Time between triggers (seconds)"));
                lines.add(Component.literal("One-time Only: Trigger only once per player"));
                lines.add(Component.literal("Permission: Required permission level"));
            }
            case "Trigger Modes" -> {
                lines.add(Component.literal("Trigger Modes").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("ENTER Mode:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Triggers when a player first enters the detection radius."));
                lines.add(Component.literal("Perfect for welcome messages, area entry notifications, or quest starts."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("EXIT Mode:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Triggers when a player leaves the detection radius."));
                lines.add(Component.literal("Useful for goodbye messages, exit warnings, or quest completion."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("STAY Mode:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Triggers periodically while a player remains in the area."));
                lines.add(Component.literal("Based on cooldown setting. Great for reminders or continuous warnings."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("PROXIMITY Mode:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Triggers when a player gets within a certain distance."));
                lines.add(Component.literal("Similar to ENTER but more precise for specific distances."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("PORTAL Mode:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Triggers when a player teleports into the area."));
                lines.add(Component.literal("Perfect for portal or teleporter notifications."));
            }
            case "Conditions" -> {
                lines.add(Component.literal("Conditions").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Conditions allow you to make alerts trigger only when specific requirements are met."));
                lines.add(Component.literal("All conditions use AND logic (all must be true)."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Available Condition Types:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Inventory Item: Check if player has specific items"));
                lines.add(Component.literal("Stat Value: Check player health, food, experience, etc."));
                lines.add(Component.literal("Location: Check X, Y, Z coordinates"));
                lines.add(Component.literal("Biome: Check current biome"));
                lines.add(Component.literal("Dimension: Check current dimension"));
                lines.add(Component.literal("Weather: Check if it's clear, raining, or thundering"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Operators:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Equal (==): Value must equal condition"));
                lines.add(Component.literal("Not Equal (!=): Value must not equal condition"));
                lines.add(Component.literal("Greater Than (>): Value must be greater"));
                lines.add(Component.literal("Less Than (<): Value must be less"));
                lines.add(Component.literal("Contains: Value must contain condition"));
                lines.add(Component.literal("Not Contains: Value must not contain condition"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Example: Trigger only if player has diamond in inventory"));
                lines.add(Component.literal("Condition Type: Inventory Item"));
                lines.add(Component.literal("Operator: Contains"));
                lines.add(Component.literal("Value: minecraft:diamond"));
            }
            case "Filters" -> {
                lines.add(Component.literal("Filters").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Filters restrict which players can trigger alerts."));
                lines.add(Component.literal("All filters use AND logic (all must pass)."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Available Filter Types:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Player Whitelist: Only specific players can trigger"));
                lines.add(Component.literal("Player Blacklist: Exclude specific players"));
                lines.add(Component.literal("Time of Day: Only trigger at certain times"));
                lines.add(Component.literal("  - 'day': 1000-13000 ticks"));
                lines.add(Component.literal("  - 'night': 13000-23000 ticks"));
                lines.add(Component.literal("  - Custom range: '1000-13000'"));
                lines.add(Component.literal("Weather: Only trigger in certain weather"));
                lines.add(Component.literal("  - 'clear': No rain or thunder"));
                lines.add(Component.literal("  - 'rain': Raining but not thundering"));
                lines.add(Component.literal("  - 'thunder': Thundering"));
                lines.add(Component.literal("Biome: Only trigger in specific biomes"));
                lines.add(Component.literal("Dimension: Only trigger in specific dimensions"));
                lines.add(Component.literal("Team: Only trigger for specific teams"));
                lines.add(Component.literal("Permission Level: Only trigger for players with certain permission level"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Example: Trigger only for VIP players during day time"));
                lines.add(Component.literal("Filter 1: Player Whitelist = [VIP1, VIP2]"));
                lines.add(Component.literal("Filter 2: Time of Day = 'day'"));
            }
            case "Commands" -> {
                lines.add(Component.literal("Command Integration").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("You can execute any Minecraft command when an alert triggers."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Placeholders:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("%player% - Player name"));
                lines.add(Component.literal("%x% - Beacon X coordinate"));
                lines.add(Component.literal("%y% - Beacon Y coordinate"));
                lines.add(Component.literal("%z% - Beacon Z coordinate"));
                lines.add(Component.literal("%title% - Alert title"));
                lines.add(Component.literal("%message% - Alert message"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Examples:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("give %player% minecraft:diamond 1"));
                lines.add(Component.literal("  -> Gives player a diamond when alert triggers"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("effect give %player% minecraft:speed 30 1"));
                lines.add(Component.literal("  -> Gives speed effect for 30 seconds"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("say Alert triggered at %x%, %y%, %z%"));
                lines.add(Component.literal("  -> Announces in chat"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("tp %player% 0 64 0"));
                lines.add(Component.literal("  -> Teleports player to spawn"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Commands execute with OP level 4 permissions."));
                lines.add(Component.literal("Errors are logged but won't crash the server."));
            }
            case "Templates" -> {
                lines.add(Component.literal("Alert Templates").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Templates allow you to save and reuse Alert Beacon configurations."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Using Templates:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("1. Right-click an Alert Beacon"));
                lines.add(Component.literal("2. Click the 'Template' button"));
                lines.add(Component.literal("3. Select a template from the list"));
                lines.add(Component.literal("4. Click 'Apply' to use the template"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Creating Templates:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Templates are automatically saved when you configure a beacon."));
                lines.add(Component.literal("You can also create templates programmatically using the API."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Template Presets:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("The mod includes several preset templates:"));
                lines.add(Component.literal("- Welcome: Basic welcome message"));
                lines.add(Component.literal("- Warning: Warning alert"));
                lines.add(Component.literal("- Quest Start: Quest beginning notification"));
                lines.add(Component.literal("- Quest Complete: Quest completion notification"));
                lines.add(Component.literal("- Area Entry: Area entry notification"));
                lines.add(Component.literal("- Area Exit: Area exit notification"));
            }
            case "Groups & Linking" -> {
                lines.add(Component.literal("Groups & Linking").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Beacon Groups:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Link multiple beacons together so they trigger simultaneously."));
                lines.add(Component.literal("When one beacon in a group triggers, all beacons in the group trigger."));
                lines.add(Component.literal("Perfect for synchronized alerts across large areas."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Beacon Linking:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Chain beacons together to create complex trigger networks."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Link Types:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Sequential: Target triggers after source"));
                lines.add(Component.literal("Parallel: Target triggers at same time as source"));
                lines.add(Component.literal("Chain: Chain reaction through multiple beacons"));
                lines.add(Component.literal("Network: All beacons trigger together"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Features:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("- Configurable delay between triggers"));
                lines.add(Component.literal("- Bidirectional linking support"));
                lines.add(Component.literal("- Persistent link storage"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Use the API to create and manage groups and links programmatically."));
            }
            case "Advanced Features" -> {
                lines.add(Component.literal("Advanced Features").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.GOLD));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Webhook Integration:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Send alert data to Discord, Slack, or custom webhooks."));
                lines.add(Component.literal("Configure in config/javalert/webhooks.json"));
                lines.add(Component.literal("Supports Discord, Slack, and custom JSON formats."));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Alert Logging:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("All triggers are logged with full details."));
                lines.add(Component.literal("Searchable history accessible via /alert manage logs"));
                lines.add(Component.literal("Filter by player, beacon, or query"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Analytics Dashboard:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Track statistics and engagement"));
                lines.add(Component.literal("View total triggers, unique players, unique beacons"));
                lines.add(Component.literal("Accessible via /alert manage stats (OP level 5)"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Beacon Map:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Visual map showing all Alert Beacons"));
                lines.add(Component.literal("Zoom in/out functionality"));
                lines.add(Component.literal("Player position indicator"));
                lines.add(Component.literal("Beacon markers with hover info"));
                lines.add(Component.literal("Accessible from config screen"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Custom Themes:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Theme system for alerts"));
                lines.add(Component.literal("Default, Dark, and Light themes"));
                lines.add(Component.literal("Customizable colors and fonts"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Performance:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("Chunk-based detection system"));
                lines.add(Component.literal("Performance caching"));
                lines.add(Component.literal("Throttled beacon checks"));
                lines.add(Component.literal("Optimized player detection"));
                lines.add(Component.literal(""));
                lines.add(Component.literal("Tips & Tricks:").withStyle(ChatFormatting.YELLOW));
                lines.add(Component.literal("- Use templates to quickly set up common alert types"));
                lines.add(Component.literal("- Combine conditions and filters for precise control"));
                lines.add(Component.literal("- Use command integration for automated actions"));
                lines.add(Component.literal("- Test beacons in creative mode before survival use"));
                lines.add(Component.literal("- Use groups for synchronized alerts across areas"));
                lines.add(Component.literal("- Check logs via /alert manage logs for debugging"));
            }
        }

        return lines;
    }

    /**
     * Each wheel notch moves the text 20 px. Scrolling up gives a positive deltaY and lowers the
     * offset: with an offset of 10, one notch up gives 10 - 20, which is clamped to 0. The method
     * returns false when there is nothing to scroll, reporting the event as unhandled, and it
     * ignores deltaX.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (maxScroll > 0) {
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - deltaY * 20));
            return true;
        }
        return false;
    }

    /**
     * Returns to the saved parent rather than closing every screen. setScreen with null returns to
     * the game, so a null parent does that.
     */
    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    /**
     * Returning false keeps a single-player game running while the documentation is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
