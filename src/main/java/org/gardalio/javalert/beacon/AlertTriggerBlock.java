/*
 * Defines the placeable alert beacon block and routes world events to its AlertTriggerBlockEntity
 * from the block subpackage. On the server, a ticker calls the entity's tickServer each tick.
 * setPlacedBy hands the new entity its placement setup, onRemove notifies it before the block is
 * replaced, and neighbour changes pass on whether any redstone power is present. A right-click
 * opens the config screen on the client, and on the server may fire the alert for the clicking
 * player. Each placement also sends a red warning in chat to every player in that level.
 */
package org.gardalio.javalert.beacon;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;
import org.gardalio.javalert.beacon.screen.TriggerBlockConfigScreen;
import org.jetbrains.annotations.Nullable;

public class AlertTriggerBlock extends Block implements EntityBlock {

    public AlertTriggerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed block gets a fresh entity, tied to that block by the position and state
        // passed in.
        return new AlertTriggerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level,
                                                                  BlockState state,
                                                                  BlockEntityType<T> type) {
        // Returning null on the client means no ticker runs there, so the trigger logic only runs
        // in the server world.
        return level.isClientSide ? null
                : (lvl, pos, st, be) -> {
            // The ticker is generic over all block entity types, so the instanceof check guards
            // against being handed a different entity at this position.
            if (be instanceof AlertTriggerBlockEntity trigger) {
                trigger.tickServer();
            }
        };
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // The cast to ServerLevel is valid only because client levels are excluded here. Every
        // player in the same level is messaged, not just the one who placed it, and this repeats
        // on each placement.
        if (!level.isClientSide) {
            for (ServerPlayer player : ((ServerLevel) level).players()) {
                player.sendSystemMessage(Component.literal("§c§l⚠⚠⚠ VERY EARLY ALPHA WARNING ⚠⚠⚠"));
                player.sendSystemMessage(Component.literal("§cAlert Beacon has been placed!"));
                player.sendSystemMessage(Component.literal("§cThis is in VERY EARLY ALPHA - THERE ARE MANY BUGS!"));
                player.sendSystemMessage(Component.literal("§cExpect crashes, glitches, and broken features."));
                player.sendSystemMessage(Component.literal("§7Use at your own risk. Report issues if found."));
            }
        }
    }

    /**
     * The game creates the block entity after onPlace, so the unique id and config file are made
     * here, once the placed block has its block entity.
     */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // A placement with no living placer (placer null) still runs onPlaced, as this check
        // ignores the placer.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof AlertTriggerBlockEntity trigger) {
            trigger.onPlaced();
        }
    }

    /**
     * Deletes the beacon's config file when the block is replaced by another block, while its
     * block entity still exists.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The block comparison skips the cleanup when only the state changes and the block stays
        // the same, so the config file survives property updates.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof AlertTriggerBlockEntity trigger) {
            trigger.onRemoved();
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state,
                                               Level level,
                                               BlockPos pos,
                                               Player player,
                                               BlockHitResult hit) {
        // The server runs its own call of this method for the same click, so opening the screen
        // here does not stop the trigger branch below from running there.
        if (level.isClientSide && FMLEnvironment.dist == Dist.CLIENT) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof AlertTriggerBlockEntity) {
                // The screen is given the client's copy of the block entity at this position.
                Minecraft.getInstance().setScreen(new TriggerBlockConfigScreen(be));
                return InteractionResult.SUCCESS;
            }
        }
        // With the interaction trigger on, the right-click also fires the beacon for that player,
        // when the beacon's conditions and filters hold for them, as walking in does.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof AlertTriggerBlockEntity trigger && trigger.isInteractionTrigger()
                && trigger.checkConditions(serverPlayer) && trigger.checkFilters(serverPlayer)) {
            trigger.triggerForPlayer(serverPlayer);
            // CONSUME marks the click as handled on the server without the arm swing that SUCCESS
            // gives.
            return InteractionResult.CONSUME;
        }
        // PASS lets the game continue its normal handling when nothing applied, for example when
        // the interaction trigger is off or a filter fails for this player.
        return InteractionResult.PASS;
    }

    @Override
    protected void neighborChanged(BlockState state,
                                   Level level,
                                   BlockPos pos,
                                   Block fromBlock,
                                   BlockPos fromPos,
                                   boolean isMoving) {
        // Power is re-read from all neighbours rather than from fromPos, so any powered side
        // counts, and a signal of 1 and one of 15 both report true.
        if (!level.isClientSide) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof AlertTriggerBlockEntity trigger) {
                trigger.handleRedstone(level.getBestNeighborSignal(pos) > 0);
            }
        }
    }
}
