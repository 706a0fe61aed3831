// Stand-in for Minecraft's TextColor (the game is not available here).
package net.minecraft.network.chat;

public record TextColor(int value) {
    public int getValue() { return value; }
}
