// Stand-in for Minecraft's ServerGamePacketListenerImpl (the game is not available here): the
// server's end of a player's connection. The local player's payloads reach the client's
// handlers; what another player receives is printed with its name.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (isLocal(mc)) {
            PayloadRegistrar.deliver(payload, true, mc.player);
        } else {
            host.Out.print("to " + player.getName().getString(), payload.toString());
        }
    }

    /** A game packet: the local client's copy of a block entity loads its data, as the game's default does. */
    public void send(Packet<?> packet) {
        Minecraft mc = Minecraft.getInstance();
        if (isLocal(mc)) {
            if (packet instanceof ClientboundBlockEntityDataPacket data) {
                BlockEntity copy = mc.level.getBlockEntity(data.getPos());
                if (copy != null) copy.loadWithComponents(data.getTag(), null);
            }
        } else {
            host.Out.print("to " + player.getName().getString(), packet.getClass().getSimpleName());
        }
    }

    /** Whether this connection's player is the one the local client plays. */
    private boolean isLocal(Minecraft mc) {
        return mc.player != null && mc.player.getUUID().equals(player.getUUID());
    }
}
