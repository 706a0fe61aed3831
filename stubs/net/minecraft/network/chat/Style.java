// Stand-in for Minecraft's Style (the game is not available here): the colour of a text.
package net.minecraft.network.chat;

public record Style(TextColor color) {
    public static final Style EMPTY = new Style(null);

    public TextColor getColor() { return color; }
}
