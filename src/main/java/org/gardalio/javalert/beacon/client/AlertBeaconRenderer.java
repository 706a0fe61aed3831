package org.gardalio.javalert.beacon.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;

/**
 * Marked client-only, so this class is removed from a dedicated server.
 */
@OnlyIn(Dist.CLIENT)
public class AlertBeaconRenderer implements BlockEntityRenderer<AlertTriggerBlockEntity> {
    
    /**
     * This signature fits BlockEntityRendererProvider, so the constructor can serve as the
     * provider.
     */
    public AlertBeaconRenderer(BlockEntityRendererProvider.Context context) {
        
    }

    @Override
    public void render(AlertTriggerBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (blockEntity.getLevel() == null) return;
        // The beam colour is stored as RGB; the vanilla beam takes ARGB, so alpha is made opaque.
        // 0.2 and 0.25 are the vanilla beam and glow radii.
        BeaconRenderer.renderBeaconBeam(poseStack, buffer, BeaconRenderer.BEAM_LOCATION, partialTick, 1.0F,
                blockEntity.getLevel().getGameTime(), 0, 1024, 0xFF000000 | blockEntity.getBeamColor(), 0.2F, 0.25F);
    }
}
