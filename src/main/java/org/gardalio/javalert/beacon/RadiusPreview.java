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
        if (enabled) visible = !visible;
    }

    /** Update radius if the preview is showing the given position */
    public static void update(BlockPos p, double r) {
        if (enabled && pos != null && pos.equals(p)) {
            radius = r;
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (!enabled || !visible || pos == null) return;
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();

        pose.m_85836_();
        // The pose stack is relative to the camera, so the box is moved by the camera position.
        Vec3 camera = event.getCamera().m_90583_();
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        double r = radius;
        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_() + 0.5;
        double cz = pos.m_123343_() + 0.5;

        // Draw cyan cube edges
        AABB box = new AABB(
                cx - r, cy - r, cz - r,
                cx + r, cy + r, cz + r
        );

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110504_());
        renderBox(pose, consumer, box, 0, 255, 255, 255);

        pose.m_85849_();
        bufferSource.m_109911_();
    }

    private static void renderBox(PoseStack pose, VertexConsumer consumer,
                                  AABB box,
                                  int r, int g, int b, int a) {
        double x1 = box.f_82288_, y1 = box.f_82289_, z1 = box.f_82290_;
        double x2 = box.f_82291_, y2 = box.f_82292_, z2 = box.f_82293_;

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
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        // The line shader reads the normal as the line's direction.
        float dx = (float) (x2 - x1), dy = (float) (y2 - y1), dz = (float) (z2 - z1);
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        consumer.m_252986_(matrix, (float) x1, (float) y1, (float) z1)
                .m_6122_(r, g, b, a)
                .m_252939_(normal, dx / length, dy / length, dz / length)
                .m_5752_();
        consumer.m_252986_(matrix, (float) x2, (float) y2, (float) z2)
                .m_6122_(r, g, b, a)
                .m_252939_(normal, dx / length, dy / length, dz / length)
                .m_5752_();
    }
}
