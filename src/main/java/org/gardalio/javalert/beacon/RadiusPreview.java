/*
 * Draws a cyan wireframe cube around one block in the client world so a player can see a beacon's
 * trigger range. The static show, hide, toggle and update methods set shared state that the render
 * event handler reads each frame. Only one position is previewed at a time, and a later show
 * replaces the earlier one. enabled says a preview is set, while visible can hide it without
 * forgetting the position. The cube is built like the block entity's trigger area: the centre of
 * the block plus and minus the radius on each axis.
 */
package org.gardalio.javalert.beacon;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Shows a visible radius for AlertTriggerBlock.
 */
@Mod.EventBusSubscriber(modid = "javalert", value = Dist.CLIENT)
public class RadiusPreview {
    private static BlockPos pos;
    private static double radius;
    private static boolean enabled = false;
    private static boolean visible = true;

    /** Start showing radius */
    public static void show(BlockPos p, double r) {
        pos = p;
        radius = r;
        enabled = true;
        visible = true;
    }

    /** Stop showing radius */
    public static void hide() {
        enabled = false;
        visible = false;
    }

    /** Toggle radius visibility */
    public static void toggle() {
        // Has no effect while disabled, so toggle cannot bring back a preview after hide.
        if (enabled) visible = !visible;
    }

    /** Update radius if the preview is showing the given position */
    public static void update(BlockPos p, double r) {
        // Other positions are ignored, so editing a second beacon does not resize the current
        // preview.
        if (enabled && pos != null && pos.equals(p)) {
            radius = r;
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (!enabled || !visible || pos == null) return;
        // The event fires once for each stage every frame; drawing in only this stage keeps the
        // box from being drawn several times.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        PoseStack pose = event.getPoseStack();
        // The shared buffer source collects the line vertices until endBatch below.
        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();

        // Push and pop keep the camera translation from leaking into later rendering.
        pose.pushPose();
        // The pose stack is relative to the camera, so the box is moved by the camera position.
        Vec3 camera = event.getCamera().getPosition();
        pose.translate(-camera.x, -camera.y, -camera.z);

        double r = radius;
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.5;
        double cz = pos.getZ() + 0.5;

        // Draw cyan cube edges
        AABB box = new AABB(
                cx - r, cy - r, cz - r,
                cx + r, cy + r, cz + r
        );

        VertexConsumer consumer = bufferSource.getBuffer(RenderType.lines());
        renderBox(pose, consumer, box, 0, 255, 255, 255);

        pose.popPose();
        // The vertices already carry the translated matrix, so flushing after popPose still draws
        // them at their world positions.
        bufferSource.endBatch();
    }

    private static void renderBox(PoseStack pose, VertexConsumer consumer,
                                  AABB box,
                                  int r, int g, int b, int a) {
        // Twelve edges in all: four at minY, four at maxY and four vertical ones joining them.
        double x1 = box.minX, y1 = box.minY, z1 = box.minZ;
        double x2 = box.maxX, y2 = box.maxY, z2 = box.maxZ;

        // Bottom square
        addLine(pose, consumer, x1, y1, z1, x2, y1, z1, r, g, b, a);
        addLine(pose, consumer, x1, y1, z1, x1, y1, z2, r, g, b, a);
        addLine(pose, consumer, x2, y1, z1, x2, y1, z2, r, g, b, a);
        addLine(pose, consumer, x1, y1, z2, x2, y1, z2, r, g, b, a);

        // Top square
        addLine(pose, consumer, x1, y2, z1, x2, y2, z1, r, g, b, a);
        addLine(pose, consumer, x1, y2, z1, x1, y2, z2, r, g, b, a);
        addLine(pose, consumer, x2, y2, z1, x2, y2, z2, r, g, b, a);
        addLine(pose, consumer, x1, y2, z2, x2, y2, z2, r, g, b, a);

        // Vertical lines
        addLine(pose, consumer, x1, y1, z1, x1, y2, z1, r, g, b, a);
        addLine(pose, consumer, x2, y1, z1, x2, y2, z1, r, g, b, a);
        addLine(pose, consumer, x1, y1, z2, x1, y2, z2, r, g, b, a);
        addLine(pose, consumer, x2, y1, z2, x2, y2, z2, r, g, b, a);
    }

    private static void addLine(PoseStack pose, VertexConsumer consumer,
                                double x1, double y1, double z1,
                                double x2, double y2, double z2,
                                int r, int g, int b, int a) {
        // Read from the top of the stack, so the camera translation applied by the caller is baked
        // into each vertex.
        Matrix4f matrix = pose.last().pose();
        Matrix3f normal = pose.last().normal();
        // The line shader reads the normal as the line's direction.
        float dx = (float) (x2 - x1), dy = (float) (y2 - y1), dz = (float) (z2 - z1);
        // Dividing by length makes the direction a unit vector; for the cube edges the length is
        // the full side, twice the radius.
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        consumer.vertex(matrix, (float) x1, (float) y1, (float) z1)
                .color(r, g, b, a)
                .normal(normal, dx / length, dy / length, dz / length)
                .endVertex();
        consumer.vertex(matrix, (float) x2, (float) y2, (float) z2)
                .color(r, g, b, a)
                .normal(normal, dx / length, dy / length, dz / length)
                .endVertex();
    }
}
