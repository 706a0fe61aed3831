// Stand-in for Minecraft's client (the game is not available here): the current screen, the
// client level and player, the connection, and the window, mouse, sound and toast parts the mod
// uses. Tasks handed to execute() run at once.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final ToastComponent toasts = new ToastComponent();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private ClientPacketListener connection;

    public static Minecraft getInstance() { return INSTANCE; }

    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public ToastComponent getToasts() { return toasts; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public ClientPacketListener getConnection() { return connection; }
    public void setConnection(ClientPacketListener connection) { this.connection = connection; }
    /**
     * Runs the task at once on the calling thread; the game instead queues a task handed over from
     * another thread to run on its client thread.
     */
    public void execute(Runnable task) { task.run(); }

    public void setScreen(Screen newScreen) {
        if (screen != null) {
            screen.removed();
        }
        // The game also opens a death screen for a null screen when the player is dead or dying;
        // this stub does not.
        if (newScreen == null && level == null) {
            newScreen = new TitleScreen();
        }
        screen = newScreen;
        if (newScreen != null) {
            host.Out.print("screen", newScreen.getClass().getSimpleName() + " \"" + newScreen.getTitle().getString() + "\"");
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else {
            host.Out.print("screen", "none (in game)");
        }
    }
}
