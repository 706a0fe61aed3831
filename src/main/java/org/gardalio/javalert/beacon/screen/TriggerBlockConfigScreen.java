/*
 * Client-side form for editing one alert trigger block: it builds 24 widgets in five labelled
 * sections, fills them from the block entity, and on Save packs every value into a single
 * TriggerConfigPacket sent over the connection. Opening the screen builds the widgets, shows the
 * radius preview and sends a RequestConfigPacket; refreshUI then copies the block entity's values
 * into the widgets once for that request, guarded by waitingForConfig. The vertical layout is
 * written out three times, in initializeUI, updateWidgetPositions and render, and the three must
 * stay in step. Picker screens return to this same instance and report back through callbacks that
 * update pendingActions, pendingBeamColor or the sound field.
 */
package org.gardalio.javalert.beacon.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;
import org.gardalio.javalert.beacon.client.RadiusPreview;
import org.gardalio.javalert.beacon.data.TriggerBlockDataManager;
import org.gardalio.javalert.beacon.network.RequestConfigPacket;
import org.gardalio.javalert.beacon.network.TriggerConfigPacket;

/**
 * Scrolls by moving each widget with setY every frame and by drawing the labels under a pose
 * translated by the same offset, with a fixed header and footer drawn on top.
 */
public class TriggerBlockConfigScreen extends Screen {

    /**
     * Content width; leftX is centred on it as centerX - 210, and section rules span it plus 5
     * pixels on each side.
     */
    private static final int PANEL_WIDTH = 420;
    private static final int FIELD_WIDTH = 200;
    private static final int FIELD_HEIGHT = 20;
    private static final int FIELD_SPACING = 30;
    private static final int SECTION_SPACING = 20;
    /**
     * Y of the first section header before scrolling; fields start one SECTION_SPACING lower, at
     * 80.
     */
    private static final int TOP_MARGIN = 60;
    /**
     * Height kept clear at the bottom for the footer; the footer itself starts 10 pixels below
     * this edge.
     */
    private static final int BOTTOM_MARGIN = 70;
    private static final int SCROLLBAR_WIDTH = 6;
    /**
     * Height of the opaque header bar, which is also the top edge of the scissor region for
     * labels.
     */
    private static final int HEADER_HEIGHT = 50;

    /**
     * Inclusive range that onRadiusChanged needs before it moves the live preview.
     */
    private static final double MIN_RADIUS = 1.0;
    private static final double MAX_RADIUS = 100.0;

    /**
     * Kept as passed in; trigger holds the same object only when it is an AlertTriggerBlockEntity.
     */
    private final BlockEntity blockEntity;
    /**
     * Null when the block entity is of another type; init then closes the screen before any widget
     * is built.
     */
    private AlertTriggerBlockEntity trigger;

    private EditBox radiusBox;
    private Button radiusToggleButton;
    private EditBox titleBox;
    private EditBox messageBox;
    private CycleButton<String> displayTypeButton;
    private CycleButton<String> iconTypeButton;
    private CycleButton<String> particleTypeButton;
    private EditBox soundBox;
    private Button soundPickerButton;
    private CycleButton<Float> volumeButton;
    private EditBox primaryBox;
    private EditBox secondaryBox;
    private CycleButton<Boolean> persistentButton;
    private EditBox durationBox;

    private EditBox cooldownBox;
    private CycleButton<Boolean> oneTimeButton;
    private EditBox permissionBox;
    private CycleButton<AlertTriggerBlockEntity.TriggerMode> triggerModeButton;
    private Button conditionsButton;
    private CycleButton<String> conditionLogicButton;

    // Prank features
    private Button actionsButton;
    private Button beamColorButton;
    private CycleButton<Boolean> interactionTriggerButton;
    private EditBox commandBox;

    /**
     * Scroll position in pixels, kept within 0..maxScroll by mouseScrolled.
     */
    private double scrollOffset = 0;
    /**
     * Worked out once in initializeUI from the window height at that time.
     */
    private double maxScroll = 0;
    private int contentHeight = 0;
    private boolean isDraggingScrollbar = false;

    private String statusMessage = "";
    /**
     * Remaining ticks the status line stays visible; tick counts it down and render draws it while
     * it is above zero.
     */
    private int statusTicks = 0;
    private boolean statusIsError = false;

    // Track if we're waiting for config data
    public boolean waitingForConfig = false;

    private String pendingSoundSelection = null;

    /**
     * Working copy of the prank actions list, sent on Save; it is separate from the block entity's
     * own list, so the pickers change only this copy.
     */
    private List<String> pendingActions;
    /**
     * Working beam colour, shown as six hex digits on beamColorButton and sent on Save.
     */
    private int pendingBeamColor;

    public TriggerBlockConfigScreen(BlockEntity be) {
        super(Component.literal("Configure Alert Beacon"));
        this.blockEntity = be;
        // The cast is kept only for the matching type, so every other method checks trigger for
        // null first.
        this.trigger = be instanceof AlertTriggerBlockEntity ? (AlertTriggerBlockEntity) be : null;
        
        if (trigger != null) {
            // Copied into a new list so that editing the form does not change the list the block
            // entity returned.
            this.pendingActions = new ArrayList<>(trigger.getActions());
            this.pendingBeamColor = trigger.getBeamColor();
        }
    }

    @Override
    protected void init() {

        // A block entity of another type has nothing to edit, so the screen closes itself at once.
        if (trigger == null) {
            minecraft.setScreen(null);
            return;
        }

        // Widgets are built before the request goes out, so the form first shows the values the
        // client already holds.
        initializeUI();

        // Mark as waiting for config and request it
        if (minecraft.level != null && minecraft.level.isClientSide) {
            // Set before the packet is sent, so refreshUI accepts the next update even when it
            // arrives quickly.
            waitingForConfig = true;
            if (minecraft.getConnection() != null) {
                minecraft.getConnection().send(
                        new RequestConfigPacket(trigger.getBlockPos()));
            }
        }

    }

    private void initializeUI() {

        if (trigger == null)
            return;

        // Places the preview at the block with the stored radius; toggle is only called when it is
        // still hidden, so the preview is always visible after this.
        RadiusPreview.show(trigger.getBlockPos(), trigger.getRadius());

        if (!RadiusPreview.isVisible()) {
            RadiusPreview.toggle();
        }

        int centerX = this.width / 2;
        // Field widgets start at leftX + 120, which leaves a 120-pixel column for the labels drawn
        // by render.
        int leftX = centerX - 210;

        // startY keeps the top of the layout so the total height can be measured when all widgets
        // are placed.
        int y = TOP_MARGIN;
        int startY = y;

        // ===== SECTION 1: BASIC SETTINGS =====
        y += SECTION_SPACING;

        // The responder keeps the preview in step with each edit; see onRadiusChanged.
        radiusBox = new EditBox(font, leftX + 120, y, 90, FIELD_HEIGHT, Component.literal("Radius"));
        radiusBox.setValue(String.valueOf(trigger.getRadius()));
        radiusBox.setResponder(this::onRadiusChanged);
        addRenderableWidget(radiusBox);

        radiusToggleButton = Button.builder(
                Component.literal("Preview: " + (RadiusPreview.isVisible() ? "ON" : "OFF")),
                btn -> toggleRadiusPreview())
                .bounds(leftX + 215, y, 65, FIELD_HEIGHT)
                .build();
        addRenderableWidget(radiusToggleButton);
        y += FIELD_SPACING;

        titleBox = new EditBox(font, leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal("Title"));
        titleBox.setValue(trigger.getTitle());
        addRenderableWidget(titleBox);
        y += FIELD_SPACING;

        // Sixty pixels tall, so the step after it is 80 instead of FIELD_SPACING.
        messageBox = new EditBox(font, leftX + 120, y, FIELD_WIDTH, 60, Component.literal("Message"));
        messageBox.setMaxLength(200);
        messageBox.setValue(trigger.getMessage());
        addRenderableWidget(messageBox);
        y += 80;

        // ===== SECTION 2: DISPLAY SETTINGS =====
        y += SECTION_SPACING;

        // withInitialValue takes the block entity's stored string; the list here defines the only
        // choices the button cycles through.
        displayTypeButton = CycleButton.builder(Component::literal)
                .withValues("notification", "messagebox", "customscreen", "toast", "actionbar")
                .withInitialValue(trigger.getDisplayType())
                .create(leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal(""));
        addRenderableWidget(displayTypeButton);
        y += FIELD_SPACING;

        iconTypeButton = CycleButton.builder(Component::literal)
                .withValues("info", "warning", "error", "success", "question", "none")
                .withInitialValue(trigger.getIconType())
                .create(leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal(""));
        addRenderableWidget(iconTypeButton);
        y += FIELD_SPACING;

        // Particle field
        particleTypeButton = CycleButton.builder(Component::literal)
                .withValues("default",
                        "minecraft:end_rod",
                        "minecraft:dragon_breath",
                        "minecraft:portal",
                        "minecraft:enchant",
                        "minecraft:flame")
                .withInitialValue(trigger.getParticleType())
                .create(leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal(""));
        addRenderableWidget(particleTypeButton);
        y += FIELD_SPACING;

        // Beam Color picker button
        beamColorButton = Button.builder(
                Component.literal("Beam Color: #" + String.format("%06X", pendingBeamColor)),
                btn -> openBeamColorPicker())
                .bounds(leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT)
                .build();
        addRenderableWidget(beamColorButton);
        y += FIELD_SPACING;

        persistentButton = CycleButton.booleanBuilder(Component.literal("Yes"), Component.literal("No"))
                .withInitialValue(trigger.isPersistent())
                .create(leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal(""));
        addRenderableWidget(persistentButton);
        y += FIELD_SPACING;

        durationBox = new EditBox(font, leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal("Duration"));
        durationBox.setValue(String.valueOf(trigger.getDuration()));
        addRenderableWidget(durationBox);
        y += 50;

        // ===== SECTION 3: SOUND & BUTTONS =====
        y += SECTION_SPACING;

        // Narrower than FIELD_WIDTH, so the 25-pixel picker button fits at its right end.
        soundBox = new EditBox(font, leftX + 120, y, 170, FIELD_HEIGHT, Component.literal("Sound"));
        soundBox.setMaxLength(100);
        soundBox.setValue(trigger.getSoundName());
        addRenderableWidget(soundBox);

        soundPickerButton = Button.builder(Component.literal("♪"), btn -> openSoundPicker())
                .bounds(leftX + 120 + FIELD_WIDTH - 25, y, 25, FIELD_HEIGHT)
                .build();
        addRenderableWidget(soundPickerButton);
        y += FIELD_SPACING;

        // The label shows the value as a whole percent, e.g. 0.75 becomes "75%".
        volumeButton = CycleButton.<Float>builder(v -> Component.literal((int) (v * 100) + "%"))
                .withValues(0.0f, 0.25f, 0.5f, 0.75f, 1.0f)
                .withInitialValue(trigger.getVolume())
                .create(leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal(""));
        addRenderableWidget(volumeButton);
        y += FIELD_SPACING;

        primaryBox = new EditBox(font, leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal("Primary"));
        primaryBox.setValue(trigger.getPrimary());
        addRenderableWidget(primaryBox);
        y += FIELD_SPACING;

        secondaryBox = new EditBox(font, leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal("Secondary"));
        secondaryBox.setValue(trigger.getSecondary());
        addRenderableWidget(secondaryBox);
        y += 50;

        // ===== SECTION 4: TRIGGER SETTINGS =====
        y += SECTION_SPACING;

        // Cycles through every TriggerMode constant, labelled with its enum name; Save sends that
        // name back as a string.
        triggerModeButton = CycleButton.<AlertTriggerBlockEntity.TriggerMode>builder(m -> Component.literal(m.name()))
                .withValues(AlertTriggerBlockEntity.TriggerMode.values())
                .withInitialValue(trigger.getTriggerMode())
                .create(leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal(""));
        addRenderableWidget(triggerModeButton);
        y += FIELD_SPACING;

        cooldownBox = new EditBox(font, leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal("Cooldown"));
        cooldownBox.setValue(String.valueOf(trigger.getCooldown()));
        addRenderableWidget(cooldownBox);
        y += FIELD_SPACING;

        oneTimeButton = CycleButton.booleanBuilder(Component.literal("Yes"), Component.literal("No"))
                .withInitialValue(trigger.isOneTime())
                .create(leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal(""));
        addRenderableWidget(oneTimeButton);
        y += FIELD_SPACING;

        // Interaction trigger toggle
        interactionTriggerButton = CycleButton.booleanBuilder(Component.literal("Yes"), Component.literal("No"))
                .withInitialValue(trigger.isInteractionTrigger())
                .create(leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal(""));
        addRenderableWidget(interactionTriggerButton);
        y += FIELD_SPACING;


        permissionBox = new EditBox(font, leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal("Permission"));
        permissionBox.setValue(trigger.getPermission());
        addRenderableWidget(permissionBox);
        y += 50;

        // ===== SECTION 5: ADVANCED SETTINGS =====
        y += SECTION_SPACING;

        conditionsButton = Button.builder(Component.literal("Conditions"), btn -> openConditionsEditor())
                .bounds(leftX + 120, y, 95, FIELD_HEIGHT)
                .build();
        addRenderableWidget(conditionsButton);

        // Sits to the right of the Conditions button on the same row, at leftX + 225.
        conditionLogicButton = CycleButton.builder(Component::literal)
                .withValues("AND", "OR")
                .withInitialValue(trigger.getConditionLogic())
                .create(leftX + 225, y, 95, FIELD_HEIGHT, Component.literal(""));
        addRenderableWidget(conditionLogicButton);
        y += FIELD_SPACING;

        // Prank actions picker
        actionsButton = Button.builder(
                Component.literal("Prank Actions (" + pendingActions.size() + ")"),
                btn -> openActionsPicker())
                .bounds(leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT)
                .build();
        addRenderableWidget(actionsButton);
        y += FIELD_SPACING;
        
        // Optional command field
        commandBox = new EditBox(font, leftX + 120, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal("Command"));
        commandBox.setMaxLength(256);
        commandBox.setValue(trigger.getCommand());
        addRenderableWidget(commandBox);
        y += FIELD_SPACING;

        // With the steps above, y ends at 900 from a start of 60, so contentHeight is 860; in a
        // window 480 pixels tall the visible area is 480 - 60 - 70 = 350, so maxScroll is 510.
        contentHeight = y - startY + 20;
        maxScroll = Math.max(0, contentHeight - (this.height - TOP_MARGIN - BOTTOM_MARGIN));
    }

    /**
     * Copies the block entity's current values into every widget and the working fields,
     * overwriting any edits made in the meantime; it returns at once unless a request is still
     * pending.
     */
    public void refreshUI() {

        if (trigger == null || !waitingForConfig)
            return;

        // Cleared first, so a second call for the same request changes nothing.
        waitingForConfig = false;

        // Update all fields with fresh data
        radiusBox.setValue(String.valueOf(trigger.getRadius()));
        titleBox.setValue(trigger.getTitle());
        messageBox.setValue(trigger.getMessage());
        displayTypeButton.setValue(trigger.getDisplayType());
        iconTypeButton.setValue(trigger.getIconType());
        particleTypeButton.setValue(trigger.getParticleType());
        soundBox.setValue(trigger.getSoundName());
        volumeButton.setValue(trigger.getVolume());
        primaryBox.setValue(trigger.getPrimary());
        secondaryBox.setValue(trigger.getSecondary());
        persistentButton.setValue(trigger.isPersistent());
        durationBox.setValue(String.valueOf(trigger.getDuration()));
        cooldownBox.setValue(String.valueOf(trigger.getCooldown()));
        oneTimeButton.setValue(trigger.isOneTime());
        triggerModeButton.setValue(trigger.getTriggerMode());
        permissionBox.setValue(trigger.getPermission());
        commandBox.setValue(trigger.getCommand());
        interactionTriggerButton.setValue(trigger.isInteractionTrigger());
        conditionLogicButton.setValue(trigger.getConditionLogic());
        
        // Update pending values
        pendingActions = new ArrayList<>(trigger.getActions());
        pendingBeamColor = trigger.getBeamColor();
        actionsButton.setMessage(Component.literal("Prank Actions (" + pendingActions.size() + ")"));
        beamColorButton.setMessage(Component.literal("Beam Color: #" + String.format("%06X", pendingBeamColor)));
    }

    /**
     * Moves the preview only for a number within MIN_RADIUS..MAX_RADIUS: " 12.5 " moves it to
     * 12.5, while "150", "0.5" or text that is not a number leave it where it was.
     */
    private void onRadiusChanged(String value) {
        try {
            double r = Double.parseDouble(value.trim());
            if (r >= MIN_RADIUS && r <= MAX_RADIUS) {
                RadiusPreview.update(trigger.getBlockPos(), r);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Flips the preview and writes the new state into the button label.
     */
    private void toggleRadiusPreview() {
        RadiusPreview.toggle();
        radiusToggleButton.setMessage(
                Component.literal("Preview: " + (RadiusPreview.isVisible() ? "ON" : "OFF")));
    }

    private void openSoundPicker() {
        // The callback writes the chosen sound into soundBox; it still refers to the live widget
        // because rebuildWidgets keeps the widgets on return.
        this.minecraft.setScreen(new SoundPickerScreen(this, s -> soundBox.setValue(s)));
    }

    private void openConditionsEditor() {
        // Hands over the block entity itself rather than a working copy; Save later sends
        // trigger.getConditions().
        this.minecraft.setScreen(new ConditionsEditorScreen(this, trigger));
    }
    
    private void openActionsPicker() {
        // The picker gets the working list, and its callback replaces pendingActions with the list
        // it returns and updates the count label.
        this.minecraft.setScreen(new PrankActionsPickerScreen(this, pendingActions, list -> {
            pendingActions = list;
            actionsButton.setMessage(Component.literal("Prank Actions (" + pendingActions.size() + ")"));
        }));
    }
    
    private void openBeamColorPicker() {
        // The callback stores the picked colour and rewrites the button label in the same
        // six-digit hex form.
        this.minecraft.setScreen(new BeamColorPickerScreen(this, color -> {
            pendingBeamColor = color;
            beamColorButton.setMessage(Component.literal("Beam Color: #" + String.format("%06X", pendingBeamColor)));
        }));
    }

    /**
     * Parses the three numeric fields, sends every field in one packet and closes; any failure
     * keeps the screen open and shows the error.
     */
    private void saveAndClose() {

        if (trigger == null) {
            return;
        }

        try {
            // Double.parseDouble accepts surrounding spaces, but Integer.parseInt does not, so "
            // 5" in the duration or cooldown field fails the save.
            double radius = Double.parseDouble(radiusBox.getValue());
            int duration = Integer.parseInt(durationBox.getValue());
            int cooldown = Integer.parseInt(cooldownBox.getValue());

            // With no connection nothing is sent, yet the screen still closes below.
            if (minecraft.getConnection() != null) {
                minecraft.getConnection().send(
                        new TriggerConfigPacket(
                                trigger.getBlockPos(),
                                radius,
                                titleBox.getValue(),
                                messageBox.getValue(),
                                displayTypeButton.getValue(),
                                iconTypeButton.getValue(),
                                soundBox.getValue(),
                                primaryBox.getValue(),
                                secondaryBox.getValue(),
                                persistentButton.getValue(),
                                duration,
                                volumeButton.getValue(),
                                "dismiss",
                                cooldown,
                                oneTimeButton.getValue(),
                                permissionBox.getValue(),
                                triggerModeButton.getValue().name(),
                                commandBox.getValue(),
                                particleTypeButton.getValue(),
                                pendingActions,
                                pendingBeamColor,
                                interactionTriggerButton.getValue(),
                                conditionLogicButton.getValue(),
                                trigger.getConditions()));
            }

            // Reached only when every parse above succeeded, so a bad number keeps the form and
            // its edits open.
            onClose();
        } catch (Exception e) {
            // The exception message is shown as it is, e.g. For input string: "abc" for a duration
            // field holding abc.
            showStatus("Failed to save: " + e.getMessage(), true);
        }
    }

    public void showStatus(String msg, boolean isError) {
        statusMessage = msg;
        // 100 ticks is five seconds at the game's normal rate of 20 ticks per second.
        statusTicks = 100;
        statusIsError = isError;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {

        // Widgets are moved to the current scroll position before super.render draws them.
        updateWidgetPositions();

        super.render(graphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        int leftX = centerX - 210;

        int scissorTop = HEADER_HEIGHT;
        // Labels are clipped to the band between the header and the footer area.
        int scissorBottom = this.height - BOTTOM_MARGIN;

        // Scissor enabled for main content
        graphics.enableScissor(0, scissorTop, this.width, scissorBottom);

        PoseStack poseStack = graphics.pose();
        poseStack.pushPose();
        // Labels are shifted by the same offset updateWidgetPositions subtracts from the widgets,
        // so each label stays level with its field.
        poseStack.translate(0, -scrollOffset, 0);

        // The steps below repeat the ones in initializeUI, so each label lands on the row of its
        // widget.
        int y = TOP_MARGIN;

        // ===== SECTION 1: BASIC SETTINGS =====
        renderSectionHeader(graphics, "Basic Settings", leftX, y);
        y += SECTION_SPACING;

        renderFieldLabel(graphics, "Radius (blocks):", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Title:", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Message:", leftX, y);
        y += 80;

        // ===== SECTION 2: DISPLAY SETTINGS =====
        renderSectionHeader(graphics, "Display Settings", leftX, y);
        y += SECTION_SPACING;

        renderFieldLabel(graphics, "Display Type:", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Icon:", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Particles:", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Beam Color:", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Persistent:", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Duration (sec):", leftX, y);
        y += 50;

        // ===== SECTION 3: SOUND & BUTTONS =====
        renderSectionHeader(graphics, "Sound & Buttons", leftX, y);
        y += SECTION_SPACING;

        renderFieldLabel(graphics, "Sound:", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Volume:", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Primary Button:", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Secondary Button:", leftX, y);
        y += 50;

        // ===== SECTION 4: TRIGGER SETTINGS =====
        renderSectionHeader(graphics, "Trigger Settings", leftX, y);
        y += SECTION_SPACING;

        renderFieldLabel(graphics, "Trigger Mode:", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Cooldown (sec):", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "One-time Only:", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Interaction Trigger:", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Permission:", leftX, y);
        y += 50;

        // ===== SECTION 5: ADVANCED SETTINGS =====
        renderSectionHeader(graphics, "Advanced Settings (Experimental)", leftX, y);
        y += SECTION_SPACING;

        renderFieldLabel(graphics, "Logic & Conditions:", leftX, y);
        y += FIELD_SPACING;

        renderFieldLabel(graphics, "Actions:", leftX, y);
        y += FIELD_SPACING;
        
        renderFieldLabel(graphics, "Command:", leftX, y);

        poseStack.popPose();
        graphics.disableScissor();

        // ===== HEADER (always on top) =====
        graphics.pose().pushPose();
        // Raised by 100 on the z axis, so the header and footer are drawn over widgets scrolled
        // underneath them.
        graphics.pose().translate(0F, 0F, 100F);

        graphics.fill(0, 0, this.width, HEADER_HEIGHT, 0xFF000000);
        graphics.fill(0, HEADER_HEIGHT - 1, this.width, HEADER_HEIGHT, 0xFF4A90E2);

        graphics.drawCenteredString(font, "Alert Beacon Configuration", this.width / 2, 12, 0xFFFFFF);

        // ===== FOOTER =====
        int footerY = this.height - BOTTOM_MARGIN + 10;
        graphics.fill(0, footerY, this.width, this.height, 0xFF000000);
        graphics.fill(0, footerY, this.width, footerY + 1, 0xFF4A90E2);

        // Custom-drawn Save/Cancel buttons (clicks handled in mouseClicked)
        int buttonY = this.height - 45;
        // Save and Cancel are plain filled rectangles rather than widgets; mouseClicked checks the
        // same rectangles, Save from centerX - 95 to centerX - 5 and Cancel from centerX + 5 to
        // centerX + 95.
        renderButton(graphics, centerX - 95, buttonY, 90, 24, "Save", 0xFF1A4A7A, 0xFF2A5A8A, mouseX,
                mouseY);
        renderButton(graphics, centerX + 5, buttonY, 90, 24, "Cancel", 0xFF7A1A1A, 0xFF8A2A2A, mouseX, mouseY);

        graphics.pose().popPose();

        if (statusTicks > 0) {
            // Drawn at TOP_MARGIN, outside the scrolled pose, so it stays in place while the
            // content scrolls.
            graphics.drawCenteredString(font, statusMessage, centerX, TOP_MARGIN, statusIsError ? 0xFFFF5555 : 0xFF55FF55);
        }
    }

    /**
     * Draws a filled rectangle with centred text, using hoverColor while the mouse is inside; the
     * bounds are inclusive on every edge, matching the test in mouseClicked.
     */
    private void renderButton(GuiGraphics g, int x, int y, int w, int h, String text, int color, int hoverColor,
            int mx, int my) {
        boolean hovered = mx >= x && mx <= x + w && my >= y && my <= y + h;
        g.fill(x, y, x + w, y + h, hovered ? hoverColor : color);
        // (h - 8) / 2 centres text eight pixels tall, e.g. 8 pixels down in a 24-pixel button.
        g.drawCenteredString(font, text, x + w / 2, y + (h - 8) / 2, 0xFFFFFF);
    }

    private void renderSectionHeader(GuiGraphics graphics, String text, int x, int y) {
        // One-pixel rule 12 pixels below the header text, running across the panel width plus 5
        // pixels on each side.
        graphics.fill(x - 5, y + 12, x + PANEL_WIDTH + 5, y + 13, 0xFF4A90E2);
        graphics.drawString(font, "■ " + text, x, y, 0xFFFFAA00);
    }

    private void renderFieldLabel(GuiGraphics graphics, String text, int x, int y) {
        // The 6-pixel offset centres text eight pixels tall in a 20-pixel field row.
        graphics.drawString(font, text, x, y + 6, 0xCCCCCC);
    }

    /**
     * Puts each widget at its layout Y minus the scroll offset; the steps must match initializeUI,
     * where a section gap follows each taller step, so 80 + SECTION_SPACING stands for the step
     * after the message box plus the next section's gap.
     */
    private void updateWidgetPositions() {
        // The offset is cut to whole pixels here, while render translates the labels by the exact
        // value.
        int y = TOP_MARGIN - (int) scrollOffset;

        // Update positions with scroll offset
        y += SECTION_SPACING;

        radiusBox.setY(y);
        radiusToggleButton.setY(y);
        y += FIELD_SPACING;
        titleBox.setY(y);
        y += FIELD_SPACING;
        messageBox.setY(y);
        y += 80 + SECTION_SPACING;

        displayTypeButton.setY(y);
        y += FIELD_SPACING;
        iconTypeButton.setY(y);
        y += FIELD_SPACING;
        particleTypeButton.setY(y);
        y += FIELD_SPACING;
        beamColorButton.setY(y);
        y += FIELD_SPACING;
        persistentButton.setY(y);
        y += FIELD_SPACING;
        durationBox.setY(y);
        y += 50 + SECTION_SPACING;

        soundBox.setY(y);
        soundPickerButton.setY(y);
        y += FIELD_SPACING;
        volumeButton.setY(y);
        y += FIELD_SPACING;
        primaryBox.setY(y);
        y += FIELD_SPACING;
        secondaryBox.setY(y);
        y += 50 + SECTION_SPACING;

        triggerModeButton.setY(y);
        y += FIELD_SPACING;
        cooldownBox.setY(y);
        y += FIELD_SPACING;
        oneTimeButton.setY(y);
        y += FIELD_SPACING;
        interactionTriggerButton.setY(y);
        y += FIELD_SPACING;
        permissionBox.setY(y);
        y += 50 + SECTION_SPACING;

        conditionsButton.setY(y);
        conditionLogicButton.setY(y);
        y += FIELD_SPACING;
        actionsButton.setY(y);
        y += FIELD_SPACING;
        commandBox.setY(y);
    }

    /**
     * Apply a template config to all form fields.
     */
    public void applyTemplate(TriggerBlockDataManager.TriggerConfig config) {
        // Fills the form from a saved template; fields that are null in the template fall back to
        // "default", "", "AND" or an empty actions list.
        if (config == null) return;

        radiusBox.setValue(String.valueOf(config.radius));
        titleBox.setValue(config.title);
        messageBox.setValue(config.message);
        displayTypeButton.setValue(config.displayType);
        iconTypeButton.setValue(config.iconType);
        particleTypeButton.setValue(config.particleType != null ? config.particleType : "default");
        soundBox.setValue(config.soundName);
        volumeButton.setValue(config.volume);
        primaryBox.setValue(config.primary);
        secondaryBox.setValue(config.secondary);
        persistentButton.setValue(config.persistent);
        durationBox.setValue(String.valueOf(config.duration));
        cooldownBox.setValue(String.valueOf(config.cooldown));
        oneTimeButton.setValue(config.oneTime);
        try {
            // valueOf throws for a name it does not know, or for null, and either case falls back
            // to ENTER.
            triggerModeButton.setValue(AlertTriggerBlockEntity.TriggerMode.valueOf(config.triggerMode));
        } catch (Exception ignored) {
            triggerModeButton.setValue(AlertTriggerBlockEntity.TriggerMode.ENTER);
        }
        permissionBox.setValue(config.permission);
        commandBox.setValue(config.command != null ? config.command : "");
        interactionTriggerButton.setValue(config.interactionTrigger);
        conditionLogicButton.setValue(config.conditionLogic != null ? config.conditionLogic : "AND");
        // Copied into a new list, so the form never shares the template's own list.
        pendingActions = new ArrayList<>(config.actions != null ? config.actions : new ArrayList<>());
        pendingBeamColor = config.beamColor;
        actionsButton.setMessage(Component.literal("Prank Actions (" + pendingActions.size() + ")"));
        beamColorButton.setMessage(Component.literal("Beam Color: #" + String.format("%06X", pendingBeamColor)));

        showStatus("Template applied!", false);
    }

    /**
     * True once refreshUI has run for the last request, or when no request was sent.
     */
    public boolean isRefreshed() {
        return !waitingForConfig; // If we're not waiting, we're refreshed
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (maxScroll > 0) {
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - deltaY * 20));
            return true;
        }
        // With content that fits on screen, the event is left to the default handling.
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button triggers Save or Cancel; other buttons go straight to the header
        // and footer check.
        if (button == 0) {
            int centerX = this.width / 2;
            int buttonY = this.height - 45;

            if (mouseX >= centerX - 95 && mouseX <= centerX - 5 &&
                    mouseY >= buttonY && mouseY <= buttonY + 24) {
                // Returning true stops the click from reaching any widget underneath.
                saveAndClose();
                return true;
            }
            if (mouseX >= centerX + 5 && mouseX <= centerX + 95 &&
                    mouseY >= buttonY && mouseY <= buttonY + 24) {
                onClose();
                return true;
            }
        }
        // The header and footer are drawn over the widgets scrolled beneath them, so a click on
        // either of them reaches none of those widgets.
        if (mouseY >= 0 && mouseY < HEADER_HEIGHT
                || mouseY >= this.height - BOTTOM_MARGIN + 10 && mouseY < this.height) {
            return false;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }



    @Override
    public void tick() {
        super.tick();
        // Counts down the status line until render stops drawing it.
        if (statusTicks > 0)
            statusTicks--;
    }

    /**
     * Back from a picker the game builds the screen again; the form keeps its widgets, with the
     * edits and the picked values, and does not ask the server again.
     */
    @Override
    protected void rebuildWidgets() {
        // radiusBox is null only before the first build, so widgets are created once and every
        // later rebuild keeps them.
        if (radiusBox == null) {
            super.rebuildWidgets();
        }
    }

    @Override
    public void onClose() {
        // The preview is hidden when the screen closes, whether through Cancel, Save or the
        // default close.
        RadiusPreview.hide();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the form is open.
        return false;
    }
}
