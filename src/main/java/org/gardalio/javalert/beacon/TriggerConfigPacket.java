/*
 * Carries a beacon's full settings from a client to the server and applies them there. encode and
 * decode must write and read the fields in the same order, as the buffer holds no field names.
 * handle runs on the server and checks that the sender has op level 2. It then writes the values
 * into the AlertTriggerBlockEntity at the given position with configureFull and sends a block
 * update so clients see the change.
 */
package org.gardalio.javalert.beacon;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class TriggerConfigPacket {
    private final BlockPos pos;
    private final double radius;
    private final String title;
    private final String message;
    private final String displayType;
    private final String iconType;
    private final String sound;
    private final String primary;
    private final String secondary;
    private final boolean persistent;
    private final int duration;
    private final float volume;
    private final String actionType;
    private final int cooldown;
    private final boolean oneTime;
    private final String permission;

    public TriggerConfigPacket(BlockPos pos, double radius, String title, String message,
                               String displayType, String iconType, String sound,
                               String primary, String secondary) {
        // The shorter form fills the extra fields with the same defaults the block entity starts
        // with.
        this(pos, radius, title, message, displayType, iconType, sound, primary, secondary,
                false, 5, 1.0f, "dismiss", 0, false, "");
    }

    public TriggerConfigPacket(BlockPos pos, double radius, String title, String message,
                               String displayType, String iconType, String sound,
                               String primary, String secondary, boolean persistent,
                               int duration, float volume, String actionType,
                               int cooldown, boolean oneTime, String permission) {
        this.pos = pos;
        this.radius = radius;
        this.title = title;
        this.message = message;
        this.displayType = displayType;
        this.iconType = iconType;
        this.sound = sound;
        this.primary = primary;
        this.secondary = secondary;
        this.persistent = persistent;
        this.duration = duration;
        this.volume = volume;
        this.actionType = actionType;
        this.cooldown = cooldown;
        this.oneTime = oneTime;
        this.permission = permission;
    }

    public static void encode(TriggerConfigPacket pkt, FriendlyByteBuf buf) {
        // The order here is the wire format; adding or moving a field means changing decode in the
        // same way.
        buf.writeBlockPos(pkt.pos);
        buf.writeDouble(pkt.radius);
        buf.writeUtf(pkt.title);
        buf.writeUtf(pkt.message);
        buf.writeUtf(pkt.displayType);
        buf.writeUtf(pkt.iconType);
        buf.writeUtf(pkt.sound);
        buf.writeUtf(pkt.primary);
        buf.writeUtf(pkt.secondary);
        buf.writeBoolean(pkt.persistent);
        buf.writeInt(pkt.duration);
        buf.writeFloat(pkt.volume);
        buf.writeUtf(pkt.actionType);
        buf.writeInt(pkt.cooldown);
        buf.writeBoolean(pkt.oneTime);
        buf.writeUtf(pkt.permission);
    }

    public static TriggerConfigPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so these reads follow the order in which encode
        // wrote the fields.
        return new TriggerConfigPacket(
                buf.readBlockPos(), buf.readDouble(),
                buf.readUtf(), buf.readUtf(), buf.readUtf(),
                buf.readUtf(), buf.readUtf(),
                buf.readUtf(), buf.readUtf(),
                buf.readBoolean(), buf.readInt(), buf.readFloat(),
                buf.readUtf(), buf.readInt(), buf.readBoolean(), buf.readUtf()
        );
    }

    public static void handle(TriggerConfigPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The queued task reads and writes the world on the main server thread rather than on the
        // network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Non-operators are ignored without any reply.
            if (!player.hasPermissions(2)) return;
            Level level = player.level();
            // The lookup uses the sender's own level, so a position in another dimension finds
            // nothing or a different block.
            BlockEntity blockEntity = level.getBlockEntity(pkt.pos);
            // Anything other than a trigger entity at the position, including an empty block, is
            // ignored.
            if (blockEntity instanceof AlertTriggerBlockEntity trigger) {
                trigger.configureFull(
                        pkt.radius, pkt.title, pkt.message, pkt.displayType,
                        pkt.iconType, pkt.sound, pkt.primary, pkt.secondary,
                        pkt.persistent, pkt.duration, pkt.volume, pkt.actionType,
                        pkt.cooldown, pkt.oneTime, pkt.permission
                );
                level.sendBlockUpdated(pkt.pos, trigger.getBlockState(), trigger.getBlockState(), 3);
            }
        });
        // Called at once, outside the queued task, so the packet counts as handled even if the
        // queued work returns early.
        ctx.get().setPacketHandled(true);
    }
}
