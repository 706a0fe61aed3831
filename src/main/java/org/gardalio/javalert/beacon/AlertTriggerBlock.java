package org.gardalio.javalert.beacon;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.Nullable;

public class AlertTriggerBlock extends Block implements EntityBlock {

    public AlertTriggerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AlertTriggerBlockEntity(pos, state);
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level,
                                                                  BlockState state,
                                                                  BlockEntityType<T> type) {
        return level.f_46443_ ? null
                : (lvl, pos, st, be) -> {
            if (be instanceof AlertTriggerBlockEntity trigger) {
                trigger.tickServer();
            }
        };
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.m_6807_(state, level, pos, old, moved);
        if (!level.f_46443_) {
            for (ServerPlayer player : ((ServerLevel) (Object) level).m_6907_()) {
                player.m_213846_(Component.m_237113_("§c§l⚠⚠⚠ VERY EARLY ALPHA WARNING ⚠⚠⚠"));
                player.m_213846_(Component.m_237113_("§cAlert Beacon has been placed!"));
                player.m_213846_(Component.m_237113_("§cThis is in VERY EARLY ALPHA - THERE ARE MANY BUGS!"));
                player.m_213846_(Component.m_237113_("§cExpect crashes, glitches, and broken features."));
                player.m_213846_(Component.m_237113_("§7Use at your own risk. Report issues if found."));
            }
        }
    }

    public InteractionResult m_6227_(BlockState state,
                                     Level level,
                                     BlockPos pos,
                                     Player player,
                                     InteractionHand hand,
                                     BlockHitResult hit) {
        if (level.f_46443_ && FMLEnvironment.dist == Dist.CLIENT) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof AlertTriggerBlockEntity) {
                Minecraft.m_91087_().m_91152_(new TriggerBlockConfigScreen(be));
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }

    public void m_6861_(BlockState state,
                        Level level,
                        BlockPos pos,
                        Block fromBlock,
                        BlockPos fromPos,
                        boolean isMoving) {
        if (!level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof AlertTriggerBlockEntity trigger) {
                trigger.handleRedstone(level.m_277086_(pos) > 0);
            }
        }
    }
}
