/*
 * Bootstraps the mod. The constructor, which the loader runs, wires the common config, the
 * registry and the event listeners onto the mod bus and the game bus. It leaves packet setup to
 * registerNetwork, which runs when the payload-registration event fires. That method binds four
 * packet types to their codecs and handlers, two sent to clients and two sent to the server, and
 * stores the registrar in NETWORK. Command registration goes through onRegisterCommands on the
 * game bus, which only receives events because the constructor registers this instance.
 */
package org.gardalio.javalert;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.gardalio.javalert.commands.AlertCommand;
import org.gardalio.javalert.config.Config;
import org.gardalio.javalert.network.AlertPacket;
import org.gardalio.javalert.registry.ModRegistry;

@Mod("javalert")
public class Javalert {
    public static final String MODID = "javalert";
    private static final String PROTOCOL_VERSION = "1";
    /**
     * With no argument, Log4j names the logger after the calling class.
     */
    public static final Logger LOGGER = LogManager.getLogger();

    /**
     * Null until registerNetwork runs, so any code that reads it before payload registration gets
     * null.
     */
    public static PayloadRegistrar NETWORK;

       
    public Javalert(ModContainer modContainer) {
        System.out.println("JavAlert loaded");

        // The mod bus carries lifecycle events such as payload registration and creative tabs,
        // while NeoForge.EVENT_BUS carries in-game events such as command registration.
        IEventBus modEventBus = modContainer.getEventBus();
        
        
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // Registering a Class rather than an instance subscribes only its static @SubscribeEvent
        // methods, and the same holds for the other class registrations below.
        modEventBus.register(Config.class);

        
        ModRegistry.init(modEventBus);
        
        // Registering this instance is what lets the non-static onRegisterCommands receive
        // RegisterCommandsEvent.
        NeoForge.EVENT_BUS.register(this);
        modEventBus.addListener(this::registerNetwork);
        
        // These handlers are registered only when the physical side is the client, so a dedicated
        // server never registers them.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForge.EVENT_BUS.register(org.gardalio.javalert.client.ClientInit.class);
            NeoForge.EVENT_BUS.register(org.gardalio.javalert.beacon.client.RadiusPreview.class);
            NeoForge.EVENT_BUS.register(org.gardalio.javalert.beacon.client.BeaconMapRenderer.class);
        }
        NeoForge.EVENT_BUS.register(org.gardalio.javalert.network.TriggerServerEvents.class);

        modEventBus.register(ModRegistry.CreativeTabs.class);

        
        NeoForge.EVENT_BUS.register(ModRegistry.TooltipHandler.class);
    }

        /**
         * Each Type wraps the packet's ID, and playToClient or playToServer fixes the only
         * direction that payload may travel. The request-config packet goes to the server, and its
         * response comes back on the client-bound response type.
         */
        private void registerNetwork(RegisterPayloadHandlersEvent event){
        // The registrar scopes every payload registered below to the mod id namespace.
        PayloadRegistrar registrar = event.registrar(MODID);
        NETWORK = registrar;
        CustomPacketPayload.Type<AlertPacket> alertPacketType = new CustomPacketPayload.Type<>(AlertPacket.ID);
        registrar.playToClient(
            alertPacketType,
            AlertPacket.STREAM_CODEC,
            (payload, context) -> AlertPacket.handle(payload, context)
        );
        CustomPacketPayload.Type<org.gardalio.javalert.beacon.network.TriggerConfigPacket> triggerConfigType = new CustomPacketPayload.Type<>(org.gardalio.javalert.beacon.network.TriggerConfigPacket.ID);
        registrar.playToServer(
            triggerConfigType,
            org.gardalio.javalert.beacon.network.TriggerConfigPacket.STREAM_CODEC,
            (payload, context) -> org.gardalio.javalert.beacon.network.TriggerConfigPacket.handle(payload, context)
        );
        CustomPacketPayload.Type<org.gardalio.javalert.beacon.network.RequestConfigPacket> requestConfigType = new CustomPacketPayload.Type<>(org.gardalio.javalert.beacon.network.RequestConfigPacket.ID);
        registrar.playToServer(
            requestConfigType,
            org.gardalio.javalert.beacon.network.RequestConfigPacket.STREAM_CODEC,
            (payload, context) -> org.gardalio.javalert.beacon.network.RequestConfigPacket.handle(payload, context)
        );
        CustomPacketPayload.Type<org.gardalio.javalert.beacon.network.TriggerConfigResponsePacket> triggerConfigResponseType = new CustomPacketPayload.Type<>(org.gardalio.javalert.beacon.network.TriggerConfigResponsePacket.ID);
        registrar.playToClient(
            triggerConfigResponseType,
            org.gardalio.javalert.beacon.network.TriggerConfigResponsePacket.STREAM_CODEC,
            (payload, context) -> org.gardalio.javalert.beacon.network.TriggerConfigResponsePacket.handle(payload, context)
        );
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        AlertCommand.register(event.getDispatcher());
    }
}
