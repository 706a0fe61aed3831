// Stand-in for Minecraft's Holder (the game is not available here).
package net.minecraft.core;

public interface Holder<T> {
    String getRegisteredName();
}
