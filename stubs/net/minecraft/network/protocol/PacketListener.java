// Stand-in for Minecraft's PacketListener (the game is not available here).
package net.minecraft.network.protocol;

public interface PacketListener {
}
