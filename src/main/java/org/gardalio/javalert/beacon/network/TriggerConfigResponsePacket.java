package org.gardalio.javalert.beacon.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;
import org.gardalio.javalert.beacon.screen.TriggerBlockConfigScreen;

public record TriggerConfigResponsePacket(
        BlockPos pos, String uniqueId, double radius, String title, String message,
        String displayType, String iconType, String soundName,
        String primary, String secondary, boolean persistent,
        int duration, float volume, String actionType,
        int cooldown, boolean oneTime, String permission,
        String triggerMode, String command, String particleType,
        List<String> actions, int beamColor, boolean interactionTrigger,
        String conditionLogic
) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
            "javalert", "trigger_config_response"
    );

    public static final StreamCodec<FriendlyByteBuf, TriggerConfigResponsePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> {
                        buf.writeBlockPos(packet.pos);
                        buf.writeUtf(packet.uniqueId != null ? packet.uniqueId : "");
                        buf.writeDouble(packet.radius);
                        buf.writeUtf(packet.title); buf.writeUtf(packet.message);
                        buf.writeUtf(packet.displayType); buf.writeUtf(packet.iconType);
                        buf.writeUtf(packet.soundName); buf.writeUtf(packet.primary);
                        buf.writeUtf(packet.secondary); buf.writeBoolean(packet.persistent);
                        buf.writeInt(packet.duration); buf.writeFloat(packet.volume);
                        buf.writeUtf(packet.actionType); buf.writeInt(packet.cooldown);
                        buf.writeBoolean(packet.oneTime); buf.writeUtf(packet.permission);
                        buf.writeUtf(packet.triggerMode);
                        buf.writeUtf(packet.command);
                        buf.writeUtf(packet.particleType);
                        buf.writeCollection(packet.actions, FriendlyByteBuf::writeUtf);
                        buf.writeInt(packet.beamColor);
                        buf.writeBoolean(packet.interactionTrigger);
                        buf.writeUtf(packet.conditionLogic);
                    },
                    buf -> new TriggerConfigResponsePacket(
                            buf.readBlockPos(), buf.readUtf(), buf.readDouble(), buf.readUtf(), buf.readUtf(),
                            buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf(),
                            buf.readUtf(), buf.readBoolean(), buf.readInt(), buf.readFloat(),
                            buf.readUtf(), buf.readInt(), buf.readBoolean(), buf.readUtf(),
                            buf.readUtf(), buf.readUtf(), buf.readUtf(),
                            buf.readCollection(ArrayList::new, FriendlyByteBuf::readUtf),
                            buf.readInt(), buf.readBoolean(), buf.readUtf()
                    )
            );

    public TriggerConfigResponsePacket {
        uniqueId = uniqueId != null ? uniqueId : "";
        triggerMode = triggerMode != null ? triggerMode : "ENTER";
        command = command != null ? command : "";
        particleType = particleType != null ? particleType : "default";
        actions = actions != null ? actions : Collections.emptyList();
        conditionLogic = conditionLogic != null ? conditionLogic : "AND";
    }

    @Override
    public Type<TriggerConfigResponsePacket> type() {
        return new Type<>(ID);
    }

    public static void handle(TriggerConfigResponsePacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null) {
                BlockEntity be = mc.level.getBlockEntity(packet.pos);
                if (be instanceof AlertTriggerBlockEntity trigger) {
                    trigger.updateFromServer(packet);

                    mc.execute(() -> {
                        Screen screen = mc.screen;
                        if (screen instanceof TriggerBlockConfigScreen configScreen) {
                            configScreen.refreshUI();
                            configScreen.waitingForConfig = false;

                            if (configScreen.isRefreshing()) {
                                configScreen.showStatus("Saved successfully!", false);
                            }
                        }
                    });
                }
            }
        });
    }
}
