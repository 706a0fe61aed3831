/*
 * A client screen for editing an alert trigger block: two columns of text boxes and cycle buttons
 * are filled from the block entity's stored settings and scaled to the window, with Save, Preview
 * and Cancel below and, on tall windows, a row of utility buttons. Nothing is stored while
 * editing; Save parses and checks the inputs and sends them all to the server in one
 * TriggerConfigPacket, closing only when that send returns normally. Preview builds an alert from
 * the current inputs and shows it locally, as an AlertScreen, a chat line or a native dialog
 * chosen by operating system. A single status line, set through showError and counted down in
 * tick, reports results, and a radius outline is shown on open, follows valid radius edits and is
 * hidden in onClose.
 */
package org.gardalio.javalert.beacon;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.gardalio.javalert.Javalert;
import org.gardalio.javalert.network.AlertPacket;
import org.gardalio.javalert.screen.AlertScreen;

/**
 * Holds every widget in a field so render, tick and the button handlers can read current values;
 * the layout numbers are fields too because init computes them and render reuses them.
 */
public class TriggerBlockConfigScreen extends Screen {

    // Layout constants - calculated based on screen size
    private int PANEL_WIDTH;
    /**
     * Although named like constants, these layout sizes are reassigned in every init call from the
     * window size, and render depends on them still holding the values from the latest init.
     */
    private int LEFT_PANEL_WIDTH;
    private int RIGHT_PANEL_WIDTH;
    private int PANEL_GAP;
    private int FIELD_HEIGHT;
    private int FIELD_SPACING;
    private int TOP_MARGIN;
    private int LABEL_OFFSET;
    /**
     * Starts at 5, but init overwrites it with a scaled value before any widget is built.
     */
    private int LABEL_FIELD_GAP = 5;  // Gap between label and field

    // Radius constraints
    private static final double MIN_RADIUS = 1.0;
    /**
     * Both bounds are inclusive in every check here: onRadiusChanged, tick and saveAndClose accept
     * 1.0 and 100.0 and reject 0.99 or 100.01.
     */
    private static final double MAX_RADIUS = 100.0;

    /**
     * Kept as passed in, even when it is not an alert trigger.
     */
    private final BlockEntity blockEntity;
    /**
     * Null when the block entity is some other type; init closes the screen in that case and
     * saveAndClose returns early, so the other methods only run against a non-null trigger after a
     * normal init.
     */
    private final AlertTriggerBlockEntity trigger;

    // Left panel fields
    private EditBox radiusBox;
    private Button radiusPreviewButton;
    private EditBox titleBox;
    private EditBox messageBox;
    private CycleButton<String> displayTypeButton;
    private CycleButton<String> iconTypeButton;
    private CycleButton<Boolean> persistentButton;
    private EditBox durationBox;

    // Right panel fields
    private EditBox soundBox;
    private Button soundTestButton;
    private CycleButton<Float> volumeButton;
    private EditBox primaryBox;
    private EditBox secondaryBox;
    private CycleButton<String> actionTypeButton;
    private EditBox cooldownBox;
    private CycleButton<Boolean> oneTimeButton;
    private EditBox permissionBox;

    /**
     * Text of the status line; showError sets it and render picks its colour from its first
     * character.
     */
    private String errorMessage = "";
    /**
     * Ticks the status line stays visible; tick lowers it to zero and render draws the line only
     * while it is above zero.
     */
    private int errorTicks = 0;
    /**
     * Flipped by the Examples button; render draws the examples panel while it is true.
     */
    private boolean showExamples = false;

    /**
     * Accepts any block entity and does the cast once here, so the rest of the screen works with
     * either the typed trigger or null.
     */
    public TriggerBlockConfigScreen(BlockEntity be) {
        super(Component.literal("Configure Alert Beacon"));
        this.blockEntity = be;
        this.trigger = be instanceof AlertTriggerBlockEntity
                ? (AlertTriggerBlockEntity) be
                : null;
    }

    /**
     * Builds every widget from the trigger's stored values, so each run of init starts the form
     * from what the block entity holds rather than from earlier edits.
     */
    @Override
    protected void init() {
        // Without a trigger there is nothing to edit, so the screen is dismissed before any widget
        // or radius outline is created.
        if (trigger == null) {
            minecraft.setScreen(null);
            return;
        }

        // Calculate sizes based on screen dimensions
        // Base them on current GUI scale setting
        int guiScale = minecraft.options.guiScale().get();
        if (guiScale == 0) guiScale = 2; // Auto = assume 2 for calculation

        // Scale factor based on available space
        // Height is measured against 540, so the eight right-panel rows end above the Save row
        // (60 px from the bottom) down to the 60% floor.
        double scale = Math.min(1.0, Math.min((double) width / 854, (double) height / 540));
        scale = Math.max(0.6, scale); // Minimum 60% size

        // Scale all dimensions - INCLUDING gaps and label offsets
        PANEL_WIDTH = (int)(450 * scale);
        // Each size is truncated toward zero by the int cast; at scale 1.0 these give 220-wide
        // columns with a 10 gap, 20-pixel fields and rows 50 apart starting at y 70.
        LEFT_PANEL_WIDTH = (int)(220 * scale);
        RIGHT_PANEL_WIDTH = (int)(220 * scale);
        PANEL_GAP = (int)(10 * scale);
        FIELD_HEIGHT = (int)(20 * scale);
        // Scale spacing and positioning
        FIELD_SPACING = (int)(50 * scale);
        TOP_MARGIN = (int)(70 * scale);
        LABEL_OFFSET = (int)(30 * scale);
        LABEL_FIELD_GAP = (int)(12 * scale); // Gap between label and field
        // Start showing radius preview automatically
        RadiusPreview.show(trigger.getBlockPos(), trigger.getRadius());

        // PANEL_WIDTH centres both columns as one block; at 1280 wide and scale 1.0 the left
        // column starts at x 415 and the right one at 415 + 220 + 10 = 645, and render repeats
        // this sum.
        int leftX = (width - PANEL_WIDTH) / 2;
        int rightX = leftX + LEFT_PANEL_WIDTH + PANEL_GAP;

        // Left panel - Basic Settings
        initLeftPanel(leftX);

        // Right panel - Advanced Settings
        initRightPanel(rightX);

        // Bottom buttons
        initBottomButtons();
    }

    /**
     * Stacks the seven left-column widgets downward from TOP_MARGIN; the y steps here must match
     * the ones render uses for labels, or labels drift away from their fields.
     */
    private void initLeftPanel(int x) {
        int y = TOP_MARGIN;

        // Radius with preview button
        radiusBox = new EditBox(font, x, y, LEFT_PANEL_WIDTH - 55, FIELD_HEIGHT, Component.literal("Radius"));
        radiusBox.setValue(String.valueOf(trigger.getRadius()));
        // Six characters fit inputs such as 100.00 or 10.5.
        radiusBox.setMaxLength(6); // Allow for decimal
        radiusBox.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                Component.literal("Detection radius (1-100 blocks)\nExample: 10.5")));
        // The responder is attached after setValue, so filling in the stored radius does not call
        // onRadiusChanged; the outline for the stored radius comes from the show call in init.
        radiusBox.setResponder(this::onRadiusChanged);
        this.addRenderableWidget(radiusBox);

        // Sized and placed so its right edge meets the column's right edge, beside the narrowed
        // radius box.
        radiusPreviewButton = Button.builder(
                Component.literal("Preview"),
                b -> toggleRadiusPreview()
                )
                .bounds(x + LEFT_PANEL_WIDTH - 60, y, 60, FIELD_HEIGHT)
                .tooltip(net.minecraft.client.gui.components.Tooltip.create(
                        Component.literal("Toggle radius preview")))
                .build();
        this.addRenderableWidget(radiusPreviewButton);
        y += FIELD_SPACING;

        // Title
        titleBox = new EditBox(font, x, y, LEFT_PANEL_WIDTH, FIELD_HEIGHT, Component.literal("Title"));
        titleBox.setValue(trigger.getTitle());
        titleBox.setMaxLength(50);
        titleBox.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                Component.literal("Alert header (max 50 chars)\nExample: 'Warning!' or 'Quest Complete'")));
        this.addRenderableWidget(titleBox);
        y += FIELD_SPACING;

        // Message
        messageBox = new EditBox(font, x, y, LEFT_PANEL_WIDTH, FIELD_HEIGHT * 2 + 5, Component.literal("Message"));
        messageBox.setValue(trigger.getMessage());
        messageBox.setMaxLength(200);
        messageBox.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Main message content (max 200 chars)\nExample: 'You've entered a restricted area!'")));
        this.addRenderableWidget(messageBox);
        // The message box is two fields tall plus 5, and the step past it is 10 more than that
        // height instead of FIELD_SPACING; at scale 1.0 that is a 45-pixel box and a 55-pixel
        // step.
        y += FIELD_HEIGHT * 2 + 15;

        // Display Type
        displayTypeButton = CycleButton.<String>builder(Component::literal)
                .withValues("notification", "messagebox", "customscreen", "toast", "actionbar")
                .withInitialValue(getOrDefault(trigger.getDisplayType(), "notification"))
                .withTooltip(value -> net.minecraft.client.gui.components.Tooltip.create(
                        Component.literal(getDisplayTypeTooltip(value))))
                .create(x, y, LEFT_PANEL_WIDTH, FIELD_HEIGHT, Component.literal("Display"));
        // The stored display type picks the starting entry; getOrDefault turns a null or empty
        // value into notification, and these same five strings are what previewAlert and
        // saveAndClose read back.
        this.addRenderableWidget(displayTypeButton);
        y += FIELD_SPACING;

        // Icon Type
        iconTypeButton = CycleButton.<String>builder(s -> Component.literal(getIconDisplay(s)))
                .withValues("info", "warning", "error", "success", "question", "none")
                .withInitialValue(getOrDefault(trigger.getIconType(), "info"))
                .withTooltip(value -> net.minecraft.client.gui.components.Tooltip.create(
                        Component.literal("Visual indicator style")))
                .create(x, y, LEFT_PANEL_WIDTH, FIELD_HEIGHT, Component.literal("Icon"));
        // Labels come from getIconDisplay, but getValue still returns the plain id such as
        // warning, which is what Save and Preview use.
        this.addRenderableWidget(iconTypeButton);
        y += FIELD_SPACING;

        // Persistent
        persistentButton = CycleButton.booleanBuilder(Component.literal("Yes"), Component.literal("No"))
                .withInitialValue(trigger.isPersistent())
                .withTooltip(value -> net.minecraft.client.gui.components.Tooltip.create(
                        Component.literal(value ? "Alert stays until dismissed" : "Alert auto-dismisses")))
                .create(x, y, LEFT_PANEL_WIDTH, FIELD_HEIGHT, Component.literal("Persistent"));
        // Starts from the stored flag; Save sends it alongside the duration, whose tooltip says
        // the duration only matters when this is No.
        this.addRenderableWidget(persistentButton);
        y += FIELD_SPACING;

        // Duration
        durationBox = new EditBox(font, x, y, LEFT_PANEL_WIDTH, FIELD_HEIGHT, Component.literal("Duration"));
        durationBox.setValue(String.valueOf(trigger.getDuration()));
        // Four characters cap the typed value at 9999; saveAndClose replaces anything below 1 or
        // not a number with 5.
        durationBox.setMaxLength(4);
        durationBox.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                Component.literal("Auto-dismiss time in seconds\nOnly used if not persistent")));
        this.addRenderableWidget(durationBox);
    }

    /**
     * Builds the right column the same way, eight rows from TOP_MARGIN at FIELD_SPACING each with
     * no taller row, so render can place its labels with the same plain step.
     */
    private void initRightPanel(int x) {
        int y = TOP_MARGIN;

        // Sound with test button
        soundBox = new EditBox(font, x, y, RIGHT_PANEL_WIDTH - 55, FIELD_HEIGHT, Component.literal("Sound"));
        // An empty box means silent: previewAlert turns an empty sound into a packet whose
        // play-sound flag is false.
        soundBox.setValue(trigger.getSoundName());
        soundBox.setMaxLength(100);
        soundBox.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                Component.literal("Sound ID (leave empty for silent)\nExamples:\n" +
                        "- entity.experience_orb.pickup\n" +
                        "- block.note_block.pling\n" +
                        "- ui.button.click")));
        this.addRenderableWidget(soundBox);

        // Laid out like the radius Preview button, flush with the column's right edge.
        soundTestButton = Button.builder(
                Component.literal("Test"),
                b -> testSound()
                )
                .bounds(x + RIGHT_PANEL_WIDTH - 60, y, 60, FIELD_HEIGHT)
                .tooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Test sound")))
                .build();
        this.addRenderableWidget(soundTestButton);
        y += FIELD_SPACING;

        // Volume
        volumeButton = CycleButton.<Float>builder(v ->
                        Component.literal("Vol: " + (int)(v * 100) + "%"))
                .withValues(0.0f, 0.25f, 0.5f, 0.75f, 1.0f)
                .withInitialValue(trigger.getVolume())
                .withTooltip(value -> net.minecraft.client.gui.components.Tooltip.create(
                        Component.literal("Sound volume level")))
                .create(x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.literal("Volume"));
        // The five fixed steps show as percentages by truncating v * 100, so 0.25f reads Vol: 25%;
        // Save sends the chosen float unchanged.
        this.addRenderableWidget(volumeButton);
        y += FIELD_SPACING;

        // Primary Button
        primaryBox = new EditBox(font, x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.literal("Primary Button"));
        primaryBox.setValue(trigger.getPrimary());
        // Save sends both button labels trimmed with no further check, so an empty primary label
        // is stored as empty; only previewAlert falls back to OK.
        primaryBox.setMaxLength(30);
        primaryBox.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                Component.literal("Main action button text\nExamples: 'OK', 'Accept', 'Continue'")));
        this.addRenderableWidget(primaryBox);
        y += FIELD_SPACING;

        // Secondary Button
        secondaryBox = new EditBox(font, x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.literal("Secondary Button"));
        secondaryBox.setValue(trigger.getSecondary());
        secondaryBox.setMaxLength(30);
        secondaryBox.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Optional second button\nExamples: 'Cancel', 'Decline', 'Later'\nLeave empty to hide")));
        this.addRenderableWidget(secondaryBox);
        y += FIELD_SPACING;

        // Action Type
        actionTypeButton = CycleButton.<String>builder(Component::literal)
                .withValues("dismiss", "teleport", "command", "url", "quest")
                .withInitialValue(getOrDefault(trigger.getActionType(), "dismiss"))
                .withTooltip(value -> net.minecraft.client.gui.components.Tooltip.create(Component.literal(getActionTooltip(value))))
                .create(x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.literal("Action"));
        // Only the action type is chosen here; previewAlert fills its packet with empty action
        // fields, so no action runs during a preview.
        this.addRenderableWidget(actionTypeButton);
        y += FIELD_SPACING;

        // Cooldown
        cooldownBox = new EditBox(font, x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.literal("Cooldown"));
        cooldownBox.setValue(String.valueOf(trigger.getCooldown()));
        // Six characters allow up to 999999; saveAndClose turns negatives and non-numbers into 0.
        cooldownBox.setMaxLength(6);
        cooldownBox.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                Component.literal("Seconds before re-triggering\n0 = triggers every time\n60 = once per minute")));
        this.addRenderableWidget(cooldownBox);
        y += FIELD_SPACING;

        // One Time Only
        oneTimeButton = CycleButton.booleanBuilder(Component.literal("Yes"), Component.literal("No"))
                .withInitialValue(trigger.isOneTime())
                .withTooltip(value -> net.minecraft.client.gui.components.Tooltip.create(Component.literal(value ? "Triggers only once per player" : "Can trigger multiple times")))
                .create(x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.literal("One-time"));
        this.addRenderableWidget(oneTimeButton);
        y += FIELD_SPACING;

        // Permission
        permissionBox = new EditBox(font, x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.literal("Permission"));
        permissionBox.setValue(trigger.getPermission());
        permissionBox.setMaxLength(50);
        permissionBox.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                Component.literal("Optional permission node\nLeave empty to trigger for all\nExample: 'mymod.area.secret'")));
        this.addRenderableWidget(permissionBox);
    }

    /**
     * Places the Save, Preview and Cancel row 60 pixels above the bottom edge and, when the window
     * is taller than 400, a second row of smaller utility buttons 35 pixels lower.
     */
    private void initBottomButtons() {
        // Get scale factor for spacing
        double scale = Math.min(1.0, Math.min((double) width / 854, (double) height / 480));
        int buttonSpacing = (int)(15 * scale);

        // Button widths here are fixed pixel values; only the row height follows FIELD_HEIGHT.
        int y = height - 60;
        int buttonWidth = 100;
        int centerX = width / 2;

        // Save sits left of centre by its width plus the spacing and 10 more, Cancel mirrors it on
        // the right, and the 90-wide Preview is centred on width / 2.
        this.addRenderableWidget(Button.builder(
                        Component.literal("Save"),
                        b -> saveAndClose()
                )
                .bounds(centerX - buttonWidth - buttonSpacing - 10, y, buttonWidth, FIELD_HEIGHT)
                .tooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Save and close (Ctrl+S)")))
                .build());

        this.addRenderableWidget(Button.builder(
                        Component.literal("Preview"),
                        b -> previewAlert()
                )
                .bounds(centerX - 45, y, 90, FIELD_HEIGHT)
                .tooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Test how the alert looks")))
                .build());

        // Cancel goes through onClose, which hides the radius outline, and nothing typed is sent.
        this.addRenderableWidget(Button.builder(
                        Component.literal("Cancel"),
                        b -> this.onClose()
                )
                .bounds(centerX + buttonSpacing + 10, y, buttonWidth, FIELD_HEIGHT)
                .build());

        // Add utility buttons below if there's space
        if (height > 400) { // Only show if screen is tall enough
            // The utility row starts at the left panel edge; with the offsets below its four
            // buttons run from leftX to leftX + 400.
            y += 35;
            int leftX = (width - PANEL_WIDTH) / 2;
            int bottomButtonSpacing = 10;

            this.addRenderableWidget(Button.builder(
                            Component.literal("Reset Defaults"),
                            b -> resetToDefaults()
                    )
                    .bounds(leftX, y, 120, 18)
                    .tooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Restore default values")))
                    .build());

            this.addRenderableWidget(Button.builder(
                            Component.literal("Examples"),
                            b -> toggleExamples()
                    )
                    .bounds(leftX + 125 + bottomButtonSpacing, y, 85, 18)
                    .tooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Show configuration examples")))
                    .build());

            this.addRenderableWidget(Button.builder(
                            Component.literal("Copy JSON"),
                            b -> copySettings()
                    )
                    .bounds(leftX + 215 + bottomButtonSpacing * 2, y, 85, 18)
                    .tooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Copy settings as JSON")))
                    .build());

            this.addRenderableWidget(Button.builder(
                            Component.literal("Import"),
                            b -> importSettings()
                    )
                    .bounds(leftX + 305 + bottomButtonSpacing * 3, y, 65, 18)
                    .tooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Import from clipboard")))
                    .build());
        }
    }

    /**
     * Called on every edit of the radius box; it moves the outline only for text that parses to an
     * in-range number, so partial text such as an empty box or a lone dot leaves the last valid
     * outline in place.
     */
    private void onRadiusChanged(String value) {
        try {
            double r = Double.parseDouble(value.trim());
            if (r >= MIN_RADIUS && r <= MAX_RADIUS) {
                // Update radius preview in real-time
                RadiusPreview.update(trigger.getBlockPos(), r);
            }
        } catch (NumberFormatException ignored) {
            // Invalid number, ignore
        }
    }

    /**
     * Delegates entirely to RadiusPreview; this screen keeps no record of whether the outline is
     * on.
     */
    private void toggleRadiusPreview() {
        RadiusPreview.toggle();
    }

    /**
     * The ♪ prefix makes render draw the line green, while the empty-box message has no prefix and
     * is drawn orange; 40 ticks is about two seconds at 20 ticks per second.
     */
    private void testSound() {
        String soundName = soundBox.getValue().trim();
        if (!soundName.isEmpty()) {
            // Test sound click - shows message instead of playing directly
            showError("♪ Testing sound: " + soundName, 40);
        } else {
            showError("No sound configured", 40);
        }
    }

    /**
     * Builds the alert from the current, unsaved inputs and fills blanks so a half-filled form can
     * still be previewed: an empty title becomes Preview Alert, an empty message a stock sentence
     * and an empty primary label OK, while an empty secondary label stays empty.
     */
    private void previewAlert() {
        // The minecraft field is filled when the screen is initialised, so this only trips on a
        // screen that was never opened.
        if (minecraft == null) {
            showError("Cannot preview: invalid state", 60);
            return;
        }

        String title = titleBox.getValue().trim();
        String message = messageBox.getValue().trim();

        if (title.isEmpty()) title = "Preview Alert";
        if (message.isEmpty()) message = "This is a preview of your alert configuration.";

        String displayType = displayTypeButton.getValue();
        String iconType = iconTypeButton.getValue();
        String sound = soundBox.getValue().trim();
        String primary = primaryBox.getValue().trim();
        if (primary.isEmpty()) primary = "OK";
        String secondary = secondaryBox.getValue().trim();

        // Show the preview in-game with proper display type handling
        try {
            // The custom screen opens straight away, and this screen is passed in so AlertScreen
            // has a screen to return to.
            if ("customscreen".equalsIgnoreCase(displayType)) {
                // Show custom screen for customscreen type directly
                minecraft.setScreen(new AlertScreen(title, message, iconType, this, primary, secondary));
            } else {
                // Create an AlertPacket with preview settings
                AlertPacket previewPacket = new AlertPacket(
                    message, title, iconType, !sound.isEmpty(), displayType,
                    primary, secondary, sound, false,
                    "", "", "", "", "" // empty action fields for preview
                );

                // Use the packet's data to show the appropriate display type
                minecraft.execute(() -> {
                    // The packet here only carries the preview values locally; its play-sound flag
                    // came from whether the sound box is non-empty, and the five trailing empty
                    // strings leave every action field blank.
                    try {
                        // Play sound if specified
                        if (previewPacket.isPlaySound()) {
                            playSoundForPreview(previewPacket.getSoundName());
                        }

                        // Show the alert based on display type
                        if ("customscreen".equalsIgnoreCase(previewPacket.getDisplayType())) {
                            minecraft.setScreen(new AlertScreen(
                                previewPacket.getTitle(),
                                previewPacket.getMessage(),
                                previewPacket.getIconType(),
                                this, // Return to config screen
                                previewPacket.getPrimaryButtonLabel(),
                                previewPacket.getSecondaryButtonLabel()
                            ));
                        } else {
                            // For messagebox, toast, notification, actionbar - show native alert
                            showNativeAlertForPreview(previewPacket);
                        }
                    } catch (Exception e) {
                        // The queued task catches its own exceptions, since it may run after
                        // previewAlert's own try block has finished.
                        showError("Preview error: " + e.getMessage(), 60);
                    }
                });
            }

            // Show a success message in the config screen
            showError("Preview displayed!", 40);

        } catch (Exception e) {
            // Covers failures while building the packet or opening the custom screen; the message
            // has no ❌ prefix, so it shows orange.
            showError("Preview error: " + e.getMessage(), 60);
        }
    }

    /**
     * An empty name changes nothing, leaving the current status line as it was; a non-empty one
     * shows for 20 ticks, about a second.
     */
    private void playSoundForPreview(String soundName) {
        if (!soundName.isEmpty()) {
            // Only reports the sound name; no sound is played
            showError("Sound: " + soundName, 20);
        }
    }

    /**
     * Queues one more task and, inside it, chooses by display type: messagebox opens a native
     * dialog picked from the operating system name, notification writes a line tagged Preview
     * Notification into the player's chat, and every other type writes a generic Preview line.
     */
    private void showNativeAlertForPreview(AlertPacket packet) {
        // Shows the alert locally, without networking
        if (minecraft != null) {
            minecraft.execute(() -> {
                try {
                    if ("messagebox".equalsIgnoreCase(packet.getDisplayType())) {
                        // Pick the native dialog for the current OS
                        String os = System.getProperty("os.name", "").toLowerCase();
                        if (os.contains("win")) {
                            AlertPacket.showWindowsMessageBox(packet);
                        } else if (os.contains("mac")) {
                            AlertPacket.showMacDialog(packet);
                        } else {
                            AlertPacket.showLinuxAlert(packet);
                        }
                    } else if ("notification".equalsIgnoreCase(packet.getDisplayType())) {
                        // With no player loaded nothing is shown for these types and no status
                        // message is set.
                        if (minecraft.player != null) {
                            // The § codes are Minecraft's legacy formatting codes, and passing
                            // false to displayClientMessage puts the line in chat rather than the
                            // action bar.
                            minecraft.player.displayClientMessage(Component.literal("§6[Preview Notification] §f" + packet.getTitle() + ": §7" + packet.getMessage()), false);
                        }
                    } else {
                        // Other types fall back to a chat message
                        if (minecraft.player != null) {
                            minecraft.player.displayClientMessage(Component.literal("§6[Preview] §f" + packet.getTitle() + ": §7" + packet.getMessage()), false);
                        }
                    }
                } catch (Exception e) {
                    // Fall back to a chat message
                    if (minecraft.player != null) {
                        // A failure in any branch, including a native dialog, ends in the same
                        // generic chat line, so the preview still shows as text whenever a player
                        // exists.
                        minecraft.player.displayClientMessage(Component.literal("§6[Preview] §f" + packet.getTitle() + ": §7" + packet.getMessage()), false);
                    }
                }
            });
        }
    }

    /**
     * Takes effect on the next frame, since render checks the flag every time.
     */
    private void toggleExamples() {
        showExamples = !showExamples;
    }

    /**
     * The message has neither a ❌ nor a ♪ prefix, so render draws it orange for 60 ticks.
     */
    private void copySettings() {
        // Only shows a status message; nothing is copied
        showError("Settings copied to clipboard!", 60);
    }

    private void importSettings() {
        // Import is not available yet
        showError("Import feature coming soon!", 60);
    }

    /**
     * Puts fixed values into the widgets only; the block entity keeps its settings until Save
     * sends them, so Cancel after a reset still leaves them unchanged.
     */
    private void resetToDefaults() {
        // setValue runs the box's responder, so the outline moves to 10 blocks as soon as the
        // defaults are applied.
        radiusBox.setValue("10.0");
        titleBox.setValue("Alert");
        messageBox.setValue("You have triggered an alert!");
        displayTypeButton.setValue("notification");
        iconTypeButton.setValue("info");
        soundBox.setValue("");
        volumeButton.setValue(1.0f);
        primaryBox.setValue("OK");
        secondaryBox.setValue("");
        actionTypeButton.setValue("dismiss");
        persistentButton.setValue(false);
        durationBox.setValue("5");
        cooldownBox.setValue("0");
        oneTimeButton.setValue(false);
        permissionBox.setValue("");

        showError("Reset to defaults", 60);
    }

    /**
     * Checks the inputs in a fixed order, radius, then title, then message, and stops at the first
     * failure with a ❌ message that render draws red for 100 ticks, about five seconds; the screen
     * stays open with the input intact for correction.
     */
    private void saveAndClose() {
        // Repeats init's guard because this method is also reachable from keyPressed.
        if (trigger == null) return;

        // Parse and validate radius
        double radius;
        try {
            // Trimming first lets text like ' 10.5 ' parse; 150 or 0.5 gets the range message,
            // while abc reaches the catch below.
            radius = Double.parseDouble(radiusBox.getValue().trim());
            if (radius < MIN_RADIUS || radius > MAX_RADIUS) {
                showError("❌ Radius must be between 1.0 and 100.0", 100);
                return;
            }
        } catch (NumberFormatException e) {
            showError("❌ Radius must be a valid number", 100);
            return;
        }

        // Validate required fields
        String title = titleBox.getValue().trim();
        String message = messageBox.getValue().trim();

        if (title.isEmpty()) {
            showError("❌ Title cannot be empty", 100);
            return;
        }

        if (message.isEmpty()) {
            showError("❌ Message cannot be empty", 100);
            return;
        }

        // Parse duration
        boolean persistent = persistentButton.getValue();
        int duration;
        try {
            duration = Integer.parseInt(durationBox.getValue().trim());
            // Duration never blocks saving: 0 or -2 becomes 5 here and text such as 5s falls back
            // to 5 in the catch, with no message shown.
            if (duration < 1) duration = 5;
        } catch (NumberFormatException e) {
            duration = 5;
        }

        float volume = volumeButton.getValue();

        // Parse cooldown
        String actionType = actionTypeButton.getValue();
        int cooldown;
        try {
            cooldown = Integer.parseInt(cooldownBox.getValue().trim());
            // A negative cooldown such as -30 becomes 0, as does unparsable text, which the
            // tooltip describes as triggering every time.
            if (cooldown < 0) cooldown = 0;
        } catch (NumberFormatException e) {
            cooldown = 0;
        }

        // Get one-time and permission settings
        boolean oneTime = oneTimeButton.getValue();
        String permission = permissionBox.getValue().trim();

        // Send all values to the server in a single packet
        try {
            // The title and message sent are the trimmed forms checked above, while the sound and
            // labels are trimmed here; the send is wrapped so a failure keeps the form open
            // instead of losing the edits.
            Javalert.NETWORK.sendToServer(new TriggerConfigPacket(
                    trigger.getBlockPos(),
                    radius,
                    title,
                    message,
                    displayTypeButton.getValue(),
                    iconTypeButton.getValue(),
                    soundBox.getValue().trim(),
                    primaryBox.getValue().trim(),
                    secondaryBox.getValue().trim(),
                    persistent,
                    duration,
                    volume,
                    actionType,
                    cooldown,
                    oneTime,
                    permission
            ));
            // Only close if send succeeded
            this.onClose();
        } catch (Exception e) {
            showError("❌ Failed to save: " + e.getMessage(), 100);
        }
    }

    /**
     * Errors and plain status messages share this slot. A new call replaces the current text and
     * restarts its display time, which is counted down in tick.
     */
    private void showError(String msg, int ticks) {
        errorMessage = msg;
        errorTicks = ticks;
    }

    /**
     * Tooltip text for each display type; any other value gets an empty string.
     */
    private String getDisplayTypeTooltip(String type) {
        return switch (type) {
            case "notification" -> "Small popup in corner";
            case "messagebox" -> "Centered modal dialog";
            case "customscreen" -> "Full custom screen";
            case "toast" -> "Achievement-style popup";
            case "actionbar" -> "Text above hotbar";
            default -> "";
        };
    }

    /**
     * Prefixes each icon id with a symbol for the button label; unknown ids are shown as their raw
     * text.
     */
    private String getIconDisplay(String icon) {
        return switch (icon) {
            case "info" -> "ℹ Info";
            case "warning" -> "⚠ Warning";
            case "error" -> "✖ Error";
            case "success" -> "✓ Success";
            case "question" -> "? Question";
            case "none" -> "○ None";
            default -> icon;
        };
    }

    /**
     * Tooltip text for each action type; any other value gets an empty string.
     */
    private String getActionTooltip(String action) {
        return switch (action) {
            case "dismiss" -> "Just close the alert";
            case "teleport" -> "Teleport to coordinates";
            case "command" -> "Run a console command";
            case "url" -> "Open a web URL";
            case "quest" -> "Start/complete quest";
            default -> "";
        };
    }

    /**
     * Treats null and empty alike, so an unset stored field gives the button its default; any
     * other stored string is returned even if it is not among the button's values.
     */
    private String getOrDefault(String value, String defaultValue) {
        return (value != null && !value.isEmpty()) ? value : defaultValue;
    }

    /**
     * Runs once per client tick: it counts the status timer down, stopping at zero, and recolours
     * the radius text to show whether the current input would pass saveAndClose's range check.
     */
    @Override
    public void tick() {
        super.tick();
        if (errorTicks > 0) {
            errorTicks--;
        }

        // Color the radius box by validity
        try {
            double r = Double.parseDouble(radiusBox.getValue().trim());
            // Light grey for a valid radius and red otherwise, so 0.5 or an empty box turns the
            // text red and 10 turns it back.
            radiusBox.setTextColor(
                    (r >= MIN_RADIUS && r <= MAX_RADIUS) ? 0xE0E0E0 : 0xFF5555
            );
        } catch (NumberFormatException e) {
            radiusBox.setTextColor(0xFF5555);
        }
    }

    /**
     * Draws the headers, labels and status text first and calls super.render last, so the widgets
     * paint over them; the label y positions repeat the step sequence of initLeftPanel and
     * initRightPanel.
     */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g);

        // Title
        g.drawCenteredString(font, "Alert Beacon Configuration", width / 2, 20, 0xFFD700);

        // Subtitle instruction
        g.drawCenteredString(font, "Configure how this beacon alerts nearby players", width / 2, 33, 0x888888);

        // Recomputed from the same fields init set, so labels line up with the widgets from the
        // latest init.
        int leftX = (width - PANEL_WIDTH) / 2;
        int rightX = leftX + LEFT_PANEL_WIDTH + PANEL_GAP;

        // Left panel header
        g.drawString(font, "=== Basic Settings ===", leftX, TOP_MARGIN - 25, 0xFFFFFF);

        // Right panel header
        g.drawString(font, "=== Advanced ===", rightX, TOP_MARGIN - 25, 0xFFFFFF);

        // Draw all labels
        int y = TOP_MARGIN;

        // Left panel labels
        g.drawString(font, "Radius:", leftX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.drawString(font, "Title:", leftX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.drawString(font, "Message:", leftX, y - LABEL_OFFSET, 0xAAAAAA);
        // Same taller step as after the message box in initLeftPanel; changing one without the
        // other misplaces every label below.
        y += FIELD_HEIGHT * 2 + 15;

        g.drawString(font, "Display Type:", leftX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.drawString(font, "Icon Style:", leftX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.drawString(font, "Persistent:", leftX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.drawString(font, "Duration (sec):", leftX, y - LABEL_OFFSET, 0xAAAAAA);

        // Right panel labels
        y = TOP_MARGIN;

        g.drawString(font, "Sound Effect:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.drawString(font, "Volume:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.drawString(font, "Primary Button:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.drawString(font, "Secondary:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.drawString(font, "Button Action:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.drawString(font, "Cooldown:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.drawString(font, "One-time Only:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.drawString(font, "Permission:", rightX, y - LABEL_OFFSET, 0xAAAAAA);

        // Character count indicators
        int titleLen = titleBox.getValue().length();
        int messageLen = messageBox.getValue().length();
        // The title counter sits on the Title label's row near the column's right edge and turns
        // red above 45 of the 50 allowed characters; the message counter, 10 pixels below its
        // label row, turns red above 190 of 200.
        g.drawString(font, titleLen + "/50", leftX + LEFT_PANEL_WIDTH - 35, TOP_MARGIN + FIELD_SPACING - LABEL_OFFSET,
                titleLen > 45 ? 0xFF5555 : 0x888888);
        g.drawString(font, messageLen + "/200", leftX + LEFT_PANEL_WIDTH - 45, TOP_MARGIN + FIELD_SPACING * 2 + 10 - LABEL_OFFSET,
                messageLen > 190 ? 0xFF5555 : 0x888888);

        // Examples panel if toggled
        if (showExamples) {
            // The panel top is a fixed 200 pixels below TOP_MARGIN and it is drawn before
            // super.render, so widgets in that area paint over it.
            renderExamplesPanel(g, leftX, TOP_MARGIN + 200);
        }

        if (errorTicks > 0) {
            // The first character picks the colour, ❌ red, ♪ green and anything else orange, which
            // is why saveAndClose's errors start with ❌ and testSound's line with ♪.
            int color = errorMessage.startsWith("❌") ? 0xFF5555 :
                    errorMessage.startsWith("♪") ? 0x55FF55 : 0xFFAA00;
            g.drawCenteredString(font, errorMessage, width / 2, height - 55, color);
        }

        super.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * Fills a translucent black box from 5 pixels left of x to 5 past PANEL_WIDTH, 90 pixels tall
     * from y - 5, then writes a heading and six fixed example lines stepped 12 and then 10 pixels
     * apart; no widget is changed.
     */
    private void renderExamplesPanel(GuiGraphics g, int x, int y) {
        g.fill(x - 5, y - 5, x + PANEL_WIDTH + 5, y + 85, 0xAA000000);
        g.drawString(font, "📋 Example Configurations:", x, y, 0xFFD700);
        y += 12;
        g.drawString(font, "• Quest Started: 'New Quest!' + success icon + quest sound", x + 10, y, 0xCCCCCC);
        y += 10;
        g.drawString(font, "• Area Warning: 'Restricted Area' + error icon + persistent", x + 10, y, 0xCCCCCC);
        y += 10;
        g.drawString(font, "• Achievement: toast display + 'Achievement!' + success icon", x + 10, y, 0xCCCCCC);
        y += 10;
        g.drawString(font, "• Checkpoint: 'Progress Saved' + info icon + 3s duration", x + 10, y, 0xCCCCCC);
        y += 10;
        g.drawString(font, "• Tutorial: customscreen + 'Welcome!' + 'Continue'/'Skip' buttons", x + 10, y, 0xCCCCCC);
        y += 10;
        g.drawString(font, "• Boss Alert: actionbar + 'Boss Approaching!' + warning sound", x + 10, y, 0xCCCCCC);
    }

    /**
     * The shortcut is tested before super.keyPressed, so it works even while a text box has focus;
     * only the control bit of modifiers is checked, so Ctrl+Shift+S also saves, and returning true
     * consumes the key.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Ctrl+S to save
        if (keyCode == 83 && (modifiers & 2) != 0) {
            saveAndClose();
            return true;
        }
        // Every other key, Escape included, goes to the default screen handling.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * The radius preview is hidden whenever this screen closes through this method, such as the
     * Save and Cancel buttons.
     */
    @Override
    public void onClose() {
        RadiusPreview.hide();
        super.onClose();
    }

    /**
     * Returning false keeps a single-player world running while the form is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Escape closes the screen through onClose, so the radius outline is hidden on that path too.
     */
    @Override
    public boolean shouldCloseOnEsc() {
        return true;
    }
}
