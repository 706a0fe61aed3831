// Stand-in for Minecraft's Packet (the game is not available here).
package net.minecraft.network.protocol;

public interface Packet<T extends PacketListener> {
}
