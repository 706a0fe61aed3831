// Stand-in for Minecraft's Gui, the in-game overlay (nothing is drawn here): the action-bar
// message is printed.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    public void setOverlayMessage(Component message, boolean animateColor) {
        host.Out.print("actionbar", message.getString());
    }
}
