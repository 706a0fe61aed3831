/*
 * Checks that starting the shared test game leaves the mod's pieces in place: the "alert" command
 * under the dispatcher root, the block, item and block entity type under the one alert_trigger id,
 * and four network payloads.
 */
package org.gardalio.javalert;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.gardalio.javalert.beacon.network.RequestConfigPacket;
import org.gardalio.javalert.beacon.network.TriggerConfigPacket;
import org.gardalio.javalert.beacon.network.TriggerConfigResponsePacket;
import org.gardalio.javalert.network.AlertPacket;
import org.junit.jupiter.api.Test;

class ModLoadTest {

    @Test
    void loadingTheModRegistersCommandBlockAndPayloads() {
        var host = TestGame.host();
        assertNotNull(host.server.getCommands().getDispatcher().getRoot().getChild("alert"));
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("javalert", "alert_trigger");
        assertNotNull(BuiltInRegistries.BLOCK.get(id));
        assertNotNull(BuiltInRegistries.ITEM.get(id));
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id));
        // The second argument is true for AlertPacket, which goes to the client, and for the
        // response packet. It is false for TriggerConfigPacket, which BeaconJobsTest sends from
        // the client connection, and for the request packet.
        assertTrue(PayloadRegistrar.isRegistered(AlertPacket.ID, true));
        assertTrue(PayloadRegistrar.isRegistered(TriggerConfigResponsePacket.ID, true));
        assertTrue(PayloadRegistrar.isRegistered(TriggerConfigPacket.ID, false));
        assertTrue(PayloadRegistrar.isRegistered(RequestConfigPacket.ID, false));
    }
}
