/*
 * Offers eight fixed beam colours as stacked buttons. Picking one hands its 24-bit RGB value to
 * the onSelect callback and then returns to the back screen, while Back returns without calling
 * it.
 */
package org.gardalio.javalert.beacon.screen;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BeamColorPickerScreen extends Screen {
    private final Screen back;
    private final Consumer<Integer> onSelect;

    private record ColorOption(String name, int color) {}

    private static final List<ColorOption> COLORS = List.of(
        new ColorOption("White", 0xFFFFFF),
        new ColorOption("Red", 0xFF0000),
        new ColorOption("Green", 0x00FF00),
        new ColorOption("Blue", 0x0000FF),
        new ColorOption("Yellow", 0xFFFF00),
        new ColorOption("Purple", 0xFF00FF),
        new ColorOption("Cyan", 0x00FFFF),
        new ColorOption("Orange", 0xFFAA00)
    );

    public BeamColorPickerScreen(Screen back, Consumer<Integer> onSelect) {
        super(Component.literal("Beam Color"));
        this.back = back;
        this.onSelect = onSelect;
    }

    @Override
    protected void init() {
        int centerX = width / 2;
        int y = 30;

        for (ColorOption option : COLORS) {
            addRenderableWidget(Button.builder(Component.literal(option.name()), btn -> {
                // The callback runs before onClose, while this picker is still the current screen.
                onSelect.accept(option.color());
                onClose();
            }).bounds(centerX - 100, y, 200, 20).build());
            // Buttons stack 21 px apart from y 30, so the eight options end at y 197, above Back even
            // at the default scaled height of 240.
            y += 21;
        }

        // Back is anchored to the bottom of the screen rather than to the colour stack, so its
        // position follows the window height.
        addRenderableWidget(Button.builder(Component.literal("Back"), btn -> onClose())
                .bounds(centerX - 100, height - 40, 200, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the title sits above the background and buttons.
        graphics.drawCenteredString(font, title, width / 2, 20, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(back);
        }
    }
}
