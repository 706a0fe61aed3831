/*
 * Asks the server to resend one trigger block's configuration, with only the block position on the
 * wire. The server reloads the block entity's configuration, reloads it again about 100
 * milliseconds later on the server thread, and then answers with a TriggerConfigResponsePacket
 * built from that block entity.
 */
package org.gardalio.javalert.beacon.network;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;
import org.gardalio.javalert.beacon.data.TriggerBlockDataManager;

public record RequestConfigPacket(BlockPos pos) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("javalert", "request_config");

    /**
     * The wire form is only the position, written and read as one BlockPos.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestConfigPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> buf.writeBlockPos(packet.pos()),
                    buf -> new RequestConfigPacket(buf.readBlockPos())
            );

    @Override
    public Type<RequestConfigPacket> type() {
        return new CustomPacketPayload.Type<>(ID);
    }

    /**
     * Runs on the server's main thread through enqueueWork. A sender that is not a server player
     * gets no answer, and neither does a position without an AlertTriggerBlockEntity.
     */
    public static void handle(RequestConfigPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            if (player instanceof ServerPlayer serverPlayer) {
                BlockEntity be = serverPlayer.level().getBlockEntity(packet.pos());
                if (!(be instanceof AlertTriggerBlockEntity trigger)) return;

                // Cached data for this block is cleared by its unique id before the reload; a
                // block without an id skips this step.
                if (trigger.getUniqueId() != null) {
                    TriggerBlockDataManager.clearCacheForBlock(trigger.getUniqueId());
                }

                trigger.forceReloadConfig();

                // Short pause off the server thread, then reload the configuration a second time on it
                Util.backgroundExecutor().execute(() -> {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupted sleep sets the interrupt flag again and still goes on to
                        // reload and answer.
                        Thread.currentThread().interrupt();
                    }

                    serverPlayer.getServer().execute(() -> {
                        trigger.forceReloadConfig();

                        serverPlayer.connection.send(TriggerConfigResponsePacket.of(trigger));
                    });
                });
            }
        });
    }
}
