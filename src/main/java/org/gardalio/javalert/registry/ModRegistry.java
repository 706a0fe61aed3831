/*
 * Declares three deferred registers for the mod id, puts one alert_trigger entry in each, and
 * attaches them to the mod bus in init. Nested handlers add the item to a creative tab and extend
 * its tooltip. The suppliers run only when the registries are filled, which is why the item and
 * block entity type may call ALERT_TRIGGER_BLOCK.get() inside their lambdas. No get() on these
 * holders may run before that point, so init has to be called during mod construction.
 */
package org.gardalio.javalert.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.gardalio.javalert.Javalert;
import org.gardalio.javalert.beacon.AlertTriggerBlock;
import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;
import org.gardalio.javalert.beacon.client.AlertBeaconRenderer;

/**
 * Registers the Alert Beacon: its block, block item and block entity type, all under the id
 * "alert_trigger".
 */
public class ModRegistry {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(Javalert.MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Javalert.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Javalert.MODID);

    /**
     * strength(3.0F) sets hardness and explosion resistance together to 3.0.
     */
    public static final DeferredBlock<AlertTriggerBlock> ALERT_TRIGGER_BLOCK = BLOCKS.register("alert_trigger",
            () -> new AlertTriggerBlock(BlockBehaviour.Properties.of().strength(3.0F)));
    public static final DeferredItem<BlockItem> ALERT_TRIGGER_ITEM = ITEMS.register("alert_trigger",
            () -> new BlockItem(ALERT_TRIGGER_BLOCK.get(), new Item.Properties()));
    /**
     * The type is bound to ALERT_TRIGGER_BLOCK alone, so only that block can carry this block
     * entity; build(null) gives it no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlertTriggerBlockEntity>> ALERT_TRIGGER_BE =
            BLOCK_ENTITIES.register("alert_trigger",
                    () -> BlockEntityType.Builder.of(AlertTriggerBlockEntity::new, ALERT_TRIGGER_BLOCK.get()).build(null));

    /**
     * Each register must be attached to the mod bus here, or its entries are never created and
     * every get() on them throws.
     */
    public static void init(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        // Only the physical client draws the beam.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // By the time RegisterRenderers fires, the block entity type is already registered, so
            // ALERT_TRIGGER_BE.get() inside the listener resolves.
            modEventBus.addListener((EntityRenderersEvent.RegisterRenderers event) ->
                    event.registerBlockEntityRenderer(ALERT_TRIGGER_BE.get(), AlertBeaconRenderer::new));
        }
    }

    /**
     * Mod bus: lists the Alert Beacon in the vanilla functional blocks tab.
     */
    public static class CreativeTabs {
        @SubscribeEvent
        public static void onBuildContents(BuildCreativeModeTabContentsEvent event) {
            // Tab keys are compared by identity; the item goes into this one tab and no other.
            if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
                event.accept(ALERT_TRIGGER_ITEM.get());
            }
        }
    }

    /**
     * Game bus: the Alert Beacon item's tooltip, which tells about the W key that ClientInit
     * handles in inventory screens.
     */
    public static class TooltipHandler {
        @SubscribeEvent
        public static void onItemTooltip(ItemTooltipEvent event) {
            // The item is compared by identity, so every stack of it gets both lines, whatever its
            // count or data.
            if (event.getItemStack().getItem() == ALERT_TRIGGER_ITEM.get()) {
                event.getToolTip().add(Component.translatable("tooltip.javalert.alert_trigger"));
                event.getToolTip().add(Component.translatable("tooltip.javalert.alert_trigger.documentation"));
            }
        }
    }
}
