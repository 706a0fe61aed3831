/*
 * Lets the player edit a command in a larger panel, showing matching entries from a fixed command
 * list as clickable suggestions beside a read-only list of placeholders. Text typed in
 * commandInput goes through onCommandChanged into updateSuggestions, which refills
 * filteredSuggestions and resets the keyboard selection. render and mouseClicked both lay out the
 * first eight of those entries on the same 20 px rows. Apply copies the text into the EditBox
 * passed in by the caller and returns to the parent, whereas Cancel returns without touching it.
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

public class CommandHelperScreen extends Screen {
    private static final int PANEL_WIDTH = 600;
    private static final int PANEL_HEIGHT = 400;

    private final Screen parent;
    /**
     * The calling screen's box; when it is null, Apply only closes.
     */
    private final EditBox commandBox;
    private EditBox commandInput;
    private EditBox placeholderInfo;
    private List<String> suggestions = new ArrayList<>();
    private List<String> filteredSuggestions = new ArrayList<>();
    /**
     * Index into filteredSuggestions chosen by keyboard, or -1 for none.
     */
    private int selectedSuggestion = -1;
    /**
     * Holds the typed text outside the widget, because init rebuilds commandInput and seeds it
     * from this field.
     */
    private String currentCommand = "";

    /**
     * Order matters: an empty input shows the first ten entries, and every filtered view keeps
     * this order.
     */
    private static final List<String> COMMAND_SUGGESTIONS = List.of(
        "give",
        "give %player%",
        "give %player% minecraft:diamond",
        "give %player% minecraft:diamond 1",
        "tp",
        "tp %player%",
        "tp %player% %x% %y% %z%",
        "effect",
        "effect give %player%",
        "effect give %player% minecraft:speed",
        "effect give %player% minecraft:speed 30",
        "gamemode",
        "gamemode creative %player%",
        "gamemode survival %player%",
        "tellraw",
        "tellraw %player%",
        "tellraw %player% {\"text\":\"%message%\"}",
        "title",
        "title %player% title",
        "title %player% title {\"text\":\"%title%\"}",
        "playsound",
        "playsound minecraft:entity.player.levelup master %player%",
        "summon",
        "summon minecraft:firework_rocket %x% %y% %z%",
        "setblock",
        "setblock %x% %y% %z%",
        "setblock %x% %y% %z% minecraft:redstone_block",
        "fill",
        "fill %x% %y% %z%",
        "fill %x% %y% %z% %x% %y% %z% minecraft:air",
        "execute",
        "execute as %player%",
        "execute as %player% run",
        "execute as %player% run give @s minecraft:diamond",
        "scoreboard",
        "scoreboard objectives add",
        "scoreboard players set %player%",
        "weather",
        "weather clear",
        "weather rain",
        "weather thunder",
        "time",
        "time set day",
        "time set night",
        "time set 0",
        "difficulty",
        "difficulty easy",
        "difficulty normal",
        "difficulty hard",
        "gamerule",
        "gamerule keepInventory true",
        "gamerule doDaylightCycle false",
        "kill",
        "kill @e[type=minecraft:zombie]",
        "clear",
        "clear %player%",
        "clear %player% minecraft:dirt"
    );

    /**
     * Display strings only; nothing in this screen substitutes the placeholders.
     */
    private static final List<String> PLACEHOLDERS = List.of(
        "%player% - Player name",
        "%x% - Beacon X coordinate",
        "%y% - Beacon Y coordinate",
        "%z% - Beacon Z coordinate",
        "%title% - Alert title",
        "%message% - Alert message"
    );

    public CommandHelperScreen(Screen parent, EditBox commandBox) {
        super(Component.literal("Command Helper"));
        this.parent = parent;
        this.commandBox = commandBox;
        // The helper opens with whatever text the caller's box already holds.
        this.currentCommand = commandBox != null ? commandBox.getValue() : "";
    }

    @Override
    protected void init() {
        int centerX = width / 2;
        int panelLeft = centerX - PANEL_WIDTH / 2;
        int panelTop = (height - PANEL_HEIGHT) / 2;

        commandInput = new EditBox(font, panelLeft + 15, panelTop + 50,
                PANEL_WIDTH - 30, 25, Component.literal("Command"));
        // The limit is raised before setValue, since EditBox cuts a value down to its current
        // limit.
        commandInput.setMaxLength(200);
        commandInput.setValue(currentCommand);
        // The responder fires on edits and keeps currentCommand and the suggestions in step with
        // the text.
        commandInput.setResponder(this::onCommandChanged);
        addRenderableWidget(commandInput);

        // Placeholder info (using EditBox as read-only text display)
        placeholderInfo = new EditBox(font, panelLeft + 15, panelTop + 85,
                PANEL_WIDTH - 30, 80, Component.literal("Placeholders"));
        // Raised before setValue for the same reason, since the joined list runs to several lines.
        placeholderInfo.setMaxLength(1000);
        placeholderInfo.setValue(String.join("\n", PLACEHOLDERS));
        placeholderInfo.setEditable(false);
        addRenderableWidget(placeholderInfo);

        // setValue ran before the responder was attached, so the first suggestion list is built
        // here.
        updateSuggestions(currentCommand);

        // The buttons sit 40 px above the panel bottom; Apply starts 80 px left of centre, and
        // Clear and Cancel follow at 90 px steps.
        int bottomY = panelTop + PANEL_HEIGHT - 40;
        addRenderableWidget(Button.builder(Component.literal("Apply"), btn -> applyCommand())
                .bounds(centerX - 80, bottomY, 80, 25)
                .build());

        addRenderableWidget(Button.builder(Component.literal("Clear"), btn -> clearCommand())
                .bounds(centerX + 10, bottomY, 80, 25)
                .build());

        addRenderableWidget(Button.builder(Component.literal("Cancel"), btn -> onClose())
                .bounds(centerX + 100, bottomY, 80, 25)
                .build());

        addRenderableWidget(Button.builder(Component.literal("?"), btn -> showHelp())
                .bounds(panelLeft + PANEL_WIDTH - 40, panelTop + 10, 30, 25)
                .tooltip(Tooltip.create(
                    Component.literal("Show command help")))
                .build());
    }

    private void onCommandChanged(String command) {
        currentCommand = command;
        updateSuggestions(command);
    }

    private void updateSuggestions(String command) {
        // Matching ignores case and surrounding spaces.
        String lower = command.toLowerCase().trim();

        if (lower.isEmpty()) {
            // Empty input shows the first ten entries: the give, tp and first three effect lines.
            filteredSuggestions = new ArrayList<>(COMMAND_SUGGESTIONS.subList(0, Math.min(10, COMMAND_SUGGESTIONS.size())));
        } else {
            // Keeps entries that hold the text anywhere, ignoring case, up to 15 in list order.
            filteredSuggestions = COMMAND_SUGGESTIONS.stream()
                    .filter(s -> s.toLowerCase().startsWith(lower) || s.toLowerCase().contains(lower))
                    .limit(15)
                    .collect(Collectors.toList());

            // Fallback on the first word only: for "give xyz" no entry holds the whole text, so
            // entries containing "give" are kept, including the effect give and execute lines, up
            // to 10.
            if (filteredSuggestions.isEmpty()) {
                filteredSuggestions = COMMAND_SUGGESTIONS.stream()
                        .filter(s -> s.toLowerCase().contains(lower.split(" ")[0]))
                        .limit(10)
                        .collect(Collectors.toList());
            }
        }

        // The selection is reset on every refresh, so an old index is not carried into the new
        // list.
        selectedSuggestion = -1;
    }

    private void applyCommand() {
        if (commandBox != null && commandInput != null) {
            // Only this path writes back to the caller's box; Cancel and other closes leave it as
            // it was.
            commandBox.setValue(commandInput.getValue());
        }
        onClose();
    }

    private void clearCommand() {
        if (commandInput != null) {
            commandInput.setValue("");
            currentCommand = "";
            updateSuggestions("");
        }
    }

    private void showHelp() {
        // The help goes to the player's chat, so nothing shows when there is no player; the §
        // codes set the chat colours.
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.literal(
                    "§6Command Help:\n" +
                    "§7- Use placeholders: %player%, %x%, %y%, %z%, %title%, %message%\n" +
                    "§7- Commands execute as console with OP level 4\n" +
                    "§7- Examples:\n" +
                    "§a  give %player% minecraft:diamond 1\n" +
                    "§a  tp %player% %x% %y% %z%\n" +
                    "§a  effect give %player% minecraft:speed 30 1"
            ), false);
        }
    }

    private void insertSuggestion(String suggestion) {
        if (commandInput != null) {
            commandInput.setValue(suggestion);
            // The cursor moves to the end, so typing continues after the inserted text.
            commandInput.setCursorPosition(suggestion.length());
            // Recomputing narrows the list to entries that contain the chosen text, such as longer
            // forms of the same command.
            updateSuggestions(suggestion);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int centerX = width / 2;
        int panelLeft = centerX - PANEL_WIDTH / 2;
        int panelTop = (height - PANEL_HEIGHT) / 2;

        graphics.fill(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + PANEL_HEIGHT, 0xF0000000);
        graphics.fill(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + 1, 0xFF4A90E2);
        graphics.fill(panelLeft, panelTop + PANEL_HEIGHT - 1, panelLeft + PANEL_WIDTH, panelTop + PANEL_HEIGHT, 0xFF4A90E2);
        graphics.fill(panelLeft, panelTop, panelLeft + 1, panelTop + PANEL_HEIGHT, 0xFF4A90E2);
        graphics.fill(panelLeft + PANEL_WIDTH - 1, panelTop, panelLeft + PANEL_WIDTH, panelTop + PANEL_HEIGHT, 0xFF4A90E2);
        // The widgets are drawn after the panel, so it does not cover them.
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawCenteredString(font, "Command Helper", centerX, panelTop + 15, 0xFFFFFF);
        graphics.drawCenteredString(font, "Type a command and see suggestions below", centerX, panelTop + 30, 0xAAAAAA);

        // The count covers the whole filtered list, which can hold up to 15 entries while only
        // eight rows are drawn.
        graphics.drawString(font, "Suggestions (" + filteredSuggestions.size() + "):", panelLeft + 15, panelTop + 175, 0xFFFFAA00);

        int suggestionY = panelTop + 195;
        // Eight 20 px rows starting at panelTop + 195 end at panelTop + 355, just above the
        // examples at 360.
        int maxSuggestions = Math.min(filteredSuggestions.size(), 8);
        int suggestionHeight = 20;

        for (int i = 0; i < maxSuggestions; i++) {
            String suggestion = filteredSuggestions.get(i);
            int y = suggestionY + i * suggestionHeight;

            // These row bounds must match those in mouseClicked, or the highlight and the click
            // target would differ.
            boolean isHovered = mouseX >= panelLeft + 15 && mouseX <= panelLeft + PANEL_WIDTH - 15 &&
                               mouseY >= y && mouseY <= y + suggestionHeight;

            boolean isSelected = i == selectedSuggestion;

            if (isHovered || isSelected) {
                graphics.fill(panelLeft + 15, y,
                            panelLeft + PANEL_WIDTH - 15, y + suggestionHeight, 0x664A90E2);
            }

            // Selected and hovered rows both get the brighter text.
            int color = isSelected ? 0xFFFFFF : (isHovered ? 0xFFFFFF : 0xCCCCCC);
            graphics.drawString(font, "→ " + suggestion, panelLeft + 20, y + 5, color);
        }

        int exampleY = panelTop + 360;
        graphics.drawString(font, "Examples:", panelLeft + 15, exampleY, 0xFFFFAA00);
        graphics.drawString(font, "give %player% minecraft:diamond 1", panelLeft + 20, exampleY + 15, 0x88CC88);
        graphics.drawString(font, "tp %player% %x% %y% %z%", panelLeft + 20, exampleY + 30, 0x88CC88);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the primary button picks suggestions; other buttons, and clicks outside the rows,
        // go to the widgets.
        if (button == 0) {
            int centerX = width / 2;
            int panelLeft = centerX - PANEL_WIDTH / 2;
            int panelTop = (height - PANEL_HEIGHT) / 2;

            int suggestionY = panelTop + 195;
            int suggestionHeight = 20;
            for (int i = 0; i < Math.min(filteredSuggestions.size(), 8); i++) {
                int y = suggestionY + i * suggestionHeight;
                // Neighbouring rows share their edge pixel, so a click on the border matches the
                // upper row first.
                if (mouseX >= panelLeft + 15 && mouseX <= panelLeft + PANEL_WIDTH - 15 &&
                    mouseY >= y && mouseY <= y + suggestionHeight) {
                    insertSuggestion(filteredSuggestions.get(i));
                    return true;
                }
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // These keys are only intercepted while the command field has focus.
        if (commandInput != null && commandInput.isFocused()) {
            if (keyCode == 265) {
                // Moves the selection up, stopping at -1, which means none.
                selectedSuggestion = Math.max(-1, selectedSuggestion - 1);
                return true;
            }
            if (keyCode == 264) {
                // Moves the selection down, capped at the last filtered entry even when that lies
                // past the eight drawn rows.
                selectedSuggestion = Math.min(filteredSuggestions.size() - 1, selectedSuggestion + 1);
                return true;
            }
            // Inserts the selected entry, or the first suggestion when nothing is selected; with
            // an empty list the key falls through to the default handling.
            if (keyCode == 258) {
                if (selectedSuggestion >= 0 && selectedSuggestion < filteredSuggestions.size()) {
                    insertSuggestion(filteredSuggestions.get(selectedSuggestion));
                    return true;
                } else if (!filteredSuggestions.isEmpty()) {
                    insertSuggestion(filteredSuggestions.get(0));
                    return true;
                }
            }
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        // Returns to the parent without applying the text.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game is not paused while the helper is open.
        return false;
    }
}
