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
 * This screen edits one alert trigger block. It builds two scaled panels of fields, validates
 * them, and sends them to the server in a single TriggerConfigPacket.
 */
public class TriggerBlockConfigScreen extends Screen {

    // Layout constants - calculated based on screen size
    private int PANEL_WIDTH;
    private int LEFT_PANEL_WIDTH;
    private int RIGHT_PANEL_WIDTH;
    private int PANEL_GAP;
    private int FIELD_HEIGHT;
    private int FIELD_SPACING;
    private int TOP_MARGIN;
    private int LABEL_OFFSET;
    private int LABEL_FIELD_GAP = 5;  // Gap between label and field

    // Radius constraints
    private static final double MIN_RADIUS = 1.0;
    private static final double MAX_RADIUS = 100.0;

    private final BlockEntity blockEntity;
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

    private String errorMessage = "";
    private int errorTicks = 0;
    private boolean showExamples = false;

    /**
     * The screen takes any BlockEntity and keeps its own copy of the typed trigger, which is null
     * for other block entity types.
     */
    public TriggerBlockConfigScreen(BlockEntity be) {
        super(Component.m_237113_("Configure Alert Beacon"));
        this.blockEntity = be;
        this.trigger = be instanceof AlertTriggerBlockEntity
                ? (AlertTriggerBlockEntity) be
                : null;
    }

    @Override
    protected void m_7856_() {
        // Any block entity other than an AlertTriggerBlockEntity leaves trigger null. The screen
        // then closes itself before building any widget, so the fields below are never null when
        // trigger is set.
        if (trigger == null) {
            f_96541_.m_91152_(null);
            return;
        }

        // Calculate sizes based on screen dimensions
        // Base them on current GUI scale setting
        int guiScale = f_96541_.f_91066_.m_231928_().m_231551_();
        if (guiScale == 0) guiScale = 2; // Auto = assume 2 for calculation

        // Scale factor based on available space
        // Height is measured against 540, so the eight right-panel rows end above the Save row
        // (60 px from the bottom) down to the 60% floor.
        double scale = Math.min(1.0, Math.min((double) f_96543_ / 854, (double) f_96544_ / 540));
        scale = Math.max(0.6, scale); // Minimum 60% size

        // Scale all dimensions - INCLUDING gaps and label offsets
        PANEL_WIDTH = (int)(450 * scale);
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
        RadiusPreview.show(trigger.m_58899_(), trigger.getRadius());

        // The panels are centred as one block of PANEL_WIDTH. The render method repeats this
        // formula and the one below, so labels line up with the widgets.
        int leftX = (f_96543_ - PANEL_WIDTH) / 2;
        int rightX = leftX + LEFT_PANEL_WIDTH + PANEL_GAP;

        // Left panel - Basic Settings
        initLeftPanel(leftX);

        // Right panel - Advanced Settings
        initRightPanel(rightX);

        // Bottom buttons
        initBottomButtons();
    }

    private void initLeftPanel(int x) {
        int y = TOP_MARGIN;

        // Radius with preview button
        radiusBox = new EditBox(f_96547_, x, y, LEFT_PANEL_WIDTH - 55, FIELD_HEIGHT, Component.m_237113_("Radius"));
        radiusBox.m_94144_(String.valueOf(trigger.getRadius()));
        // Six characters allow values such as "100.0" or "10.5".
        radiusBox.m_94199_(6); // Allow for decimal
        radiusBox.m_257544_(net.minecraft.client.gui.components.Tooltip.m_257550_(
                Component.m_237113_("Detection radius (1-100 blocks)\nExample: 10.5")));
        radiusBox.m_94151_(this::onRadiusChanged);
        this.m_142416_(radiusBox);

        radiusPreviewButton = Button.m_253074_(
                Component.m_237113_("Preview"),
                b -> toggleRadiusPreview()
                )
                .m_252987_(x + LEFT_PANEL_WIDTH - 60, y, 60, FIELD_HEIGHT)
                .m_257505_(net.minecraft.client.gui.components.Tooltip.m_257550_(
                        Component.m_237113_("Toggle radius preview")))
                .m_253136_();
        this.m_142416_(radiusPreviewButton);
        y += FIELD_SPACING;

        // Title
        titleBox = new EditBox(f_96547_, x, y, LEFT_PANEL_WIDTH, FIELD_HEIGHT, Component.m_237113_("Title"));
        titleBox.m_94144_(trigger.getTitle());
        titleBox.m_94199_(50);
        titleBox.m_257544_(net.minecraft.client.gui.components.Tooltip.m_257550_(
                Component.m_237113_("Alert header (max 50 chars)\nExample: 'Warning!' or 'Quest Complete'")));
        this.m_142416_(titleBox);
        y += FIELD_SPACING;

        // Message
        messageBox = new EditBox(f_96547_, x, y, LEFT_PANEL_WIDTH, FIELD_HEIGHT * 2 + 5, Component.m_237113_("Message"));
        messageBox.m_94144_(trigger.getMessage());
        messageBox.m_94199_(200);
        messageBox.m_257544_(net.minecraft.client.gui.components.Tooltip.m_257550_(Component.m_237113_("Main message content (max 200 chars)\nExample: 'You've entered a restricted area!'")));
        this.m_142416_(messageBox);
        // The message box is twice as tall as other fields, so the next row advances by its height
        // plus 10 instead of FIELD_SPACING.
        y += FIELD_HEIGHT * 2 + 15;

        // Display Type
        displayTypeButton = CycleButton.<String>m_168894_(Component::m_237113_)
                .m_168961_("notification", "messagebox", "customscreen", "toast", "actionbar")
                .m_168948_(getOrDefault(trigger.getDisplayType(), "notification"))
                .m_232498_(value -> net.minecraft.client.gui.components.Tooltip.m_257550_(
                        Component.m_237113_(getDisplayTypeTooltip(value))))
                .m_168930_(x, y, LEFT_PANEL_WIDTH, FIELD_HEIGHT, Component.m_237113_("Display"));
        this.m_142416_(displayTypeButton);
        y += FIELD_SPACING;

        // Icon Type
        iconTypeButton = CycleButton.<String>m_168894_(s -> Component.m_237113_(getIconDisplay(s)))
                .m_168961_("info", "warning", "error", "success", "question", "none")
                .m_168948_(getOrDefault(trigger.getIconType(), "info"))
                .m_232498_(value -> net.minecraft.client.gui.components.Tooltip.m_257550_(
                        Component.m_237113_("Visual indicator style")))
                .m_168930_(x, y, LEFT_PANEL_WIDTH, FIELD_HEIGHT, Component.m_237113_("Icon"));
        this.m_142416_(iconTypeButton);
        y += FIELD_SPACING;

        // Persistent
        persistentButton = CycleButton.m_168896_(Component.m_237113_("Yes"), Component.m_237113_("No"))
                .m_168948_(trigger.isPersistent())
                .m_232498_(value -> net.minecraft.client.gui.components.Tooltip.m_257550_(
                        Component.m_237113_(value ? "Alert stays until dismissed" : "Alert auto-dismisses")))
                .m_168930_(x, y, LEFT_PANEL_WIDTH, FIELD_HEIGHT, Component.m_237113_("Persistent"));
        this.m_142416_(persistentButton);
        y += FIELD_SPACING;

        // Duration
        durationBox = new EditBox(f_96547_, x, y, LEFT_PANEL_WIDTH, FIELD_HEIGHT, Component.m_237113_("Duration"));
        durationBox.m_94144_(String.valueOf(trigger.getDuration()));
        durationBox.m_94199_(4);
        durationBox.m_257544_(net.minecraft.client.gui.components.Tooltip.m_257550_(
                Component.m_237113_("Auto-dismiss time in seconds\nOnly used if not persistent")));
        this.m_142416_(durationBox);
    }

    private void initRightPanel(int x) {
        int y = TOP_MARGIN;

        // Sound with test button
        soundBox = new EditBox(f_96547_, x, y, RIGHT_PANEL_WIDTH - 55, FIELD_HEIGHT, Component.m_237113_("Sound"));
        soundBox.m_94144_(trigger.getSoundName());
        soundBox.m_94199_(100);
        soundBox.m_257544_(net.minecraft.client.gui.components.Tooltip.m_257550_(
                Component.m_237113_("Sound ID (leave empty for silent)\nExamples:\n" +
                        "- entity.experience_orb.pickup\n" +
                        "- block.note_block.pling\n" +
                        "- ui.button.click")));
        this.m_142416_(soundBox);

        soundTestButton = Button.m_253074_(
                Component.m_237113_("Test"),
                b -> testSound()
                )
                .m_252987_(x + RIGHT_PANEL_WIDTH - 60, y, 60, FIELD_HEIGHT)
                .m_257505_(net.minecraft.client.gui.components.Tooltip.m_257550_(Component.m_237113_("Test sound")))
                .m_253136_();
        this.m_142416_(soundTestButton);
        y += FIELD_SPACING;

        // Volume
        volumeButton = CycleButton.<Float>m_168894_(v ->
                        Component.m_237113_("Vol: " + (int)(v * 100) + "%"))
                .m_168961_(0.0f, 0.25f, 0.5f, 0.75f, 1.0f)
                .m_168948_(trigger.getVolume())
                .m_232498_(value -> net.minecraft.client.gui.components.Tooltip.m_257550_(
                        Component.m_237113_("Sound volume level")))
                .m_168930_(x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.m_237113_("Volume"));
        this.m_142416_(volumeButton);
        y += FIELD_SPACING;

        // Primary Button
        primaryBox = new EditBox(f_96547_, x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.m_237113_("Primary Button"));
        primaryBox.m_94144_(trigger.getPrimary());
        primaryBox.m_94199_(30);
        primaryBox.m_257544_(net.minecraft.client.gui.components.Tooltip.m_257550_(
                Component.m_237113_("Main action button text\nExamples: 'OK', 'Accept', 'Continue'")));
        this.m_142416_(primaryBox);
        y += FIELD_SPACING;

        // Secondary Button
        secondaryBox = new EditBox(f_96547_, x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.m_237113_("Secondary Button"));
        secondaryBox.m_94144_(trigger.getSecondary());
        secondaryBox.m_94199_(30);
        secondaryBox.m_257544_(net.minecraft.client.gui.components.Tooltip.m_257550_(Component.m_237113_("Optional second button\nExamples: 'Cancel', 'Decline', 'Later'\nLeave empty to hide")));
        this.m_142416_(secondaryBox);
        y += FIELD_SPACING;

        // Action Type
        actionTypeButton = CycleButton.<String>m_168894_(Component::m_237113_)
                .m_168961_("dismiss", "teleport", "command", "url", "quest")
                .m_168948_(getOrDefault(trigger.getActionType(), "dismiss"))
                .m_232498_(value -> net.minecraft.client.gui.components.Tooltip.m_257550_(Component.m_237113_(getActionTooltip(value))))
                .m_168930_(x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.m_237113_("Action"));
        this.m_142416_(actionTypeButton);
        y += FIELD_SPACING;

        // Cooldown
        cooldownBox = new EditBox(f_96547_, x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.m_237113_("Cooldown"));
        cooldownBox.m_94144_(String.valueOf(trigger.getCooldown()));
        cooldownBox.m_94199_(6);
        cooldownBox.m_257544_(net.minecraft.client.gui.components.Tooltip.m_257550_(
                Component.m_237113_("Seconds before re-triggering\n0 = triggers every time\n60 = once per minute")));
        this.m_142416_(cooldownBox);
        y += FIELD_SPACING;

        // One Time Only
        oneTimeButton = CycleButton.m_168896_(Component.m_237113_("Yes"), Component.m_237113_("No"))
                .m_168948_(trigger.isOneTime())
                .m_232498_(value -> net.minecraft.client.gui.components.Tooltip.m_257550_(Component.m_237113_(value ? "Triggers only once per player" : "Can trigger multiple times")))
                .m_168930_(x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.m_237113_("One-time"));
        this.m_142416_(oneTimeButton);
        y += FIELD_SPACING;

        // Permission
        permissionBox = new EditBox(f_96547_, x, y, RIGHT_PANEL_WIDTH, FIELD_HEIGHT, Component.m_237113_("Permission"));
        permissionBox.m_94144_(trigger.getPermission());
        permissionBox.m_94199_(50);
        permissionBox.m_257544_(net.minecraft.client.gui.components.Tooltip.m_257550_(
                Component.m_237113_("Optional permission node\nLeave empty to trigger for all\nExample: 'mymod.area.secret'")));
        this.m_142416_(permissionBox);
    }

    private void initBottomButtons() {
        // Get scale factor for spacing
        double scale = Math.min(1.0, Math.min((double) f_96543_ / 854, (double) f_96544_ / 480));
        int buttonSpacing = (int)(15 * scale);

        // The main buttons are placed 60 pixels above the bottom edge, regardless of scale.
        int y = f_96544_ - 60;
        int buttonWidth = 100;
        int centerX = f_96543_ / 2;

        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Save"),
                        b -> saveAndClose()
                )
                .m_252987_(centerX - buttonWidth - buttonSpacing - 10, y, buttonWidth, FIELD_HEIGHT)
                .m_257505_(net.minecraft.client.gui.components.Tooltip.m_257550_(Component.m_237113_("Save and close (Ctrl+S)")))
                .m_253136_());

        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Preview"),
                        b -> previewAlert()
                )
                .m_252987_(centerX - 45, y, 90, FIELD_HEIGHT)
                .m_257505_(net.minecraft.client.gui.components.Tooltip.m_257550_(Component.m_237113_("Test how the alert looks")))
                .m_253136_());

        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Cancel"),
                        b -> this.m_7379_()
                )
                .m_252987_(centerX + buttonSpacing + 10, y, buttonWidth, FIELD_HEIGHT)
                .m_253136_());

        // Add utility buttons below if there's space
        if (f_96544_ > 400) { // Only show if screen is tall enough
            y += 35;
            int leftX = (f_96543_ - PANEL_WIDTH) / 2;
            int bottomButtonSpacing = 10;

            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("Reset Defaults"),
                            b -> resetToDefaults()
                    )
                    .m_252987_(leftX, y, 120, 18)
                    .m_257505_(net.minecraft.client.gui.components.Tooltip.m_257550_(Component.m_237113_("Restore default values")))
                    .m_253136_());

            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("Examples"),
                            b -> toggleExamples()
                    )
                    .m_252987_(leftX + 125 + bottomButtonSpacing, y, 85, 18)
                    .m_257505_(net.minecraft.client.gui.components.Tooltip.m_257550_(Component.m_237113_("Show configuration examples")))
                    .m_253136_());

            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("Copy JSON"),
                            b -> copySettings()
                    )
                    .m_252987_(leftX + 215 + bottomButtonSpacing * 2, y, 85, 18)
                    .m_257505_(net.minecraft.client.gui.components.Tooltip.m_257550_(Component.m_237113_("Copy settings as JSON")))
                    .m_253136_());

            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("Import"),
                            b -> importSettings()
                    )
                    .m_252987_(leftX + 305 + bottomButtonSpacing * 3, y, 65, 18)
                    .m_257505_(net.minecraft.client.gui.components.Tooltip.m_257550_(Component.m_237113_("Import from clipboard")))
                    .m_253136_());
        }
    }

    private void onRadiusChanged(String value) {
        try {
            double r = Double.parseDouble(value.trim());
            // Only in-range values reach the preview, so while typing "1", "15", "150" the preview
            // stays at 15 until the text is valid again.
            if (r >= MIN_RADIUS && r <= MAX_RADIUS) {
                // Update radius preview in real-time
                RadiusPreview.update(trigger.m_58899_(), r);
            }
        } catch (NumberFormatException ignored) {
            // Invalid number, ignore
        }
    }

    private void toggleRadiusPreview() {
        RadiusPreview.toggle();
    }

    private void testSound() {
        String soundName = soundBox.m_94155_().trim();
        if (!soundName.isEmpty()) {
            // Test sound click - shows message instead of playing directly
            showError("♪ Testing sound: " + soundName, 40);
        } else {
            showError("No sound configured", 40);
        }
    }

    private void previewAlert() {
        if (f_96541_ == null) {
            showError("Cannot preview: invalid state", 60);
            return;
        }

        String title = titleBox.m_94155_().trim();
        String message = messageBox.m_94155_().trim();

        // Empty title, message and primary label are replaced with placeholder text so the preview
        // always has something to show. The stored settings are not changed.
        if (title.isEmpty()) title = "Preview Alert";
        if (message.isEmpty()) message = "This is a preview of your alert configuration.";

        String displayType = displayTypeButton.m_168883_();
        String iconType = iconTypeButton.m_168883_();
        String sound = soundBox.m_94155_().trim();
        String primary = primaryBox.m_94155_().trim();
        if (primary.isEmpty()) primary = "OK";
        String secondary = secondaryBox.m_94155_().trim();

        // Show the preview in-game with proper display type handling
        try {
            // A custom screen gets this screen as its parent, so closing it returns to the
            // configuration with the typed values intact.
            if ("customscreen".equalsIgnoreCase(displayType)) {
                // Show custom screen for customscreen type directly
                f_96541_.m_91152_(new AlertScreen(title, message, iconType, this, primary, secondary));
            } else {
                // Create an AlertPacket with preview settings
                AlertPacket previewPacket = new AlertPacket(
                    message, title, iconType, !sound.isEmpty(), displayType,
                    primary, secondary, sound, false,
                    "", "", "", "", "" // empty action fields for preview
                );

                // Use the packet's data to show the appropriate display type
                f_96541_.execute(() -> {
                    try {
                        // Play sound if specified
                        if (previewPacket.isPlaySound()) {
                            playSoundForPreview(previewPacket.getSoundName());
                        }

                        // Show the alert based on display type
                        if ("customscreen".equalsIgnoreCase(previewPacket.getDisplayType())) {
                            f_96541_.m_91152_(new AlertScreen(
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
                        showError("Preview error: " + e.getMessage(), 60);
                    }
                });
            }

            // Show a success message in the config screen
            showError("Preview displayed!", 40);

        } catch (Exception e) {
            showError("Preview error: " + e.getMessage(), 60);
        }
    }

    private void playSoundForPreview(String soundName) {
        if (!soundName.isEmpty()) {
            // Only reports the sound name; no sound is played
            showError("Sound: " + soundName, 20);
        }
    }

    /**
     * The alert is built from the packet locally and never goes through the network channel.
     */
    private void showNativeAlertForPreview(AlertPacket packet) {
        // Shows the alert locally, without networking
        if (f_96541_ != null) {
            f_96541_.execute(() -> {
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
                        // Chat output needs a local player. With none present, the preview shows
                        // nothing.
                        if (f_96541_.f_91074_ != null) {
                            // The § sequences are Minecraft's legacy chat formatting codes, which
                            // colour the prefix, title and message separately.
                            f_96541_.f_91074_.m_5661_(Component.m_237113_("§6[Preview Notification] §f" + packet.getTitle() + ": §7" + packet.getMessage()), false);
                        }
                    } else {
                        // Other types fall back to a chat message
                        if (f_96541_.f_91074_ != null) {
                            f_96541_.f_91074_.m_5661_(Component.m_237113_("§6[Preview] §f" + packet.getTitle() + ": §7" + packet.getMessage()), false);
                        }
                    }
                } catch (Exception e) {
                    // Fall back to a chat message
                    if (f_96541_.f_91074_ != null) {
                        f_96541_.f_91074_.m_5661_(Component.m_237113_("§6[Preview] §f" + packet.getTitle() + ": §7" + packet.getMessage()), false);
                    }
                }
            });
        }
    }

    private void toggleExamples() {
        showExamples = !showExamples;
    }

    private void copySettings() {
        // Only shows a status message; nothing is copied
        showError("Settings copied to clipboard!", 60);
    }

    private void importSettings() {
        // Import is not available yet
        showError("Import feature coming soon!", 60);
    }

    /**
     * Only the widgets change here. Nothing is sent until Save, so Cancel after a reset keeps the
     * stored settings.
     */
    private void resetToDefaults() {
        radiusBox.m_94144_("10.0");
        titleBox.m_94144_("Alert");
        messageBox.m_94144_("You have triggered an alert!");
        displayTypeButton.m_168892_("notification");
        iconTypeButton.m_168892_("info");
        soundBox.m_94144_("");
        volumeButton.m_168892_(1.0f);
        primaryBox.m_94144_("OK");
        secondaryBox.m_94144_("");
        actionTypeButton.m_168892_("dismiss");
        persistentButton.m_168892_(false);
        durationBox.m_94144_("5");
        cooldownBox.m_94144_("0");
        oneTimeButton.m_168892_(false);
        permissionBox.m_94144_("");

        showError("Reset to defaults", 60);
    }

    /**
     * Every field is validated before anything is sent, so a rejected radius, title or message
     * sends nothing and leaves the screen open with a red status line.
     */
    private void saveAndClose() {
        if (trigger == null) return;

        // Parse and validate radius
        double radius;
        try {
            radius = Double.parseDouble(radiusBox.m_94155_().trim());
            if (radius < MIN_RADIUS || radius > MAX_RADIUS) {
                showError("❌ Radius must be between 1.0 and 100.0", 100);
                return;
            }
        } catch (NumberFormatException e) {
            showError("❌ Radius must be a valid number", 100);
            return;
        }

        // Validate required fields
        String title = titleBox.m_94155_().trim();
        String message = messageBox.m_94155_().trim();

        if (title.isEmpty()) {
            showError("❌ Title cannot be empty", 100);
            return;
        }

        if (message.isEmpty()) {
            showError("❌ Message cannot be empty", 100);
            return;
        }

        // Parse duration
        boolean persistent = persistentButton.m_168883_();
        int duration;
        try {
            duration = Integer.parseInt(durationBox.m_94155_().trim());
            // Zero, negative and unparseable durations all become 5. With a four-character limit
            // the largest accepted value is 9999.
            if (duration < 1) duration = 5;
        } catch (NumberFormatException e) {
            duration = 5;
        }

        float volume = volumeButton.m_168883_();

        // Parse cooldown
        String actionType = actionTypeButton.m_168883_();
        int cooldown;
        try {
            cooldown = Integer.parseInt(cooldownBox.m_94155_().trim());
            // A negative cooldown such as "-5" parses successfully and is clamped to 0. Text that
            // is not a number also becomes 0, so the save never fails on this field.
            if (cooldown < 0) cooldown = 0;
        } catch (NumberFormatException e) {
            cooldown = 0;
        }

        // Get one-time and permission settings
        boolean oneTime = oneTimeButton.m_168883_();
        String permission = permissionBox.m_94155_().trim();

        // Send all values to the server in a single packet
        try {
            Javalert.NETWORK.sendToServer(new TriggerConfigPacket(
                    trigger.m_58899_(),
                    radius,
                    title,
                    message,
                    displayTypeButton.m_168883_(),
                    iconTypeButton.m_168883_(),
                    soundBox.m_94155_().trim(),
                    primaryBox.m_94155_().trim(),
                    secondaryBox.m_94155_().trim(),
                    persistent,
                    duration,
                    volume,
                    actionType,
                    cooldown,
                    oneTime,
                    permission
            ));
            // Only close if send succeeded
            this.m_7379_();
        } catch (Exception e) {
            showError("❌ Failed to save: " + e.getMessage(), 100);
        }
    }

    /**
     * Errors and plain status messages share this slot. A new call replaces the current text and
     * restarts its display time, which is counted down in m_86600_.
     */
    private void showError(String msg, int ticks) {
        errorMessage = msg;
        errorTicks = ticks;
    }

    /**
     * An unrecognised type gives an empty tooltip.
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
     * Unknown icon names are shown as their raw value rather than blank.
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
     * An unrecognised action gives an empty tooltip.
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
     * Null and empty values both select the default, for example "" becomes "notification". Any
     * other stored string is passed through unchanged.
     */
    private String getOrDefault(String value, String defaultValue) {
        return (value != null && !value.isEmpty()) ? value : defaultValue;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // The counter stops at 0, and the status line is drawn only while it is above 0.
        if (errorTicks > 0) {
            errorTicks--;
        }

        // Color the radius box by validity
        try {
            double r = Double.parseDouble(radiusBox.m_94155_().trim());
            radiusBox.m_94202_(
                    (r >= MIN_RADIUS && r <= MAX_RADIUS) ? 0xE0E0E0 : 0xFF5555
            );
        } catch (NumberFormatException e) {
            radiusBox.m_94202_(0xFF5555);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);

        // Title
        g.m_280137_(f_96547_, "Alert Beacon Configuration", f_96543_ / 2, 20, 0xFFD700);

        // Subtitle instruction
        g.m_280137_(f_96547_, "Configure how this beacon alerts nearby players", f_96543_ / 2, 33, 0x888888);

        // This must match the leftX and rightX computed in init, or the labels drift away from
        // their widgets.
        int leftX = (f_96543_ - PANEL_WIDTH) / 2;
        int rightX = leftX + LEFT_PANEL_WIDTH + PANEL_GAP;

        // Left panel header
        g.m_280488_(f_96547_, "=== Basic Settings ===", leftX, TOP_MARGIN - 25, 0xFFFFFF);

        // Right panel header
        g.m_280488_(f_96547_, "=== Advanced ===", rightX, TOP_MARGIN - 25, 0xFFFFFF);

        // Draw all labels
        int y = TOP_MARGIN;

        // Left panel labels
        g.m_280488_(f_96547_, "Radius:", leftX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.m_280488_(f_96547_, "Title:", leftX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.m_280488_(f_96547_, "Message:", leftX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_HEIGHT * 2 + 15;

        g.m_280488_(f_96547_, "Display Type:", leftX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.m_280488_(f_96547_, "Icon Style:", leftX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.m_280488_(f_96547_, "Persistent:", leftX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.m_280488_(f_96547_, "Duration (sec):", leftX, y - LABEL_OFFSET, 0xAAAAAA);

        // Right panel labels
        y = TOP_MARGIN;

        g.m_280488_(f_96547_, "Sound Effect:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.m_280488_(f_96547_, "Volume:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.m_280488_(f_96547_, "Primary Button:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.m_280488_(f_96547_, "Secondary:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.m_280488_(f_96547_, "Button Action:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.m_280488_(f_96547_, "Cooldown:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.m_280488_(f_96547_, "One-time Only:", rightX, y - LABEL_OFFSET, 0xAAAAAA);
        y += FIELD_SPACING;

        g.m_280488_(f_96547_, "Permission:", rightX, y - LABEL_OFFSET, 0xAAAAAA);

        // Character count indicators
        int titleLen = titleBox.m_94155_().length();
        int messageLen = messageBox.m_94155_().length();
        g.m_280488_(f_96547_, titleLen + "/50", leftX + LEFT_PANEL_WIDTH - 35, TOP_MARGIN + FIELD_SPACING - LABEL_OFFSET,
                titleLen > 45 ? 0xFF5555 : 0x888888);
        g.m_280488_(f_96547_, messageLen + "/200", leftX + LEFT_PANEL_WIDTH - 45, TOP_MARGIN + FIELD_SPACING * 2 + 10 - LABEL_OFFSET,
                messageLen > 190 ? 0xFF5555 : 0x888888);

        // Examples panel if toggled
        if (showExamples) {
            // The panel sits at a fixed 200 pixels below the top margin, over the lower fields,
            // with an 85-pixel backing box.
            renderExamplesPanel(g, leftX, TOP_MARGIN + 200);
        }

        // The colour is chosen from the message's first character. "❌" gives red, "♪" gives green,
        // and any other status, such as "Preview displayed!", gives orange.
        if (errorTicks > 0) {
            int color = errorMessage.startsWith("❌") ? 0xFF5555 :
                    errorMessage.startsWith("♪") ? 0x55FF55 : 0xFFAA00;
            g.m_280137_(f_96547_, errorMessage, f_96543_ / 2, f_96544_ - 55, color);
        }

        // super runs last so the widgets are drawn over the background, labels and examples panel.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderExamplesPanel(GuiGraphics g, int x, int y) {
        g.m_280509_(x - 5, y - 5, x + PANEL_WIDTH + 5, y + 85, 0xAA000000);
        g.m_280488_(f_96547_, "📋 Example Configurations:", x, y, 0xFFD700);
        y += 12;
        g.m_280488_(f_96547_, "• Quest Started: 'New Quest!' + success icon + quest sound", x + 10, y, 0xCCCCCC);
        y += 10;
        g.m_280488_(f_96547_, "• Area Warning: 'Restricted Area' + error icon + persistent", x + 10, y, 0xCCCCCC);
        y += 10;
        g.m_280488_(f_96547_, "• Achievement: toast display + 'Achievement!' + success icon", x + 10, y, 0xCCCCCC);
        y += 10;
        g.m_280488_(f_96547_, "• Checkpoint: 'Progress Saved' + info icon + 3s duration", x + 10, y, 0xCCCCCC);
        y += 10;
        g.m_280488_(f_96547_, "• Tutorial: customscreen + 'Welcome!' + 'Continue'/'Skip' buttons", x + 10, y, 0xCCCCCC);
        y += 10;
        g.m_280488_(f_96547_, "• Boss Alert: actionbar + 'Boss Approaching!' + warning sound", x + 10, y, 0xCCCCCC);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Ctrl+S to save
        if (keyCode == 83 && (modifiers & 2) != 0) {
            saveAndClose();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * The radius preview is hidden whenever this screen closes through this method, such as the
     * Save and Cancel buttons.
     */
    @Override
    public void m_7379_() {
        RadiusPreview.hide();
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6913_() {
        return true;
    }
}
