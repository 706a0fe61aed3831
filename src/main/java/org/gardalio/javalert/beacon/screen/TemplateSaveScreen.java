/*
 * Collects a name and an optional description and saves the given trigger config as a new
 * AlertTemplate. The Save button is enabled only while the trimmed name is non-empty; render
 * rechecks this each frame, and the button handler checks it again. A successful save calls onSave
 * with the name and returns to the parent screen.
 */
package org.gardalio.javalert.beacon.screen;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.gardalio.javalert.beacon.data.TriggerBlockDataManager;
import org.gardalio.javalert.beacon.template.AlertTemplate;

public class TemplateSaveScreen extends Screen {
    private final Screen parent;
    private final TriggerBlockDataManager.TriggerConfig config;
    /**
     * Called with the trimmed name only after save() returns without throwing.
     */
    private final Consumer<String> onSave;

    private EditBox nameBox;
    private EditBox descBox;
    private Button saveButton;

    public TemplateSaveScreen(Screen parent, TriggerBlockDataManager.TriggerConfig config,
                              Consumer<String> onSave) {
        super(Component.literal("Save as Template"));
        this.parent = parent;
        this.config = config;
        this.onSave = onSave;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        nameBox = new EditBox(this.font, centerX - 100, centerY - 40, 200, 20,
                Component.literal("Template Name"));
        // Names are limited to 32 characters and descriptions to 64; the name box starts focused.
        nameBox.setMaxLength(32);
        nameBox.setFocused(true);
        this.addRenderableWidget(nameBox);

        descBox = new EditBox(this.font, centerX - 100, centerY, 200, 20,
                Component.literal("Description (Optional)"));
        descBox.setMaxLength(64);
        this.addRenderableWidget(descBox);

        saveButton = Button.builder(Component.literal("Save"), btn -> {
            String name = nameBox.getValue().trim();
            if (!name.isEmpty()) {
                // Both values are trimmed, so an empty description is passed as an empty string,
                // not null.
                saveTemplate(name, descBox.getValue().trim());
            }
        }).bounds(centerX - 105, centerY + 40, 100, 20).build();

        this.addRenderableWidget(saveButton);

        this.addRenderableWidget(Button.builder(Component.literal("Cancel"),
                        btn -> this.onClose())
                .bounds(centerX + 5, centerY + 40, 100, 20).build());
    }

    /**
     * If the template constructor or save throws, the error is printed, onSave is not called and
     * the dialog stays open for another try.
     */
    private void saveTemplate(String name, String desc) {
        try {
            AlertTemplate template = new AlertTemplate(name, desc, config);
            template.save();
            onSave.accept(name);
            onClose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        graphics.fill(centerX - 120, centerY - 70, centerX + 120, centerY + 80, 0xF0000000);

        graphics.drawCenteredString(this.font, "Save as Template",
                centerX, centerY - 60, 0xFFFFFF);

        graphics.drawString(this.font, "Name:", centerX - 100, centerY - 52, 0xAAAAAA);
        graphics.drawString(this.font, "Description:", centerX - 100, centerY - 12, 0xAAAAAA);

        // The widgets are drawn after the backing fill above, so it does not cover them.
        super.render(graphics, mouseX, mouseY, partialTick);

        // Set after the widgets are drawn, so a change in the button's state shows from the next
        // frame.
        saveButton.active = !nameBox.getValue().trim().isEmpty();
    }

    @Override
    public void onClose() {
        // Cancel and a successful save both return to parent.
        this.minecraft.setScreen(parent);
    }
}
