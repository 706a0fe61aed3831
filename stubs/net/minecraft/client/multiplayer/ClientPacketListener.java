// Stand-in for Minecraft's ClientPacketListener (the game is not available here): the client's
// end of the connection; a payload sent here reaches the server's handler for the local player.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }

    public void send(CustomPacketPayload payload) {
        PayloadRegistrar.deliver(payload, false, serverPlayer);
    }
}
