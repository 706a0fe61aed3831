// Stand-in for Minecraft's StreamEncoder (the game is not available here).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
