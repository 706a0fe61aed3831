// Stand-in for Minecraft's CycleButton (the game is not available here): a click moves to the
// next value.
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final Function<T, Tooltip> tooltipSupplier;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, T value,
                        Function<T, Component> valueStringifier, Function<T, Tooltip> tooltipSupplier, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.empty());
        this.name = name;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.tooltipSupplier = tooltipSupplier;
        this.onValueChange = onValueChange;
        setValue(value);
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier) { return new Builder<>(valueStringifier); }

    public static Builder<Boolean> booleanBuilder(Component on, Component off) {
        return new Builder<Boolean>(b -> b ? on : off).withValues(true, false);
    }

    public T getValue() { return value; }

    public void setValue(T value) {
        this.value = value;
        Component shown = valueStringifier.apply(value);
        // The game drops the name only when the builder asks to show the value alone, and keeps
        // styling; this stub drops it when the name is empty and flattens both to plain text.
        setMessage(name.getString().isEmpty() ? shown : Component.literal(name.getString() + ": " + shown.getString()));
        if (tooltipSupplier != null) {
            setTooltip(tooltipSupplier.apply(value));
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Always steps forward, wrapping from the last value to the first; the game steps back
        // instead when Shift is held.
        setValue(values.get((values.indexOf(value) + 1) % values.size()));
        onValueChange.onValueChange(this, value);
    }

    @Override protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private T initialValue;
        private Function<T, Tooltip> tooltipSupplier;

        Builder(Function<T, Component> valueStringifier) { this.valueStringifier = valueStringifier; }

        @SafeVarargs
        public final Builder<T> withValues(T... values) { return withValues(List.of(values)); }

        public Builder<T> withValues(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public Builder<T> withInitialValue(T value) {
            this.initialValue = value;
            return this;
        }

        public Builder<T> withTooltip(Function<T, Tooltip> tooltipSupplier) {
            this.tooltipSupplier = tooltipSupplier;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name) {
            return create(x, y, width, height, name, (button, value) -> {});
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            T value = initialValue != null ? initialValue : values.get(0);
            return new CycleButton<>(x, y, width, height, name, values, value, valueStringifier, tooltipSupplier, onValueChange);
        }
    }
}
