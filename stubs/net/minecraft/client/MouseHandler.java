// Stand-in for Minecraft's MouseHandler (no mouse here): the pointer in window pixels, set by the
// host.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() { return xpos; }
    public double ypos() { return ypos; }

    public void moveTo(double xpos, double ypos) {
        this.xpos = xpos;
        this.ypos = ypos;
    }
}
