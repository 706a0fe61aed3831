/*
 * Lets a player edit the list of conditions on an alert trigger block entity in a Minecraft client
 * screen, with a scrollable list on the left and an add/edit form on the right. The constructor
 * copies the trigger's conditions into a working list, and every add, update and remove changes
 * only that copy. The trigger receives the list only through Save & Close, so Cancel leaves it as
 * it was. Each frame, render records which list row and which suggestion row the mouse is over,
 * and mouseClicked acts on those recorded indexes. Item IDs typed into the value box are matched
 * against the item registry to fill a short suggestion dropdown.
 */
package org.gardalio.javalert.beacon.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;
import org.gardalio.javalert.beacon.conditions.AlertCondition;

public class ConditionsEditorScreen extends Screen {
    /**
     * Height in pixels of one list row; it is used both for layout and as the scroll step per
     * wheel notch.
     */
    private static final int ITEM_HEIGHT = 40;
    private static final int LIST_WIDTH = 350;
    private static final int FORM_WIDTH = 400;
    private static final int MARGIN = 20;

    private final Screen parent;
    private final AlertTriggerBlockEntity trigger;
    /**
     * Working copy that all edits go to; it reaches the trigger only in saveAndClose.
     */
    private List<AlertCondition> conditions;
    /**
     * Index of the highlighted row, or -1 when none; Remove and Update depend on it being in
     * range.
     */
    private int selectedIndex = -1;
    /**
     * True while the form holds a condition loaded from the list, which switches the form from Add
     * to Update.
     */
    private boolean isEditing = false;

    private int listX, listY, listHeight;
    /**
     * Scroll position of the list in pixels, kept between 0 and maxScroll.
     */
    private double scrollOffset = 0;
    private double maxScroll = 0;
    /**
     * Row under the mouse as of the last render, or -1; mouseClicked reads it instead of doing its
     * own hit test.
     */
    private int hoveredIndex = -1;

    private CycleButton<AlertCondition.ConditionType> conditionTypeButton;
    private EditBox valueBox;
    private EditBox numericValueBox;
    private CycleButton<Boolean> invertedButton;
    private Button addButton;
    private Button updateButton;
    private Button removeButton;
    private Button clearButton;
    private Button helpButton;

    /**
     * At most five item IDs matching the value box text, filled by updateSuggestions and drawn
     * below the box.
     */
    private List<String> suggestions = new ArrayList<>();
    /**
     * Suggestion row under the mouse in the last frame, reset on every render.
     */
    private int suggestionHoveredIndex = -1;

    public ConditionsEditorScreen(Screen parent, AlertTriggerBlockEntity trigger) {
        super(Component.translatable("javalert.conditions.editor.title"));
        this.parent = parent;
        this.trigger = trigger;
        // The ArrayList constructor makes a new list, so editing it does not change the trigger's
        // list until save.
        this.conditions = new ArrayList<>(trigger.getConditions());
    }

    @Override
    protected void init() {
        listX = MARGIN;
        listY = 60;
        // The list leaves room for the header above it and the bottom buttons below; for a screen
        // 300 high this gives 300 - 60 - 20 - 50 = 170 pixels.
        listHeight = height - listY - MARGIN - 50;

        // The form starts right of the list: 20 + 350 + 20 = 390, and takes the rest of the width
        // less a margin, so at width 854 it is 444 wide.
        int formX = listX + LIST_WIDTH + MARGIN;
        int formY = 60;
        int formWidth = width - formX - MARGIN;

        helpButton = Button.builder(Component.literal("?"), btn -> openHelp())
                .bounds(width - 50, 10, 40, 20)
                .tooltip(Tooltip.create(Component.literal("How to use conditions")))
                .build();
        addRenderableWidget(helpButton);

        int y = formY;
        // Leaves room for the "Add New Condition" heading that render draws at formY.
        y += 25;
        conditionTypeButton = CycleButton.<AlertCondition.ConditionType>builder(type -> Component.literal(formatConditionType(type)))
                .withValues(AlertCondition.ConditionType.values())
                .withInitialValue(AlertCondition.ConditionType.INVENTORY_HAS_ITEM)
                .withTooltip(type -> Tooltip.create(Component.literal(getConditionTypeTooltip(type))))
                .create(formX, y, formWidth, 25, Component.literal("Condition Type:"));
        addRenderableWidget(conditionTypeButton);
        conditionTypeButton.setTooltip(Tooltip.create(Component.literal("Select the type of condition")));

        y += 35;
        valueBox = new EditBox(font, formX, y, formWidth, 25, Component.literal("Value"));
        valueBox.setHint(Component.literal(getValueHint()));
        // Each keystroke refreshes the hint and rebuilds the item suggestions from the new text.
        valueBox.setResponder(s -> {
            updateValueHint();
            updateSuggestions(s);
        });
        addRenderableWidget(valueBox);

        y += 35;
        numericValueBox = new EditBox(font, formX, y, formWidth, 25, Component.literal("Numeric Value"));
        numericValueBox.setHint(Component.literal("Amount/Count (if needed)"));
        addRenderableWidget(numericValueBox);

        y += 35;
        invertedButton = CycleButton.booleanBuilder(Component.literal("Inverted (NOT)"), Component.literal("Normal"))
                .withInitialValue(false)
                .withTooltip(inverted -> Tooltip.create(Component.literal(inverted ? "Condition must NOT be met" : "Condition must be met")))
                .create(formX, y, formWidth, 25, Component.literal("Mode:"));
        addRenderableWidget(invertedButton);

        y += 45;
        // The paired buttons each take half the form width minus 5, leaving a 10 pixel gap between
        // them.
        addButton = Button.builder(Component.literal("Add Condition"), btn -> addCondition())
                .bounds(formX, y, formWidth / 2 - 5, 30)
                .build();
        addRenderableWidget(addButton);

        updateButton = Button.builder(Component.literal("Update"), btn -> updateCondition())
                .bounds(formX + formWidth / 2 + 5, y, formWidth / 2 - 5, 30)
                .build();
        // Update and Remove start disabled because nothing is selected or loaded yet.
        updateButton.active = false;
        addRenderableWidget(updateButton);

        y += 40;
        removeButton = Button.builder(Component.literal("Remove Selected"), btn -> removeCondition())
                .bounds(formX, y, formWidth / 2 - 5, 30)
                .build();
        removeButton.active = false;
        addRenderableWidget(removeButton);

        clearButton = Button.builder(Component.literal("Clear Form"), btn -> clearForm())
                .bounds(formX + formWidth / 2 + 5, y, formWidth / 2 - 5, 30)
                .build();
        addRenderableWidget(clearButton);

        y += 50;

        int bottomY = height - 40;
        addRenderableWidget(Button.builder(Component.literal("Save & Close"), btn -> saveAndClose())
                .bounds(width / 2 - 110, bottomY, 100, 25)
                .build());

        addRenderableWidget(Button.builder(Component.literal("Cancel"), btn -> onClose())
                .bounds(width / 2 + 10, bottomY, 100, 25)
                .build());

        // Sizes the scroll range for the conditions copied from the trigger.
        updateMaxScroll();
    }

    private void updateValueHint() {
        // The guard covers calls made before init has built both widgets.
        if (valueBox != null && conditionTypeButton != null) {
            valueBox.setHint(Component.literal(getValueHint()));
        }
    }

    /**
     * The switch has no default, so each new ConditionType constant needs a case here before the
     * code compiles.
     */
    private String formatConditionType(AlertCondition.ConditionType type) {
        return switch (type) {
            case INVENTORY_HAS_ITEM -> "Has Item";
            case INVENTORY_HAS_NOT_ITEM -> "Doesn't Have Item";
            case HEALTH_ABOVE -> "Health Above";
            case HEALTH_BELOW -> "Health Below";
            case LEVEL_ABOVE -> "Level Above";
            case LEVEL_BELOW -> "Level Below";
            case EXPERIENCE_ABOVE -> "Experience Above";
            case EXPERIENCE_BELOW -> "Experience Below";
            case TIME_OF_DAY -> "Time of Day";
            case WEATHER -> "Weather";
            case BIOME -> "Biome";
            case DIMENSION -> "Dimension";
            case PERMISSION -> "Permission";
            case TEAM -> "Team";
            case LOCATION_IN_AREA -> "Inside Area";
            case LOCATION_OUTSIDE_AREA -> "Outside Area";
            case ITEM_IN_HAND -> "Item in Hand";
            case SPEED_ABOVE -> "Speed Above";
        };
    }

    /**
     * Tooltip text for each type in the cycle button, listing what goes in the value and numeric
     * fields.
     */
    private String getConditionTypeTooltip(AlertCondition.ConditionType type) {
        return switch (type) {
            case INVENTORY_HAS_ITEM -> "Player must have specific item in inventory\nValue: item ID (e.g., minecraft:diamond)";
            case INVENTORY_HAS_NOT_ITEM -> "Player must NOT have specific item\nValue: item ID (e.g., minecraft:diamond)";
            case HEALTH_ABOVE -> "Player health must be above value\nNumeric: health amount";
            case HEALTH_BELOW -> "Player health must be below value\nNumeric: health amount";
            case LEVEL_ABOVE -> "Player level must be above value\nNumeric: level number";
            case LEVEL_BELOW -> "Player level must be below value\nNumeric: level number";
            case EXPERIENCE_ABOVE -> "Player experience must be above value\nNumeric: experience points";
            case EXPERIENCE_BELOW -> "Player experience must be below value\nNumeric: experience points";
            case TIME_OF_DAY -> "Time range check\nValue: day, night, dawn, or dusk";
            case WEATHER -> "Weather check\nValue: clear, rain, or thunder";
            case BIOME -> "Player must be in biome\nValue: biome ID (e.g., minecraft:desert)";
            case DIMENSION -> "Player must be in dimension\nValue: minecraft:overworld, minecraft:the_nether, minecraft:the_end";
            case PERMISSION -> "Player must have permission\nValue: permission node\nNumeric: permission level";
            case TEAM -> "Player must be in team\nValue: team name";
            case LOCATION_IN_AREA -> "Player must be inside area\nValue: area name";
            case LOCATION_OUTSIDE_AREA -> "Player must be outside area\nValue: area name";
            case ITEM_IN_HAND -> "Player must be holding item\nValue: item ID (e.g., minecraft:diamond)";
            case SPEED_ABOVE -> "Player speed must be above value\nNumeric: speed value (e.g., 0.1)";
        };
    }

    private String getValueHint() {
        // Falls back to a generic hint if the type button does not exist yet.
        if (conditionTypeButton == null) return "Enter value...";
        AlertCondition.ConditionType type = conditionTypeButton.getValue();
        return switch (type) {
            case INVENTORY_HAS_ITEM, INVENTORY_HAS_NOT_ITEM, ITEM_IN_HAND -> "minecraft:diamond";
            case TIME_OF_DAY -> "day/night/dawn/dusk";
            case WEATHER -> "clear/rain/thunder";
            case BIOME -> "minecraft:desert";
            case DIMENSION -> "minecraft:overworld";
            case PERMISSION -> "permission.node";
            case TEAM -> "team_name";
            case LOCATION_IN_AREA, LOCATION_OUTSIDE_AREA -> "area_name";
            case SPEED_ABOVE -> "0.5";
            // Purely numeric types such as HEALTH_ABOVE or LEVEL_BELOW get the generic hint.
            default -> "Enter value...";
        };
    }

    private void openHelp() {
        // Passes this screen as parent so the help screen can come back to the editor with its
        // state intact.
        minecraft.setScreen(new ConditionsHelpScreen(this));
    }

    private void updateMaxScroll() {
        int contentHeight = conditions.size() * ITEM_HEIGHT;
        // For example 10 conditions give 400 pixels of content; with a 170 pixel list maxScroll is
        // 230, and a list that fits gives 0.
        maxScroll = Math.max(0, contentHeight - listHeight);
        // A removal can shrink the list below the current offset, which would leave rows hidden.
        scrollOffset = Math.min(scrollOffset, maxScroll);
    }

    private void addCondition() {
        AlertCondition.ConditionType type = conditionTypeButton.getValue();
        // The value is stored trimmed, and may be empty, for types that use only the number.
        String value = valueBox.getValue().trim();
        double numericValue = 0.0;

        try {
            // An empty box stores 0.0; text that does not parse also falls through to 0.0, so
            // "abc" is saved as 0.0 with no error.
            if (!numericValueBox.getValue().trim().isEmpty()) {
                numericValue = Double.parseDouble(numericValueBox.getValue().trim());
            }
        } catch (NumberFormatException e) {
            // Invalid numeric value, use 0.0
        }

        boolean inverted = invertedButton.getValue();
        AlertCondition condition = new AlertCondition(type, value, numericValue, inverted);

        conditions.add(condition);
        // Selecting the new entry highlights it and enables Remove, even though clearForm empties
        // the form.
        selectedIndex = conditions.size() - 1;
        isEditing = false;
        // Recomputed before the form is reset because the list just grew by one row.
        updateMaxScroll();
        clearForm();
        updateButtonStates();
    }

    private void updateCondition() {
        // Update acts only on a selection still inside the list.
        if (selectedIndex >= 0 && selectedIndex < conditions.size()) {
            AlertCondition.ConditionType type = conditionTypeButton.getValue();
            String value = valueBox.getValue().trim();
            double numericValue = 0.0;

            try {
                if (!numericValueBox.getValue().trim().isEmpty()) {
                    numericValue = Double.parseDouble(numericValueBox.getValue().trim());
                }
            } catch (NumberFormatException e) {
                // Invalid numeric value, use 0.0
            }

            boolean inverted = invertedButton.getValue();
            // Replaces the entry in place, so the list size and scroll range stay the same.
            conditions.set(selectedIndex, new AlertCondition(type, value, numericValue, inverted));
            isEditing = false;
            clearForm();
            updateButtonStates();
        }
    }

    private void removeCondition() {
        if (selectedIndex >= 0 && selectedIndex < conditions.size()) {
            // Clears the selection afterwards because later entries move up one index.
            conditions.remove(selectedIndex);
            selectedIndex = -1;
            isEditing = false;
            clearForm();
            updateMaxScroll();
            updateButtonStates();
        }
    }

    /**
     * Each widget is null-checked because this can run before init has created it.
     */
    private void clearForm() {
        if (conditionTypeButton != null) {
            conditionTypeButton.setValue(AlertCondition.ConditionType.INVENTORY_HAS_ITEM);
        }
        if (valueBox != null) {
            valueBox.setValue("");
        }
        if (numericValueBox != null) {
            numericValueBox.setValue("");
        }
        if (invertedButton != null) {
            invertedButton.setValue(false);
        }
        // A cleared form starts a new condition, so edit mode ends and Add is enabled again.
        isEditing = false;
        updateValueHint();
        updateButtonStates();
    }

    private void updateSuggestions(String query) {
        suggestions.clear();
        // Queries shorter than two characters clear the dropdown and add no new matches.
        if (query.length() < 2) return;

        AlertCondition.ConditionType type = conditionTypeButton.getValue();
        // Only the three item-based types take item IDs, so other types get no suggestions.
        if (type != AlertCondition.ConditionType.INVENTORY_HAS_ITEM &&
                type != AlertCondition.ConditionType.INVENTORY_HAS_NOT_ITEM &&
                type != AlertCondition.ConditionType.ITEM_IN_HAND) {
            return;
        }

        String lowerQuery = query.toLowerCase();
        // Matches by substring on the full ID, so "dia" finds "minecraft:diamond"; the first five
        // hits in registry order are kept.
        BuiltInRegistries.ITEM.keySet().stream()
                .map(ResourceLocation::toString)
                .filter(id -> id.contains(lowerQuery))
                .limit(5)
                .forEach(suggestions::add);
    }

    private void renderSuggestions(GuiGraphics graphics, int mouseX, int mouseY) {
        // Reset before the early return so a hidden dropdown cannot leave a stale index for
        // mouseClicked.
        suggestionHoveredIndex = -1;
        // The dropdown shows only while the value box has focus and there are matches.
        if (suggestions.isEmpty() || valueBox == null || !valueBox.isFocused()) return;

        int x = valueBox.getX();
        int y = valueBox.getY() + valueBox.getHeight();
        int width = valueBox.getWidth();
        // Each suggestion row is 20 pixels high, so five matches take 100 pixels below the box.
        int height = suggestions.size() * 20;

        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.renderOutline(x, y, width, height, 0xFF4A90E2);

        for (int i = 0; i < suggestions.size(); i++) {
            int itemY = y + i * 20;
            boolean isHovered = mouseX >= x && mouseX <= x + width &&
                    mouseY >= itemY && mouseY <= itemY + 20;

            if (isHovered) {
                suggestionHoveredIndex = i;
                graphics.fill(x, itemY, x + width, itemY + 20, 0x44FFFFFF);
            }

            graphics.drawString(font, suggestions.get(i), x + 5, itemY + 5,
                    isHovered ? 0xFFFFFF : 0xAAAAAA);
        }
    }

    /**
     * Copies a list entry into the form and enters edit mode; out-of-range indexes are ignored.
     */
    private void loadCondition(int index) {
        if (index >= 0 && index < conditions.size()) {
            AlertCondition condition = conditions.get(index);
            selectedIndex = index;
            isEditing = true;

            if (conditionTypeButton != null) {
                conditionTypeButton.setValue(condition.type);
            }
            if (valueBox != null) {
                valueBox.setValue(condition.value != null ? condition.value : "");
            }
            if (numericValueBox != null) {
                // A stored 0.0 is shown as an empty box, which matches how an empty box is saved
                // as 0.0.
                numericValueBox.setValue(condition.numericValue != 0.0 ? String.valueOf(condition.numericValue) : "");
            }
            if (invertedButton != null) {
                invertedButton.setValue(condition.inverted);
            }
            updateValueHint();
            updateButtonStates();
        }
    }

    /**
     * Add is enabled only outside edit mode, Update only while editing a selected entry, and
     * Remove whenever the selection is a valid index.
     */
    private void updateButtonStates() {
        if (addButton != null) {
            addButton.active = !isEditing;
        }
        if (updateButton != null) {
            updateButton.active = isEditing && selectedIndex >= 0;
        }
        if (removeButton != null) {
            removeButton.active = selectedIndex >= 0 && selectedIndex < conditions.size();
        }
    }

    private void saveAndClose() {
        if (trigger != null) {
            // Hands the edited working list to the trigger, then goes back to the parent screen.
            trigger.setConditions(conditions);
        }
        onClose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button selects suggestions or rows; other buttons go to the widgets.
        if (button == 0) {
            // Suggestions are checked first, so a click on the dropdown fills the value box and
            // does not also pick a row.
            if (suggestionHoveredIndex >= 0 && suggestionHoveredIndex < suggestions.size()) {
                valueBox.setValue(suggestions.get(suggestionHoveredIndex));
                suggestions.clear();
                return true;
            }

            // hoveredIndex comes from the last render, which also counts rows clipped below or above
            // the list, so the click must lie inside the list area too.
            if (hoveredIndex >= 0 && hoveredIndex < conditions.size()
                    && mouseY >= listY && mouseY < listY + listHeight) {
                // Loading the row puts the form in edit mode, which turns on Update and turns off
                // Add.
                loadCondition(hoveredIndex);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Only scrolls while the pointer is within the list's horizontal span and there is
        // something to scroll.
        if (mouseX >= listX && mouseX <= listX + LIST_WIDTH && maxScroll > 0) {
            // One wheel notch moves one row: with maxScroll 60 and offset 0, deltaY -1 gives 40
            // and another gives min(60, 80) = 60.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - deltaY * ITEM_HEIGHT));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public void onClose() {
        // Returns to the parent without saving, so edits since the last save are lost.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the editor is open.
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawCenteredString(font, "Conditions Editor (Experimental/Alpha)", width / 2, 20, 0xFFFFFF);
        graphics.drawCenteredString(font, "Configure conditions that must be met to trigger the alert", width / 2, 35, 0xAAAAAA);

        // Draws the dark list panel and its one-pixel blue border, extended 25 pixels above listY
        // for the header.
        graphics.fill(listX, listY - 25, listX + LIST_WIDTH, listY + listHeight, 0x88000000);
        graphics.fill(listX, listY - 25, listX + LIST_WIDTH, listY - 24, 0xFF4A90E2);
        graphics.fill(listX, listY + listHeight - 1, listX + LIST_WIDTH, listY + listHeight, 0xFF4A90E2);
        graphics.fill(listX, listY - 25, listX + 1, listY + listHeight, 0xFF4A90E2);
        graphics.fill(listX + LIST_WIDTH - 1, listY - 25, listX + LIST_WIDTH, listY + listHeight, 0xFF4A90E2);

        graphics.drawString(font, "Active Conditions (" + conditions.size() + ")", listX + 10, listY - 20, 0xFFFFAA00);

        // Clips drawing to the list area so rows partly scrolled out are cut at the panel edge.
        graphics.enableScissor(listX + 5, listY, listX + LIST_WIDTH - 5, listY + listHeight);

        // Recomputed each frame, so the mouseClicked hit test uses the row under the pointer in
        // the latest frame.
        hoveredIndex = -1;
        if (conditions.isEmpty()) {
            graphics.drawCenteredString(font, "No conditions added yet", listX + LIST_WIDTH / 2, listY + listHeight / 2 - 10, 0x888888);
            graphics.drawCenteredString(font, "Add conditions using the form on the right", listX + LIST_WIDTH / 2, listY + listHeight / 2 + 5, 0x666666);
        } else {
            // Only rows that can be visible are drawn: offset 50 gives startIndex 1, and a 170
            // pixel list draws 170 / 40 + 2 = 6 rows, up to index 7, capped at the list size.
            int startIndex = (int) (scrollOffset / ITEM_HEIGHT);
            int endIndex = Math.min(conditions.size(), startIndex + listHeight / ITEM_HEIGHT + 2);

            for (int i = startIndex; i < endIndex; i++) {
                AlertCondition condition = conditions.get(i);
                // Row top on screen, shifted up by the scroll offset; row 1 at offset 50 sits 10
                // pixels below listY.
                int itemY = listY + i * ITEM_HEIGHT - (int) scrollOffset;

                // The ranges include both ends, so on a shared edge the later row is the one
                // recorded as hovered.
                boolean isHovered = mouseX >= listX + 5 && mouseX <= listX + LIST_WIDTH - 5 &&
                        mouseY >= itemY && mouseY <= itemY + ITEM_HEIGHT;
                boolean isSelected = i == selectedIndex;

                if (isHovered) {
                    hoveredIndex = i;
                    graphics.fill(listX + 5, itemY, listX + LIST_WIDTH - 5, itemY + ITEM_HEIGHT, 0x44FFFFFF);
                }

                // Selection is drawn over the hover tint and adds a 3-pixel accent bar on the
                // left.
                if (isSelected) {
                    graphics.fill(listX + 5, itemY, listX + LIST_WIDTH - 5, itemY + ITEM_HEIGHT, 0x664A90E2);
                    graphics.fill(listX + 5, itemY, listX + 8, itemY + ITEM_HEIGHT, 0xFF4A90E2);
                }

                int textColor = isSelected ? 0xFFFFFF : (isHovered ? 0xFFFFFF : 0xCCCCCC);

                String conditionText = formatConditionType(condition.type);
                if (condition.inverted) {
                    conditionText += " (NOT)";
                }

                graphics.drawString(font, conditionText, listX + 15, itemY + 5, textColor);

                if (condition.value != null && !condition.value.isEmpty()) {
                    graphics.drawString(font, "Value: " + condition.value, listX + 15, itemY + 18, 0x888888, false);
                }

                // Zero amounts are not shown, in the same way that loadCondition leaves the
                // numeric box empty for 0.0.
                if (condition.numericValue != 0.0) {
                    graphics.drawString(font, "Amount: " + condition.numericValue, listX + 15, itemY + 28, 0x888888, false);
                }
            }
        }

        graphics.disableScissor();

        int formX = listX + LIST_WIDTH + MARGIN;
        int formY = 60;
        int formWidth = width - formX - MARGIN;
        // The form panel is drawn before super.render so the widgets appear on top of it.
        graphics.fill(formX - 5, formY - 5, formX + formWidth + 5, height - 50, 0x88000000);
        graphics.fill(formX - 5, formY - 5, formX + formWidth + 5, formY - 4, 0xFF4A90E2);
        graphics.fill(formX - 5, height - 51, formX + formWidth + 5, height - 50, 0xFF4A90E2);
        graphics.fill(formX - 5, formY - 5, formX - 4, height - 50, 0xFF4A90E2);
        graphics.fill(formX + formWidth + 4, formY - 5, formX + formWidth + 5, height - 50, 0xFF4A90E2);
        // The widgets are drawn after both panels, so neither covers them.
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawString(font, isEditing ? "Edit Condition" : "Add New Condition", formX, formY, 0xFFFFFF);

        // Drawn last so the dropdown covers the form widgets below the value box.
        renderSuggestions(graphics, mouseX, mouseY);
    }
}
