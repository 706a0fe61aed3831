/*
 * Lets the player switch a fixed set of prank action ids on or off. It works on a private copy of
 * the given list and passes that copy to the callback only when Done is pressed. Each toggle edits
 * the copy and re-runs init, which rebuilds every button so its [ON]/[OFF] label matches. Any
 * other way of closing returns to the back screen without calling the callback.
 */
package org.gardalio.javalert.beacon.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PrankActionsPickerScreen extends Screen {
    private final Screen back;
    private final List<String> currentActions;
    private final Consumer<List<String>> onSelect;

    /**
     * List order sets the button order, top to bottom from y 50 in 25 px steps. Only the id
     * strings are stored in the action list.
     */
    private static final List<PrankAction> AVAILABLE_ACTIONS = List.of(
        new PrankAction("lightning", "Fake Lightning", "Spawns visual-only lightning"),
        new PrankAction("poison", "Poison", "Applies Poison effect for 5s"),
        new PrankAction("levitation", "Levitation", "Applies Levitation effect for 3s"),
        new PrankAction("blindness", "Blindness", "Applies Blindness effect for 5s"),
        new PrankAction("give_diamond", "Give Diamond", "Gives a diamond to the player"),
        new PrankAction("fake_explosion", "Fake Explosion", "Spawns an explosion that does no damage")
    );

    private record PrankAction(String id, String name, String description) {}

    public PrankActionsPickerScreen(Screen back, List<String> currentActions, Consumer<List<String>> onSelect) {
        super(Component.literal("Prank Actions"));
        this.back = back;
        // Copying means toggles do not touch the caller's list before Done.
        this.currentActions = new ArrayList<>(currentActions);
        this.onSelect = onSelect;
    }

    @Override
    protected void init() {
        int centerX = width / 2;
        int y = 50;

        for (PrankAction action : AVAILABLE_ACTIONS) {
            boolean active = currentActions.contains(action.id());

            addRenderableWidget(Button.builder(
                Component.literal(action.name() + (active ? " [ON]" : " [OFF]")),
                btn -> {
                    if (currentActions.contains(action.id())) {
                        // remove(Object) drops only the first matching id. If the given list held
                        // an id twice, one click leaves it present and the button still shows
                        // [ON].
                        currentActions.remove(action.id());
                    } else {
                        currentActions.add(action.id());
                    }
                    // Re-initialising clears all widgets and runs init again, which rebuilds the
                    // buttons with labels read from the updated list.
                    this.init(minecraft, width, height);
                })
                .bounds(centerX - 100, y, 200, 20).build());

            y += 25;
        }

        addRenderableWidget(Button.builder(Component.literal("Done"), btn -> {
            // The working copy itself is passed to the callback, not a further copy.
            onSelect.accept(currentActions);
            onClose();
        }).bounds(centerX - 100, height - 40, 200, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 20, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(back);
    }
}
