/*
 * Gives other code a small hook surface with two event kinds, each with one replaceable handler
 * slot. A slot is set by onAlertTriggered or onAlertSending and invoked synchronously by the
 * matching fire method. sendAlert builds an alert packet, passes it through the sending hook and
 * sends it only if no handler cancelled it. getBeacon and hasBeacon look up the trigger block
 * entity at a position.
 */
package org.gardalio.javalert.api;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;
import org.gardalio.javalert.network.AlertPacket;

public class JavAlertAPI {
    
    /**
     * Carries the block entity, player and packet for a trigger; only the cancelled flag can
     * change after construction, and it starts false.
     */
    public static class AlertTriggeredEvent {
        private final AlertTriggerBlockEntity beacon;
        private final ServerPlayer player;
        private final AlertPacket alertPacket;
        private boolean cancelled = false;

        public AlertTriggeredEvent(AlertTriggerBlockEntity beacon, ServerPlayer player, AlertPacket alertPacket) {
            this.beacon = beacon;
            this.player = player;
            this.alertPacket = alertPacket;
        }

        public AlertTriggerBlockEntity getBeacon() { return beacon; }
        public ServerPlayer getPlayer() { return player; }
        public AlertPacket getAlertPacket() { return alertPacket; }
        public boolean isCancelled() { return cancelled; }
        public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    }

    /**
     * Same shape as AlertTriggeredEvent without the block entity; a handler stops delivery in
     * sendAlert by calling setCancelled(true).
     */
    public static class AlertSendingEvent {
        private final ServerPlayer player;
        private final AlertPacket alertPacket;
        private boolean cancelled = false;

        public AlertSendingEvent(ServerPlayer player, AlertPacket alertPacket) {
            this.player = player;
            this.alertPacket = alertPacket;
        }

        public ServerPlayer getPlayer() { return player; }
        public AlertPacket getAlertPacket() { return alertPacket; }
        public boolean isCancelled() { return cancelled; }
        public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    }

    
    /**
     * One slot per event: a second registration replaces the first rather than adding to it, and
     * passing null turns the hook off.
     */
    private static Consumer<AlertTriggeredEvent> alertTriggeredHandler = null;
    private static Consumer<AlertSendingEvent> alertSendingHandler = null;

    public static void onAlertTriggered(Consumer<AlertTriggeredEvent> handler) {
        alertTriggeredHandler = handler;
    }

    public static void onAlertSending(Consumer<AlertSendingEvent> handler) {
        alertSendingHandler = handler;
    }

    
    /**
     * The handler runs on the caller's thread before this returns, so the caller can read
     * isCancelled right after.
     */
    public static void fireAlertTriggered(AlertTriggeredEvent event) {
        if (alertTriggeredHandler != null) {
            alertTriggeredHandler.accept(event);
        }
    }

    public static void fireAlertSending(AlertSendingEvent event) {
        if (alertSendingHandler != null) {
            alertSendingHandler.accept(event);
        }
    }

    
    public static void sendAlert(ServerPlayer player, String title, String message, String displayType, String iconType) {
        
        // The packet constructor takes the message before the title, the reverse of this method's
        // parameter order, and every field after displayType gets a fixed value here.
        org.gardalio.javalert.network.AlertPacket packet = new org.gardalio.javalert.network.AlertPacket(
                message, title, iconType, false, displayType, "OK", "", "", false, "", "", "", "", ""
        );

        
        AlertSendingEvent event = new AlertSendingEvent(player, packet);
        fireAlertSending(event);

        // When the handler cancelled the event, nothing reaches the client and the method returns
        // without any signal.
        if (!event.isCancelled()) {
            player.connection.send(packet);
        }
    }

    
    public static org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity getBeacon(ServerLevel level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        // Returns null both when there is no block entity at pos and when it is of another type,
        // since instanceof is false for null.
        return be instanceof org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity ? (org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity) be : null;
    }

    public static boolean hasBeacon(ServerLevel level, BlockPos pos) {
        return getBeacon(level, pos) != null;
    }
}
