package org.gardalio.javalert.beacon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;
import org.joml.Matrix4f;

/**
 * Client game bus: marks every alert beacon in the chunks around the player with a line marker in
 * the world, a pillar and a cross above the block, drawn the way RadiusPreview draws its lines.
 */
public class BeaconMapRenderer {
    // Chunks searched in each direction from the player's chunk, a 5x5 square as in
    // BeaconPerformanceCache.
    private static final int CHUNK_RADIUS = 2;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        VertexConsumer lines = buffer.getBuffer(RenderType.lines());
        Vec3 cameraPos = mc.gameRenderer.getMainCamera().getPosition();
        pose.pushPose();
        pose.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);
        Matrix4f matrix = pose.last().pose();

        BlockPos playerPos = mc.player.blockPosition();
        for (int cx = -CHUNK_RADIUS; cx <= CHUNK_RADIUS; cx++) {
            for (int cz = -CHUNK_RADIUS; cz <= CHUNK_RADIUS; cz++) {
                for (BlockEntity be : mc.level.getChunk((playerPos.getX() >> 4) + cx, (playerPos.getZ() >> 4) + cz)
                        .getBlockEntities().values()) {
                    if (be instanceof AlertTriggerBlockEntity) {
                        // Pillar from the top of the block 3 blocks up, with a cross at its top.
                        BlockPos p = be.getBlockPos();
                        float x = p.getX() + 0.5f, y = p.getY() + 1.0f, z = p.getZ() + 0.5f;
                        addLine(matrix, lines, x, y, z, x, y + 3f, z);
                        addLine(matrix, lines, x - 0.5f, y + 3f, z, x + 0.5f, y + 3f, z);
                        addLine(matrix, lines, x, y + 3f, z - 0.5f, x, y + 3f, z + 0.5f);
                    }
                }
            }
        }

        pose.popPose();
        buffer.endBatch();
    }

    private static void addLine(Matrix4f matrix, VertexConsumer consumer, float x1, float y1, float z1, float x2, float y2, float z2) {
        RadiusPreview.addLine(matrix, consumer, x1, y1, z1, x2, y2, z2, 255, 100, 255, 255);
    }
}
