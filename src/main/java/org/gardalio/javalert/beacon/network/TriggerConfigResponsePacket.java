/*
 * Carries the server's current configuration for one trigger block to the client, together with
 * the block's unique id. On the server, of builds it from the block entity. The codec writes the
 * same fields as TriggerConfigPacket, with uniqueId inserted after the position. On the client,
 * handle copies the values into the matching block entity and then refreshes an open
 * TriggerBlockConfigScreen, showing a saved message when the answer follows a save.
 */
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
import org.gardalio.javalert.beacon.conditions.AlertCondition;
import org.gardalio.javalert.beacon.screen.TriggerBlockConfigScreen;

public record TriggerConfigResponsePacket(
        BlockPos pos, String uniqueId, double radius, String title, String message,
        String displayType, String iconType, String soundName,
        String primary, String secondary, boolean persistent,
        int duration, float volume, String actionType,
        int cooldown, boolean oneTime, String permission,
        String triggerMode, String command, String particleType,
        List<String> actions, int beamColor, boolean interactionTrigger,
        String conditionLogic, List<AlertCondition> conditions
) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
            "javalert", "trigger_config_response"
    );

    /**
     * Field order is the wire format and must match the reader below exactly. It equals
     * TriggerConfigPacket's order except for the uniqueId string right after the position.
     */
    public static final StreamCodec<FriendlyByteBuf, TriggerConfigResponsePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> {
                        buf.writeBlockPos(packet.pos);
                        // A null id goes out as an empty string, so on the client an empty
                        // uniqueId means the block had none.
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
                        buf.writeCollection(packet.conditions, AlertCondition.STREAM_CODEC::encode);
                    },
                    buf -> new TriggerConfigResponsePacket(
                            buf.readBlockPos(), buf.readUtf(), buf.readDouble(), buf.readUtf(), buf.readUtf(),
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
     * Uses the same defaults as TriggerConfigPacket, plus an empty string for a null uniqueId, so
     * a packet built by of never carries null in these fields.
     */
    public TriggerConfigResponsePacket {
        uniqueId = uniqueId != null ? uniqueId : "";
        triggerMode = triggerMode != null ? triggerMode : "ENTER";
        command = command != null ? command : "";
        particleType = particleType != null ? particleType : "default";
        actions = actions != null ? actions : Collections.emptyList();
        conditionLogic = conditionLogic != null ? conditionLogic : "AND";
        conditions = conditions != null ? conditions : Collections.emptyList();
    }

    /**
     * What the server holds for the beacon, sent when the config screen asks and after a save.
     */
    public static TriggerConfigResponsePacket of(AlertTriggerBlockEntity trigger) {
        // The trigger mode travels as the string from its name(), for example "ENTER". A null
        // mode, command, particle type or condition logic gets the same default as in the
        // constructor, while null action or condition lists are left to the constructor.
        return new TriggerConfigResponsePacket(
                trigger.getBlockPos(),
                trigger.getUniqueId(),
                trigger.getRadius(), trigger.getTitle(), trigger.getMessage(),
                trigger.getDisplayType(), trigger.getIconType(), trigger.getSoundName(),
                trigger.getPrimary(), trigger.getSecondary(), trigger.isPersistent(),
                trigger.getDuration(), trigger.getVolume(), trigger.getActionType(),
                trigger.getCooldown(), trigger.isOneTime(), trigger.getPermission(),
                trigger.getTriggerMode() != null ? trigger.getTriggerMode().name() : "ENTER",
                trigger.getCommand() != null ? trigger.getCommand() : "",
                trigger.getParticleType() != null ? trigger.getParticleType() : "default",
                trigger.getActions(),
                trigger.getBeamColor(), trigger.isInteractionTrigger(),
                trigger.getConditionLogic() != null ? trigger.getConditionLogic() : "AND",
                trigger.getConditions()
        );
    }

    @Override
    public Type<TriggerConfigResponsePacket> type() {
        return new Type<>(ID);
    }

    /**
     * Runs on the client's main thread. With no loaded level, or no AlertTriggerBlockEntity at
     * pos, the packet is dropped and no screen is touched.
     */
    public static void handle(TriggerConfigResponsePacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null) {
                BlockEntity be = mc.level.getBlockEntity(packet.pos);
                if (be instanceof AlertTriggerBlockEntity trigger) {
                    // The block entity is updated before the screen work is queued, so it already
                    // holds the new values when the screen is refreshed.
                    trigger.updateFromServer(packet);

                    // Screen handling goes through mc.execute. Only a TriggerBlockConfigScreen
                    // that is open when that task runs is refreshed; any other screen is left
                    // alone.
                    mc.execute(() -> {
                        Screen screen = mc.screen;
                        if (screen instanceof TriggerBlockConfigScreen configScreen) {
                            // Read before the refresh clears the wait: only an answer the screen
                            // did not ask for, the one that follows a Save, is a save.
                            boolean saved = configScreen.isRefreshed();
                            configScreen.refreshUI();
                            // The wait flag is cleared only after refreshUI, once the screen shows
                            // the server's values.
                            configScreen.waitingForConfig = false;

                            // An answer the screen asked for refreshes it without any status
                            // message.
                            if (saved) {
                                configScreen.showStatus("Saved successfully!", false);
                            }
                        }
                    });
                }
            }
        });
    }
}
