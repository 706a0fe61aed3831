// Stand-in for Mojang's Window (no window is opened here): 854x480 pixels at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    public double getGuiScale() { return 2.0; }
    public int getScreenWidth() { return 854; }
    public int getScreenHeight() { return 480; }
    public int getGuiScaledWidth() { return (int) (getScreenWidth() / getGuiScale()); }
    public int getGuiScaledHeight() { return (int) (getScreenHeight() / getGuiScale()); }
}
