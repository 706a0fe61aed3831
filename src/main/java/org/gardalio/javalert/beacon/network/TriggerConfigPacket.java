/*
 * Carries a complete trigger configuration from the client to the server and applies it there. The
 * codec writes every field in declaration order and reads them back in the same order. The compact
 * constructor fills defaults for the later, optional fields. handle checks the sender's permission
 * level and then passes every value to configureFull on the block entity at the given position.
 */
package org.gardalio.javalert.beacon.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import org.gardalio.javalert.beacon.conditions.AlertCondition;

/**
 * title, message and the other strings before triggerMode get no default in the compact
 * constructor, so they must be non-null by the time the codec writes them.
 */
public record TriggerConfigPacket(
        BlockPos pos, double radius, String title, String message,
        String displayType, String iconType, String soundName,
        String primary, String secondary, boolean persistent,
        int duration, float volume, String actionType,
        int cooldown, boolean oneTime, String permission,
        String triggerMode, String command, String particleType,
        List<String> actions, int beamColor, boolean interactionTrigger,
        String conditionLogic, List<AlertCondition> conditions
) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("javalert", "trigger_config");
    
    /**
     * The buffer holds no field names, so the writer here and the reader below must keep exactly
     * the same order and types. A field added or moved in only one of them shifts every value
     * after it.
     */
    public static final StreamCodec<FriendlyByteBuf, TriggerConfigPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeBlockPos(packet.pos);
                buf.writeDouble(packet.radius);
                buf.writeUtf(packet.title); buf.writeUtf(packet.message);
                buf.writeUtf(packet.displayType); buf.writeUtf(packet.iconType);
                buf.writeUtf(packet.soundName); buf.writeUtf(packet.primary);
                buf.writeUtf(packet.secondary); buf.writeBoolean(packet.persistent);
                buf.writeInt(packet.duration); buf.writeFloat(packet.volume);
                buf.writeUtf(packet.actionType); buf.writeInt(packet.cooldown);
                buf.writeBoolean(packet.oneTime); buf.writeUtf(packet.permission);
                buf.writeUtf(packet.triggerMode); buf.writeUtf(packet.command);
                buf.writeUtf(packet.particleType);
                // Each list goes out as a length followed by its elements, strings through
                // writeUtf and conditions through AlertCondition's own codec, and is read back
                // into a new ArrayList.
                buf.writeCollection(packet.actions, FriendlyByteBuf::writeUtf);
                buf.writeInt(packet.beamColor); buf.writeBoolean(packet.interactionTrigger);
                buf.writeUtf(packet.conditionLogic);
                buf.writeCollection(packet.conditions, AlertCondition.STREAM_CODEC::encode);
            },
            buf -> new TriggerConfigPacket(
                    buf.readBlockPos(), buf.readDouble(), buf.readUtf(), buf.readUtf(),
                    buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf(),
                    buf.readUtf(), buf.readBoolean(), buf.readInt(), buf.readFloat(),
                    buf.readUtf(), buf.readInt(), buf.readBoolean(), buf.readUtf(),
                    buf.readUtf(), buf.readUtf(), buf.readUtf(),
                    buf.readCollection(ArrayList::new, FriendlyByteBuf::readUtf),
                    buf.readInt(), buf.readBoolean(), buf.readUtf(),
                    buf.readCollection(ArrayList::new, AlertCondition.STREAM_CODEC::decode)
            )
    );

    /**
     * A null triggerMode, command, particleType, actions, conditionLogic or conditions becomes
     * "ENTER", "", "default", an empty list, "AND" or an empty list. Those empty lists are
     * immutable, so callers must not add to them.
     */
    public TriggerConfigPacket {
        triggerMode = triggerMode != null ? triggerMode : "ENTER";
        command = command != null ? command : "";
        particleType = particleType != null ? particleType : "default";
        actions = actions != null ? actions : Collections.emptyList();
        conditionLogic = conditionLogic != null ? conditionLogic : "AND";
        conditions = conditions != null ? conditions : Collections.emptyList();
    }

    @Override
    public Type<TriggerConfigPacket> type() {
        return new Type<>(ID);
    }

    public static void handle(TriggerConfigPacket packet, IPayloadContext ctx) {
        // The work runs on the server's main thread, so the block entity is read and changed
        // there.
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            if (player instanceof ServerPlayer serverPlayer) {
                // Senders below permission level 2, the vanilla operator level, are ignored
                // without a reply, and so are positions that hold no AlertTriggerBlockEntity.
                if (!serverPlayer.hasPermissions(2)) return;

                BlockEntity be = serverPlayer.level().getBlockEntity(packet.pos);
                if (!(be instanceof AlertTriggerBlockEntity trigger)) return;

                // Every packet field except pos is passed on, in the same order as the record
                // components.
                trigger.configureFull(packet.radius, packet.title, packet.message,
                        packet.displayType, packet.iconType, packet.soundName,
                        packet.primary, packet.secondary, packet.persistent,
                        packet.duration, packet.volume, packet.actionType,
                        packet.cooldown, packet.oneTime, packet.permission,
                        packet.triggerMode, packet.command, packet.particleType,
                        packet.actions, packet.beamColor,
                        packet.interactionTrigger, packet.conditionLogic, packet.conditions);
                // The server answers with what it now holds: the client's copy takes it, and a
                // config screen still open shows "Saved successfully!".
                serverPlayer.connection.send(TriggerConfigResponsePacket.of(trigger));
            }
        });
    }
}
