/*
 * Shows a top-down map of alert triggers near the player, as red squares around a green player
 * marker in a fixed 600 × 400 panel. init fills the beacons list once through loadBeacons, and
 * render projects that list each frame against the player's current position, scaled by the zoom
 * that the plus and minus buttons change. The list is only rebuilt on init, so markers drift as
 * the player walks while the screen stays open. Closing returns to the screen passed in.
 */
package org.gardalio.javalert.beacon.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;

public class BeaconMapScreen extends Screen {
    private static final int MAP_WIDTH = 600;
    private static final int MAP_HEIGHT = 400;

    private final Screen parent;
    private List<BeaconInfo> beacons = new ArrayList<>();
    private BeaconInfo selectedBeacon = null;
    private double zoom = 1.0;
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * Snapshot of one trigger taken at load time; later changes to its block entity are not seen
     * until the list is rebuilt.
     */
    private static class BeaconInfo {
        BlockPos pos;
        String title;
        double radius;

        BeaconInfo(BlockPos pos, String title, double radius) {
            this.pos = pos;
            this.title = title;
            this.radius = radius;
        }
    }

    public BeaconMapScreen(Screen parent) {
        super(Component.translatable("javalert.beacon.map.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again when the window is resized, so the trigger list is refreshed then too.
        loadBeacons();

        int centerX = width / 2;
        // Button positions use the same panel geometry as render, so the two must change together.
        int panelTop = (height - MAP_HEIGHT) / 2;

        addRenderableWidget(Button.builder(Component.translatable("javalert.beacon.map.close"),
                btn -> onClose())
                .bounds(centerX - 50, panelTop + MAP_HEIGHT - 40, 100, 25)
                .build());

        // The zoom buttons sit 60 and 30 px in from the panel's right edge, inside the 50 px top
        // band where render draws no markers.
        addRenderableWidget(Button.builder(Component.literal("+"), btn -> zoomIn())
                .bounds(centerX + MAP_WIDTH / 2 - 60, panelTop + 10, 25, 25)
                .build());

        addRenderableWidget(Button.builder(Component.literal("-"), btn -> zoomOut())
                .bounds(centerX + MAP_WIDTH / 2 - 30, panelTop + 10, 25, 25)
                .build());
    }

    /**
     * Finds the triggers in a 401 × 401 block square around the player, at any height, from the
     * block entities of the chunks that square touches. The list stays empty when no level is
     * loaded.
     */
    private void loadBeacons() {
        beacons.clear();
        if (minecraft == null || minecraft.level == null) {
            return;
        }

        ClientLevel level = minecraft.level;
        BlockPos playerPos = minecraft.player.blockPosition();

        int searchRadius = 200;
        // Block coordinates become chunk coordinates by an arithmetic shift, which floors
        // negatives: at player x -5 the range -205..195 gives chunks -13 to 12.
        for (int x = (playerPos.getX() - searchRadius) >> 4; x <= (playerPos.getX() + searchRadius) >> 4; x++) {
            for (int z = (playerPos.getZ() - searchRadius) >> 4; z <= (playerPos.getZ() + searchRadius) >> 4; z++) {
                for (BlockEntity be : level.getChunk(x, z).getBlockEntities().values()) {
                    BlockPos pos = be.getBlockPos();
                    // Chunks at the edge of the range reach past the 200-block limit, so each
                    // entity is checked again by block distance; height is not checked.
                    if (be instanceof AlertTriggerBlockEntity trigger && Math.abs(pos.getX() - playerPos.getX()) <= searchRadius
                            && Math.abs(pos.getZ() - playerPos.getZ()) <= searchRadius) {
                        beacons.add(new BeaconInfo(pos, trigger.getTitle(), trigger.getRadius()));
                    }
                }
            }
        }
    }

    private void zoomIn() {
        // Each step multiplies by 1.2 and clamps at 5.0, which is reached on the ninth step from
        // 1.0 because 1.2^9 ≈ 5.16.
        zoom = Math.min(zoom * 1.2, 5.0);
    }

    private void zoomOut() {
        // Clamped at 0.2; after the upper clamp, stepping down from 5.0 gives about 4.17, not the
        // 4.30 that led up to it.
        zoom = Math.max(zoom / 1.2, 0.2);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int centerX = width / 2;
        int panelLeft = centerX - MAP_WIDTH / 2;
        int panelTop = (height - MAP_HEIGHT) / 2;

        graphics.fill(panelLeft, panelTop, panelLeft + MAP_WIDTH, panelTop + MAP_HEIGHT, 0xF0000000);
        graphics.fill(panelLeft, panelTop, panelLeft + MAP_WIDTH, panelTop + 1, 0xFF4A90E2);
        graphics.fill(panelLeft, panelTop + MAP_HEIGHT - 1, panelLeft + MAP_WIDTH, panelTop + MAP_HEIGHT, 0xFF4A90E2);
        graphics.fill(panelLeft, panelTop, panelLeft + 1, panelTop + MAP_HEIGHT, 0xFF4A90E2);
        graphics.fill(panelLeft + MAP_WIDTH - 1, panelTop, panelLeft + MAP_WIDTH, panelTop + MAP_HEIGHT, 0xFF4A90E2);
        // The buttons are drawn after the panel, so it does not cover them.
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawCenteredString(font, Component.translatable("javalert.beacon.map.title").getString(),
                centerX, panelTop + 5, 0xFFFFFF);

        graphics.drawCenteredString(font, beacons.size() + " beacons found", centerX, panelTop + 20, 0xAAAAAA);

        // The player position is read anew each frame, while trigger positions date from load
        // time.
        if (minecraft.player != null) {
            BlockPos playerPos = minecraft.player.blockPosition();

            int mapCenterX = panelLeft + MAP_WIDTH / 2;
            int mapCenterY = panelTop + MAP_HEIGHT / 2;

            graphics.fill(mapCenterX - 2, mapCenterY - 2, mapCenterX + 2, mapCenterY + 2, 0xFF00FF00);

            for (BeaconInfo beacon : beacons) {
                int relX = beacon.pos.getX() - playerPos.getX();
                int relZ = beacon.pos.getZ() - playerPos.getZ();

                // The scale is a tenth of a pixel per block times zoom: a trigger 200 blocks east
                // appears 20 px right of centre at zoom 1 and 100 px at zoom 5, with the fraction
                // truncated toward zero.
                int screenX = mapCenterX + (int)(relX * zoom * 0.1);
                int screenY = mapCenterY + (int)(relZ * zoom * 0.1);

                // Markers inside the 10 px margin or in the top 50 px band that holds the title,
                // count and zoom buttons are skipped, not clipped.
                if (screenX >= panelLeft + 10 && screenX <= panelLeft + MAP_WIDTH - 10 &&
                    screenY >= panelTop + 50 && screenY <= panelTop + MAP_HEIGHT - 10) {

                    // Hover means within 4 px of the marker centre on both axes, slightly inside
                    // the 6 × 6 square drawn below.
                    boolean isHovered = Math.abs(mouseX - screenX) < 5 && Math.abs(mouseY - screenY) < 5;
                    int color = isHovered ? 0xFFFF0000 : 0xFFFF4444;

                    graphics.fill(screenX - 3, screenY - 3, screenX + 3, screenY + 3, color);

                    if (isHovered) {
                        graphics.drawString(font, beacon.title + " @ " + beacon.pos, screenX + 5, screenY - 5, 0xFFFFFF);
                    }
                }
            }
        }
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened the map.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
