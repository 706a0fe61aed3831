// Stand-in for Minecraft's ToastComponent (nothing is drawn here): a toast added is printed.
package net.minecraft.client.gui.components.toasts;

public class ToastComponent {
    public void addToast(SystemToast toast) {
        host.Out.print("toast", toast.toString());
    }
}
