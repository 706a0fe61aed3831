package org.gardalio.javalert.beacon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Client-side line overlay showing a cube around one beacon. All state is static, so only one
 * preview exists at a time.
 */
public class RadiusPreview {
    private static BlockPos pos;
    private static double radius;
    private static boolean enabled = false;
    private static boolean visible = true;
    private static float spawnAnimation = 0f;  // 0 to 1 for spawn animation
    private static float destroyAnimation = 0f; // 0 to 1 for destroy animation
    private static boolean isDestroying = false;

    // Map to store visibility state for each beacon position
    private static Map<BlockPos, Boolean> visibilityStates = new HashMap<>();

    /**
     * Picks the visibility in this order: keep the current flag if this same beacon is already
     * enabled, otherwise use the saved flag for this position, otherwise default to visible. The
     * spawn animation restarts every time, even for the same beacon.
     */
    public static void show(BlockPos p, double r) {
        // Check if we have a saved visibility state for this position
        boolean shouldBeVisible = true;

        if (pos != null && pos.equals(p) && enabled) {
            // Same beacon, preserve current state
            shouldBeVisible = visible;
        } else if (visibilityStates.containsKey(p)) {
            // Different beacon, but we have saved state
            shouldBeVisible = visibilityStates.get(p);
        } else {
            // No saved state, use default
            shouldBeVisible = true;
        }

        pos = p;
        radius = r;
        enabled = true;
        visible = shouldBeVisible;
        spawnAnimation = 0f; // Start spawn animation
        isDestroying = false;
        destroyAnimation = 0f;

        // Save the visibility state for this position
        visibilityStates.put(p, visible);
    }

    /**
     * A showing preview is not cleared here; only the destroy animation is started and pos stays
     * set. A preview that is disabled or toggled off is cleared right away, and its saved
     * visibility is dropped.
     */
    public static void hide() {
        if (enabled && visible) {
            // Start destruction animation
            isDestroying = true;
            destroyAnimation = 0f;
        } else {
            // If already hidden, make sure everything is cleared
            enabled = false;
            visible = false;
            if (pos != null) {
                visibilityStates.remove(pos); // Clean up the state map
            }
            pos = null;
        }
    }

    /**
     * Does nothing while no preview is active. The new flag is saved under pos, so show() restores
     * it for this beacon later.
     */
    public static void toggle() {
        if (enabled && pos != null) {
            visible = !visible;
            // Save the new visibility state
            visibilityStates.put(pos, visible);
        }
    }

    public static boolean isVisible() {
        return enabled && visible;
    }

    /**
     * Changes the radius only for the beacon being shown. Other positions are ignored, and the
     * animations are not restarted.
     */
    public static void update(BlockPos p, double r) {
        if (enabled && pos != null && pos.equals(p)) {
            radius = r;
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (!enabled || !visible || pos == null || (isDestroying && destroyAnimation >= 1.0f)) {
            // If we're destroying and animation is complete, clean up
            if (isDestroying && destroyAnimation >= 1.0f) {
                enabled = false;
                visible = false;
                pos = null;
                isDestroying = false;
            }
            // A preview toggled off draws nothing, and keeps its beacon for the toggle back on.
            return;
        }
        // The event fires once for each render stage in a frame, so the animations below this
        // filter advance once per frame, not once per stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        // Both are null while no world is loaded.
        if (mc.player == null || mc.level == null) return;

        // Verify beacon still exists
        if (!isDestroying && mc.level.getBlockState(pos).getBlock() == Blocks.AIR) {
            // Only air counts as the beacon being gone; any other block keeps the preview. hide()
            // starts the shrink if the preview is showing, and otherwise clears everything at
            // once. Once the shrink has started it plays to its end.
            hide(); // Beacon was removed
            return;
        }

        // Update animations
        float deltaTime = 0.1f; // Animation step per frame
        // Each rendered frame adds 0.1, so the spawn takes 10 frames. The speed follows the frame
        // rate, not elapsed time.
        if (spawnAnimation < 1.0f) {
            spawnAnimation = Math.min(1.0f, spawnAnimation + deltaTime);
        }
        if (isDestroying) {
            // Destruction steps by 0.2, so it reaches 1.0 after 5 frames.
            destroyAnimation = Math.min(1.0f, destroyAnimation + deltaTime * 2.0f); // Faster destruction
        }

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();

        Vec3 cameraPos = mc.gameRenderer.getMainCamera().getPosition();
        pose.pushPose();
        // Moves the origin to the camera, so world coordinates can be passed to addLine directly.
        pose.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        // Adding 0.5 centres the cube on the middle of the block instead of its corner.
        double centerX = pos.getX() + 0.5;
        double centerY = pos.getY() + 0.5;
        double centerZ = pos.getZ() + 0.5;

        VertexConsumer lineConsumer = buffer.getBuffer(RenderType.lines());

        // Calculate animated radius and alpha based on spawn/destroy animation
        double animatedRadius = radius;
        int alpha = 180;

        if (isDestroying) {
            // Destroy animation: shrink radius and fade alpha
            animatedRadius = radius * (1.0 - destroyAnimation);
            // Example: at destroyAnimation 0.4, the cube is drawn at 0.6 of radius and alpha is
            // (int)(180 * 0.6) = 108.
            alpha = (int)(180 * (1.0 - destroyAnimation));
        } else if (spawnAnimation < 1.0f) {
            // Spawn animation: grow radius and fade in alpha
            animatedRadius = radius * spawnAnimation;
            // Example: at spawnAnimation 0.3, alpha is (int)(180 * 0.3) = 54, and the edge is 0.3
            // of full size.
            alpha = (int)(180 * spawnAnimation);
        }

        // 1. Main Cubic Zone (animated)
        renderCubicZone(pose, lineConsumer, centerX, centerY, centerZ, animatedRadius, alpha);

        // Only render these elements after spawn animation is complete and not destroying
        if (spawnAnimation >= 1.0f && !isDestroying) {
            // 2. Cardinal Direction Markers
            renderCardinalMarkers(pose, lineConsumer, centerX, centerY, centerZ, radius);

            // 3. Horizontal Grid Lines
            renderHorizontalGrids(pose, lineConsumer, centerX, centerY, centerZ, radius);

            // 4. Center Beacon Marker
            renderBeaconMarker(pose, lineConsumer, centerX, centerY, centerZ);

            // 5. Corner Pillars
            renderCornerPillars(pose, lineConsumer, centerX, centerY, centerZ, radius);
        }

        pose.popPose();
        // Flushes the shared buffer source so the lines are drawn during this stage, after the
        // pose is restored.
        buffer.endBatch();
    }

    private static void renderCubicZone(PoseStack pose, VertexConsumer consumer, double cx, double cy, double cz, double r, int baseAlpha) {
        Matrix4f matrix = pose.last().pose();

        // Cyan color for the main zone
        int colorR = 0;
        int colorG = 220;
        int colorB = 255;

        // r is half the edge length. Example: a block at x = 10 with r = 8 spans x 2.5 to 18.5.
        double minX = cx - r, maxX = cx + r;
        double minY = cy - r, maxY = cy + r;
        double minZ = cz - r, maxZ = cz + r;

        // Main cube edges
        // Bottom face
        addLine(matrix, consumer, (float)minX, (float)minY, (float)minZ, (float)maxX, (float)minY, (float)minZ, colorR, colorG, colorB, baseAlpha);
        addLine(matrix, consumer, (float)maxX, (float)minY, (float)minZ, (float)maxX, (float)minY, (float)maxZ, colorR, colorG, colorB, baseAlpha);
        addLine(matrix, consumer, (float)maxX, (float)minY, (float)maxZ, (float)minX, (float)minY, (float)maxZ, colorR, colorG, colorB, baseAlpha);
        addLine(matrix, consumer, (float)minX, (float)minY, (float)maxZ, (float)minX, (float)minY, (float)minZ, colorR, colorG, colorB, baseAlpha);

        // Top face
        addLine(matrix, consumer, (float)minX, (float)maxY, (float)minZ, (float)maxX, (float)maxY, (float)minZ, colorR, colorG, colorB, baseAlpha);
        addLine(matrix, consumer, (float)maxX, (float)maxY, (float)minZ, (float)maxX, (float)maxY, (float)maxZ, colorR, colorG, colorB, baseAlpha);
        addLine(matrix, consumer, (float)maxX, (float)maxY, (float)maxZ, (float)minX, (float)maxY, (float)maxZ, colorR, colorG, colorB, baseAlpha);
        addLine(matrix, consumer, (float)minX, (float)maxY, (float)maxZ, (float)minX, (float)maxY, (float)minZ, colorR, colorG, colorB, baseAlpha);

        // Vertical edges
        addLine(matrix, consumer, (float)minX, (float)minY, (float)minZ, (float)minX, (float)maxY, (float)minZ, colorR, colorG, colorB, baseAlpha);
        addLine(matrix, consumer, (float)maxX, (float)minY, (float)minZ, (float)maxX, (float)maxY, (float)minZ, colorR, colorG, colorB, baseAlpha);
        addLine(matrix, consumer, (float)maxX, (float)minY, (float)maxZ, (float)maxX, (float)maxY, (float)maxZ, colorR, colorG, colorB, baseAlpha);
        addLine(matrix, consumer, (float)minX, (float)minY, (float)maxZ, (float)minX, (float)maxY, (float)maxZ, colorR, colorG, colorB, baseAlpha);

        // Subdivisions on the cube faces for a scan effect
        int divisions = 4;
        // Integer division, so the default alpha of 180 gives 60, and a fading alpha of 2 gives 0.
        int planeAlpha = baseAlpha / 3; // More transparent for subdivisions

        // Horizontal planes
        for (int i = 1; i < divisions; i++) {
            // i runs from 1 to divisions - 1, so only the interior levels at 1/4, 1/2 and 3/4 are
            // drawn. Levels 0 and 4 would repeat the bottom and top faces.
            double y = minY + (maxY - minY) * i / divisions;
            addLine(matrix, consumer, (float)minX, (float)y, (float)minZ, (float)maxX, (float)y, (float)minZ, colorR, colorG, colorB, planeAlpha);
            addLine(matrix, consumer, (float)maxX, (float)y, (float)minZ, (float)maxX, (float)y, (float)maxZ, colorR, colorG, colorB, planeAlpha);
            addLine(matrix, consumer, (float)maxX, (float)y, (float)maxZ, (float)minX, (float)y, (float)maxZ, colorR, colorG, colorB, planeAlpha);
            addLine(matrix, consumer, (float)minX, (float)y, (float)maxZ, (float)minX, (float)y, (float)minZ, colorR, colorG, colorB, planeAlpha);
        }

        // Vertical subdivision lines (along X)
        for (int i = 1; i < divisions; i++) {
            // These lines go only on the two faces of constant Z.
            double x = minX + (maxX - minX) * i / divisions;
            addLine(matrix, consumer, (float)x, (float)minY, (float)minZ, (float)x, (float)maxY, (float)minZ, colorR, colorG, colorB, planeAlpha);
            addLine(matrix, consumer, (float)x, (float)minY, (float)maxZ, (float)x, (float)maxY, (float)maxZ, colorR, colorG, colorB, planeAlpha);
        }

        // Vertical subdivision lines (along Z)
        for (int i = 1; i < divisions; i++) {
            // These lines go only on the two faces of constant X.
            double z = minZ + (maxZ - minZ) * i / divisions;
            addLine(matrix, consumer, (float)minX, (float)minY, (float)z, (float)minX, (float)maxY, (float)z, colorR, colorG, colorB, planeAlpha);
            addLine(matrix, consumer, (float)maxX, (float)minY, (float)z, (float)maxX, (float)maxY, (float)z, colorR, colorG, colorB, planeAlpha);
        }
    }

    private static void renderCardinalMarkers(PoseStack pose, VertexConsumer consumer, double cx, double cy, double cz, double r) {
        Matrix4f matrix = pose.last().pose();

        // Yellow/gold color for cardinal markers
        int colorR = 255;
        int colorG = 220;
        int colorB = 0;
        int colorA = 255;

        double markerSize = 1.0;

        // North marker
        double nZ = cz - r;
        addLine(matrix, consumer, (float)(cx - markerSize), (float)cy, (float)nZ, (float)(cx + markerSize), (float)cy, (float)nZ, colorR, colorG, colorB, colorA);
        // North is -Z. It is the only marker with a vertical stroke as well, so it reads as a
        // cross. South has only a horizontal stroke, and east and west have only vertical strokes.
        addLine(matrix, consumer, (float)cx, (float)(cy - markerSize), (float)nZ, (float)cx, (float)(cy + markerSize), (float)nZ, colorR, colorG, colorB, colorA);

        // South marker
        double sZ = cz + r;
        addLine(matrix, consumer, (float)(cx - markerSize), (float)cy, (float)sZ, (float)(cx + markerSize), (float)cy, (float)sZ, colorR, colorG, colorB, colorA);

        // East marker
        double eX = cx + r;
        addLine(matrix, consumer, (float)eX, (float)(cy - markerSize), (float)cz, (float)eX, (float)(cy + markerSize), (float)cz, colorR, colorG, colorB, colorA);

        // West marker
        double wX = cx - r;
        addLine(matrix, consumer, (float)wX, (float)(cy - markerSize), (float)cz, (float)wX, (float)(cy + markerSize), (float)cz, colorR, colorG, colorB, colorA);
    }

    private static void renderHorizontalGrids(PoseStack pose, VertexConsumer consumer, double cx, double cy, double cz, double r) {
        Matrix4f matrix = pose.last().pose();

        double minX = cx - r, maxX = cx + r;
        double minZ = cz - r, maxZ = cz + r;

        // Ground level grid (green tint)
        double groundY = cy - r;
        renderGridAtHeight(matrix, consumer, minX, maxX, minZ, maxZ, groundY, 0, 255, 100, 200);

        // Middle grid (white tint)
        renderGridAtHeight(matrix, consumer, minX, maxX, minZ, maxZ, cy, 255, 255, 255, 220);

        // Top grid (green tint)
        double topY = cy + r;
        renderGridAtHeight(matrix, consumer, minX, maxX, minZ, maxZ, topY, 0, 255, 100, 200);
    }

    private static void renderGridAtHeight(Matrix4f matrix, VertexConsumer consumer, double minX, double maxX, double minZ, double maxZ, double y, int r, int g, int b, int a) {
        int gridLines = 8; // Number of grid cells per axis
        // gridLines cells give gridLines + 1 lines per axis, including both edges. Example: r = 16
        // spans 32 blocks, so the step is 4.
        double stepX = (maxX - minX) / gridLines;
        double stepZ = (maxZ - minZ) / gridLines;

        // Lines along Z
        for (int i = 0; i <= gridLines; i++) {
            double x = minX + i * stepX;
            addLine(matrix, consumer, (float)x, (float)y, (float)minZ, (float)x, (float)y, (float)maxZ, r, g, b, a);
        }

        // Lines along X
        for (int i = 0; i <= gridLines; i++) {
            double z = minZ + i * stepZ;
            addLine(matrix, consumer, (float)minX, (float)y, (float)z, (float)maxX, (float)y, (float)z, r, g, b, a);
        }
    }

    private static void renderBeaconMarker(PoseStack pose, VertexConsumer consumer, double cx, double cy, double cz) {
        Matrix4f matrix = pose.last().pose();

        // The cross arms are 1 block long, and the pillar is 3 blocks tall. Red marks the X arm,
        // green the Y arm, and blue the Z arm.
        float size = 0.5f;

        // Vertical pillar
        addLine(matrix, consumer, (float)cx, (float)cy - 1.5f, (float)cz, (float)cx, (float)cy + 1.5f, (float)cz, 255, 100, 255, 255);

        // Cross at center
        addLine(matrix, consumer, (float)cx - size, (float)cy, (float)cz, (float)cx + size, (float)cy, (float)cz, 255, 50, 50, 255);
        addLine(matrix, consumer, (float)cx, (float)cy - size, (float)cz, (float)cx, (float)cy + size, (float)cz, 50, 255, 50, 255);
        addLine(matrix, consumer, (float)cx, (float)cy, (float)cz - size, (float)cx, (float)cy, (float)cz + size, 50, 50, 255, 255);
    }

    private static void renderCornerPillars(PoseStack pose, VertexConsumer consumer, double cx, double cy, double cz, double r) {
        Matrix4f matrix = pose.last().pose();

        double minX = cx - r, maxX = cx + r;
        double minY = cy - r, maxY = cy + r;
        double minZ = cz - r, maxZ = cz + r;

        // Orange color for corner pillars
        int colorR = 255;
        int colorG = 200;
        int colorB = 0;
        int alpha = 255;

        // The second line is moved along X toward the centre, so it stays inside the cube.
        float offset = 0.05f; // Small offset for double-line effect

        // Front-left pillar
        addLine(matrix, consumer, (float)minX, (float)minY, (float)minZ, (float)minX, (float)maxY, (float)minZ, colorR, colorG, colorB, alpha);
        addLine(matrix, consumer, (float)(minX + offset), (float)minY, (float)minZ, (float)(minX + offset), (float)maxY, (float)minZ, colorR, colorG, colorB, alpha);

        // Front-right pillar
        addLine(matrix, consumer, (float)maxX, (float)minY, (float)minZ, (float)maxX, (float)maxY, (float)minZ, colorR, colorG, colorB, alpha);
        addLine(matrix, consumer, (float)(maxX - offset), (float)minY, (float)minZ, (float)(maxX - offset), (float)maxY, (float)minZ, colorR, colorG, colorB, alpha);

        // Back-right pillar
        addLine(matrix, consumer, (float)maxX, (float)minY, (float)maxZ, (float)maxX, (float)maxY, (float)maxZ, colorR, colorG, colorB, alpha);
        addLine(matrix, consumer, (float)(maxX - offset), (float)minY, (float)maxZ, (float)(maxX - offset), (float)maxY, (float)maxZ, colorR, colorG, colorB, alpha);

        // Back-left pillar
        addLine(matrix, consumer, (float)minX, (float)minY, (float)maxZ, (float)minX, (float)maxY, (float)maxZ, colorR, colorG, colorB, alpha);
        addLine(matrix, consumer, (float)(minX + offset), (float)minY, (float)maxZ, (float)(minX + offset), (float)maxY, (float)maxZ, colorR, colorG, colorB, alpha);
    }

    /**
     * Each segment is two vertices. The lines render type reads the normal on every vertex as the
     * line's direction, so the segment's unit direction is supplied.
     */
    static void addLine(Matrix4f matrix, VertexConsumer consumer, float x1, float y1, float z1, float x2, float y2, float z2, int r, int g, int b, int a) {
        float dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        consumer.addVertex(matrix, x1, y1, z1).setColor(r, g, b, a).setNormal(dx / length, dy / length, dz / length);
        consumer.addVertex(matrix, x2, y2, z2).setColor(r, g, b, a).setNormal(dx / length, dy / length, dz / length);
    }
}
