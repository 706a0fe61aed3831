// Stand-in for Minecraft's GuiGraphics (the renderer is not available here): it draws nothing and
// records the text drawn, so a host can print what a screen shows.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<String> text = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }

    public int drawString(Font font, String s, int x, int y, int color) { return drawString(font, s, x, y, color, true); }

    /**
     * The shadow flag, colour and y are ignored; only the string is recorded, and the end x comes
     * from the fixed-width font.
     */
    public int drawString(Font font, String s, int x, int y, int color, boolean dropShadow) {
        text.add(s);
        return x + font.width(s);
    }

    public int drawString(Font font, Component c, int x, int y, int color) { return drawString(font, c.getString(), x, y, color); }

    public int drawString(Font font, Component c, int x, int y, int color, boolean dropShadow) {
        return drawString(font, c.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String s, int x, int y, int color) { text.add(s); }

    public void drawCenteredString(Font font, Component c, int x, int y, int color) { text.add(c.getString()); }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {}

    public void renderOutline(int x, int y, int width, int height, int color) {}

    public void enableScissor(int minX, int minY, int maxX, int maxY) {}

    public void disableScissor() {}

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {}
}
