package org.gardalio.javalert.network;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.gardalio.javalert.beacon.data.AlertLogging;
import org.gardalio.javalert.beacon.data.TriggerBlockDataManager;
import org.gardalio.javalert.beacon.group.AlertBeaconGroupManager;
import org.gardalio.javalert.beacon.link.AlertBeaconLinkManager;

/**
 * Game bus, both sides: loads what the mod keeps outside block entities (trigger logs, beacon
 * groups and links) when a server starts, and saves it when the server stops.
 */
public class TriggerServerEvents {

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        MinecraftServer server = event.getServer();
        AlertLogging.loadLogs();
        AlertBeaconGroupManager.loadGroups(server);
        AlertBeaconLinkManager.loadLinks(server);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        MinecraftServer server = event.getServer();
        AlertLogging.saveLogs();
        AlertBeaconGroupManager.saveGroups(server);
        AlertBeaconLinkManager.saveLinks(server);
        TriggerBlockDataManager.saveAll(server);
    }
}
