package org.gardalio.javalert;

import host.ExampleHost;
import host.Out;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Test helper: the mod loaded once for the whole test run by the example host, as the game loads
 * it, in a temporary run folder. The buses, registries and client are static, so every test
 * shares this one game.
 */
public final class TestGame {
    private static ExampleHost host;

    private TestGame() {}

    public static synchronized ExampleHost host() {
        if (host == null) {
            try {
                Out.quiet = true;
                host = new ExampleHost(Files.createTempDirectory("javalert-run"));
                host.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    /** The host, with the local player in the world and no screen open. */
    public static ExampleHost playing() {
        ExampleHost h = host();
        h.play();
        h.mc.setScreen(null);
        return h;
    }

    public static Path worldDir() {
        return host().server.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT);
    }

    /** Runs host lines and returns what the game printed meanwhile. */
    public static List<String> run(String... lines) {
        ExampleHost h = host();
        int from = Out.LINES.size();
        try {
            for (String line : lines) {
                h.run(line);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return List.copyOf(Out.LINES.subList(from, Out.LINES.size()));
    }

    /**
     * Labels of the current screen's widgets that the screen draws over once it has drawn them: a
     * fill at least half opaque over the centre, or text across the widget. A widget turns hovered
     * when it is drawn, so each is tested in a frame with the pointer at its centre, after a frame
     * with the pointer away; a focused widget counts as hovered throughout and is skipped.
     */
    public static List<String> drawnOver() {
        Screen screen = host().mc.screen;
        List<String> over = new ArrayList<>();
        for (var child : screen.children()) {
            if (!(child instanceof AbstractWidget w) || !w.visible || w.isFocused()) continue;
            int x = w.getX() + w.getWidth() / 2, y = w.getY() + w.getHeight() / 2;
            String label = w.getMessage().getString();
            screen.render(new GuiGraphics(), -1, -1, 0F);
            screen.render(new GuiGraphics() {
                @Override public void fill(int minX, int minY, int maxX, int maxY, int color) {
                    if (w.isHoveredOrFocused() && color >>> 24 >= 0x80 && minX <= x && x < maxX && minY <= y && y < maxY) {
                        over.add(label);
                    }
                }

                @Override public int drawString(Font font, String s, int sx, int sy, int color, boolean dropShadow) {
                    text(sx, sy, font.width(s), font.lineHeight);
                    return super.drawString(font, s, sx, sy, color, dropShadow);
                }

                @Override public void drawCenteredString(Font font, String s, int sx, int sy, int color) {
                    text(sx - font.width(s) / 2, sy, font.width(s), font.lineHeight);
                }

                @Override public void drawCenteredString(Font font, Component c, int sx, int sy, int color) {
                    drawCenteredString(font, c.getString(), sx, sy, color);
                }

                private void text(int tx, int ty, int width, int height) {
                    if (w.isHoveredOrFocused() && width > 0 && tx < w.getX() + w.getWidth() && w.getX() < tx + width
                            && ty < w.getY() + w.getHeight() && w.getY() < ty + height) over.add(label);
                }
            }, x, y, 0F);
        }
        return over.stream().distinct().toList();
    }
}
