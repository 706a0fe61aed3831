/*
 * Shows a searchable, scrollable list of alert templates and hands the chosen one to a
 * TriggerBlockConfigScreen. The constructor gathers the presets followed by the stored templates
 * once. Typing in the search box narrows that list into filteredTemplates, resets scrolling and
 * selection, and recomputes the scroll limit. Each frame, render draws only the visible rows and
 * records the row under the mouse in hoveredIndex; mouseClicked reads that value, so a click
 * selects the row hovered in the last drawn frame. Apply converts the selection to a config,
 * passes it to the config screen and returns to the parent screen.
 */
package org.gardalio.javalert.beacon.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.gardalio.javalert.beacon.data.TriggerBlockDataManager;
import org.gardalio.javalert.beacon.template.AlertTemplate;

public class TemplatePickerScreen extends Screen {

    private static final int PANEL_WIDTH = 500;
    private static final int PANEL_HEIGHT = 400;
    private static final int ITEM_HEIGHT = 30;

    private final Screen parent;
    private final TriggerBlockConfigScreen configScreen;
    /**
     * Full list in the order presets then stored templates; it is filled once here and not
     * reloaded when init runs again after a resize.
     */
    private final List<AlertTemplate> templates;
    /**
     * Subset shown on screen; it is replaced rather than edited in place, and starts as a copy of
     * templates.
     */
    private List<AlertTemplate> filteredTemplates;
    /**
     * Compared by reference in render, so only the exact object taken from the list is
     * highlighted.
     */
    private AlertTemplate selectedTemplate = null;

    private EditBox searchBox;

    /**
     * Pixels the list is scrolled down, kept between 0 and maxScroll by mouseScrolled.
     */
    private double scrollOffset = 0;
    private double maxScroll = 0;
    /**
     * Index into filteredTemplates of the row under the mouse during the last render, or -1 when
     * there is none.
     */
    private int hoveredIndex = -1;

    private int panelWidth;
    private int panelHeight;
    private int panelLeft;
    private int panelTop;
    private int listTop;
    private int listHeight;

    public TemplatePickerScreen(Screen parent, TriggerBlockConfigScreen configScreen) {
        super(Component.translatable("javalert.template.picker.title"));
        this.parent = parent;
        this.configScreen = configScreen;
        this.templates = new ArrayList<>();
        this.templates.addAll(AlertTemplate.getPresets());
        this.templates.addAll(AlertTemplate.listAll());
        this.filteredTemplates = new ArrayList<>(templates);
    }

    @Override
    protected void init() {
        // The panel takes 80% of the screen, capped at 500 by 400 but never under 400 by 300; an
        // 854-wide screen gives min(500, 683) = 500, while a 427-wide one gives 341, raised to
        // 400.
        this.panelWidth = Math.max(400, Math.min(PANEL_WIDTH, (int) (this.width * 0.8)));
        this.panelHeight = Math.max(300, Math.min(PANEL_HEIGHT, (int) (this.height * 0.8)));
        this.panelLeft = this.width / 2 - this.panelWidth / 2;
        this.panelTop = (this.height - this.panelHeight) / 2;
        // The list starts 90 pixels below the panel top, under the search box, title and count
        // line, and 140 pixels in all go to those and the buttons, so a 400-high panel gets a
        // 260-pixel list.
        this.listTop = panelTop + 90;
        this.listHeight = panelHeight - 140;

        this.searchBox = new EditBox(this.font, panelLeft + 15, panelTop + 15,
                panelWidth - 30, 25, Component.translatable("javalert.template.picker.search"));
        this.searchBox.setHint(Component.translatable("javalert.template.picker.search.hint"));
        // Every edit of the search text reruns the filter through onSearchChanged.
        this.searchBox.setResponder(this::onSearchChanged);
        this.addRenderableWidget(this.searchBox);

        // Apply acts only when a row is selected; otherwise it posts a chat message to the player
        // and the picker stays open.
        this.addRenderableWidget(Button.builder(Component.translatable("javalert.template.picker.apply"), button -> {
            if (this.selectedTemplate != null) {
                applyTemplate();
            } else {
                if (minecraft != null && minecraft.player != null) {
                    minecraft.player.displayClientMessage(
                            Component.literal("§cPlease select a template first!"), false);
                }
            }
        }).bounds(this.width / 2 - 80, panelTop + panelHeight - 40, 160, 25)
                .tooltip(Tooltip.create(Component.translatable("javalert.template.picker.apply.tooltip")))
                .build());

        this.addRenderableWidget(Button.builder(Component.translatable("javalert.template.picker.cancel"),
                        button -> this.onClose())
                .bounds(this.width / 2 + 90, panelTop + panelHeight - 40, 100, 25).build());

        // Needs listHeight from above, which is why the limit is computed here and not in the
        // constructor.
        updateMaxScroll();
    }

    private void onSearchChanged(String search) {
        // The query is lower-cased and trimmed, so matching ignores case and surrounding spaces; a
        // template matches when its name or its non-null description contains the query.
        String lowerSearch = search.toLowerCase().trim();
        if (lowerSearch.isEmpty()) {
            this.filteredTemplates = new ArrayList<>(this.templates);
        } else {
            this.filteredTemplates = this.templates.stream()
                    .filter(t -> t.name.toLowerCase().contains(lowerSearch) ||
                            (t.description != null && t.description.toLowerCase().contains(lowerSearch)))
                    .collect(Collectors.toList());
        }
        // The old offset or selection may lie outside the new list, so both are reset before the
        // scroll limit is recomputed.
        this.scrollOffset = 0;
        this.selectedTemplate = null; // Clear selection when searching
        updateMaxScroll();
    }

    private void updateMaxScroll() {
        // Every row is ITEM_HEIGHT high; 12 templates make 360 pixels, and a 260-pixel list gives
        // maxScroll 100, while a list that fits gives 0 and disables scrolling.
        int contentHeight = filteredTemplates.size() * ITEM_HEIGHT;
        this.maxScroll = Math.max(0, contentHeight - listHeight);
    }

    /**
     * Each failure path reports to the player in chat and leaves the picker open; only a
     * successful hand-off closes it.
     */
    private void applyTemplate() {
        if (selectedTemplate == null) {
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.displayClientMessage(
                        Component.literal("§cPlease select a template first!"), false);
            }
            return;
        }

        if (configScreen == null) {
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.displayClientMessage(
                        Component.literal("§cError: Config screen is null!"), false);
            }
            return;
        }

        try {
            // Apply template to config screen
            TriggerBlockDataManager.TriggerConfig config = selectedTemplate.toTriggerConfig();

            if (config == null) {
                if (minecraft != null && minecraft.player != null) {
                    minecraft.player.displayClientMessage(
                            Component.literal("§cFailed to convert template to config!"), false);
                }
                return;
            }

            // The config screen receives the converted config, then onClose shows parent, which
            // need not be the config screen itself.
            configScreen.applyTemplate(config);
            onClose();
        } catch (Exception e) {
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.displayClientMessage(
                        Component.literal("§cError applying template: " + e.getMessage()), false);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Panel background
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xF0000000);

        // Border
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 1, 0xFF4A90E2);
        graphics.fill(panelLeft, panelTop + panelHeight - 1, panelLeft + panelWidth, panelTop + panelHeight, 0xFF4A90E2);
        graphics.fill(panelLeft, panelTop, panelLeft + 1, panelTop + panelHeight, 0xFF4A90E2);
        graphics.fill(panelLeft + panelWidth - 1, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xFF4A90E2);
        // The widgets are drawn after the panel, so it does not cover them.
        super.render(graphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;

        graphics.drawCenteredString(this.font,
                Component.translatable("javalert.template.picker.title").getString(),
                centerX, panelTop + 45, 0xFFFFFF);

        // Adds a plural s to every count but one, giving 0 templates but 1 template.
        String countText = filteredTemplates.size() + " template" +
                (filteredTemplates.size() != 1 ? "s" : "") + " available";
        graphics.drawCenteredString(this.font, countText, centerX, panelTop + 60, 0xAAAAAA);

        // Templates list
        graphics.enableScissor(panelLeft + 10, listTop, panelLeft + panelWidth - 10, listTop + listHeight);

        hoveredIndex = -1;
        // Only visible rows are drawn: with scrollOffset 45 the first row is 1 and the end is
        // min(size, 1 + 260 / 30 + 2) = 11, the two spare rows covering partial rows at the top
        // and bottom.
        int startIndex = (int)(scrollOffset / ITEM_HEIGHT);
        int endIndex = Math.min(filteredTemplates.size(), startIndex + (listHeight / ITEM_HEIGHT) + 2);

        for (int i = startIndex; i < endIndex; i++) {
            AlertTemplate template = filteredTemplates.get(i);
            // Row 1 at offset 45 lands at listTop - 15, so its top half is clipped.
            int itemY = listTop + (i * ITEM_HEIGHT) - (int)scrollOffset;

            // Hover also requires the mouse inside the list area, so a clipped row under the
            // search box or buttons is not hovered.
            boolean isHovered = mouseX >= panelLeft + 15 && mouseX <= panelLeft + panelWidth - 25 &&
                    mouseY >= itemY && mouseY <= itemY + ITEM_HEIGHT &&
                    mouseY >= listTop && mouseY <= listTop + listHeight;

            boolean isSelected = (template == selectedTemplate);

            if (isHovered) {
                hoveredIndex = i;
                graphics.fill(panelLeft + 15, itemY, panelLeft + panelWidth - 25, itemY + ITEM_HEIGHT, 0x44FFFFFF);
            }

            if (isSelected) {
                // Highlight selected item
                graphics.fill(panelLeft + 15, itemY, panelLeft + panelWidth - 25, itemY + ITEM_HEIGHT, 0x664A90E2);
                graphics.fill(panelLeft + 15, itemY, panelLeft + 18, itemY + ITEM_HEIGHT, 0xFF4A90E2);
            }

            // Selected and hovered rows use white text, others light grey.
            int textColor = isSelected ? 0xFFFFFF : (isHovered ? 0xFFFFFF : 0xCCCCCC);

            String displayName = "📋 " + template.name;
            graphics.drawString(this.font, displayName, panelLeft + 20, itemY + 4, textColor);

            // The second line is drawn only for a non-empty description, and without a shadow.
            if (template.description != null && !template.description.isEmpty()) {
                String desc = "  " + template.description;
                graphics.drawString(this.font, desc, panelLeft + 20, itemY + 16, 0x888888, false);
            }
        }

        graphics.disableScissor();

        // Show selected template name
        if (selectedTemplate != null) {
            String selectedText = "Selected: " + selectedTemplate.name;
            int textWidth = this.font.width(selectedText);
            graphics.fill(centerX - textWidth / 2 - 5, panelTop + panelHeight - 70,
                    centerX + textWidth / 2 + 5, panelTop + panelHeight - 55, 0xCC000000);
            graphics.drawCenteredString(this.font, selectedText, centerX, panelTop + panelHeight - 68, 0xFF4A90E2);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left clicks inside the list's column range pick the row from hoveredIndex; clicks
        // elsewhere, or on empty list space, go on to the widgets.
        if (button == 0 && mouseX >= panelLeft + 15 && mouseX <= panelLeft + panelWidth - 25 &&
                mouseY >= listTop && mouseY <= listTop + listHeight) {
            if (hoveredIndex >= 0 && hoveredIndex < filteredTemplates.size()) {
                // Select the template (don't apply yet)
                this.selectedTemplate = filteredTemplates.get(hoveredIndex);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mouseX >= panelLeft + 10 && mouseX <= panelLeft + panelWidth - 10 &&
                mouseY >= listTop && mouseY <= listTop + listHeight) {
            if (maxScroll > 0) {
                // Each wheel notch moves one row, so a scrollY of -1 from offset 0 gives 30, and
                // the result is clamped to 0..maxScroll; when maxScroll is 0 the event passes on.
                scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - scrollY * ITEM_HEIGHT));
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened the picker, both on cancel and after a template is
        // applied.
        this.minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the picker is open.
        return false;
    }
}
