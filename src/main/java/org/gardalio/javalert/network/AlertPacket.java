/*
 * Carries one alert from server to client as fourteen fields. STREAM_CODEC writes them in
 * declaration order and reads them back in that same order. On the client, handle then picks a
 * presentation from displayType and may play a sound. The writer and reader must stay in lockstep:
 * adding, removing or reordering a field in one but not the other shifts every later value.
 */
package org.gardalio.javalert.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.gardalio.javalert.Javalert;
import org.gardalio.javalert.screen.AlertScreen;
import org.gardalio.javalert.screen.DocumentationScreen;

/**
 * Server-to-client alert. Every caller leaves reservedFlag false and the five reserved strings
 * empty; they are carried as they are.
 */
public record AlertPacket(
        String message, String title, String iconType, boolean playSound, String displayType,
        String primaryButton, String secondaryButton, String soundName,
        boolean reservedFlag, String reserved1, String reserved2, String reserved3,
        String reserved4, String reserved5
) implements CustomPacketPayload {

    /**
     * ID names the channel both sides register the payload under; TYPE wraps it and is what type()
     * reports.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(Javalert.MODID, "alert");
    public static final Type<AlertPacket> TYPE = new Type<>(ID);

    /**
     * Each string goes out with a length prefix and each boolean as one byte, so even the empty
     * reserved strings cost a prefix each.
     */
    public static final StreamCodec<FriendlyByteBuf, AlertPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeUtf(packet.message); buf.writeUtf(packet.title);
                buf.writeUtf(packet.iconType); buf.writeBoolean(packet.playSound);
                buf.writeUtf(packet.displayType); buf.writeUtf(packet.primaryButton);
                buf.writeUtf(packet.secondaryButton); buf.writeUtf(packet.soundName);
                buf.writeBoolean(packet.reservedFlag); buf.writeUtf(packet.reserved1);
                buf.writeUtf(packet.reserved2); buf.writeUtf(packet.reserved3);
                buf.writeUtf(packet.reserved4); buf.writeUtf(packet.reserved5);
            },
            buf -> new AlertPacket(
                    buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readBoolean(), buf.readUtf(),
                    buf.readUtf(), buf.readUtf(), buf.readUtf(),
                    buf.readBoolean(), buf.readUtf(), buf.readUtf(), buf.readUtf(),
                    buf.readUtf(), buf.readUtf()
            )
    );

    @Override
    public Type<AlertPacket> type() {
        return TYPE;
    }

    /**
     * Runs on the client. Toasts and the action bar leave the current screen alone; the dialogs
     * open over it and return to it when closed.
     */
    public static void handle(AlertPacket packet, IPayloadContext ctx) {
        // enqueueWork runs the body on the client's main thread, where screens, toasts, the GUI
        // and sounds are changed.
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            // Matching is exact: "messagebox" and "customscreen" open the same dialog, and
            // "notification" and "toast" show the same toast. An unknown value is only logged and
            // does not stop the sound step below.
            switch (packet.displayType) {
                case "documentation" -> mc.setScreen(new DocumentationScreen(mc.screen));
                case "messagebox", "customscreen" -> mc.setScreen(new AlertScreen(packet.title, packet.message,
                        packet.iconType, mc.screen, packet.primaryButton, packet.secondaryButton));
                // With the fixed PERIODIC_NOTIFICATION id, a toast already on screen is updated
                // rather than a second one stacking, so two quick alerts leave only the later text
                // showing.
                case "notification", "toast" -> SystemToast.addOrUpdate(mc.getToasts(),
                        SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                        Component.literal(packet.title), Component.literal(packet.message));
                // For title "Gate" and message "hello", the bar reads "Gate: hello".
                case "actionbar" -> mc.gui.setOverlayMessage(Component.literal(packet.title + ": " + packet.message), false);
                default -> Javalert.LOGGER.warn("Unknown alert display type: {}", packet.displayType);
            }
            if (packet.playSound) {
                // A name without a namespace, such as "entity.player.levelup", parses into the
                // minecraft namespace; a malformed name gives null, and the null checks then skip
                // the sound.
                ResourceLocation soundId = ResourceLocation.tryParse(packet.soundName);
                SoundEvent sound = soundId != null ? BuiltInRegistries.SOUND_EVENT.get(soundId) : null;
                if (sound != null) {
                    mc.getSoundManager().play(SimpleSoundInstance.forUI(sound, 1.0F));
                }
            }
        });
    }
}
