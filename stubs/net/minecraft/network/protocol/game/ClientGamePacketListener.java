// Stand-in for Minecraft's ClientGamePacketListener (the game is not available here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
