// Stand-in for Minecraft's MinecraftServer (the game is not available here): a world folder, the
// overworld, the player list, the singleplayer owner and the command dispatcher. A task handed to
// execute() runs at once on the server's thread; from another thread it waits for runAllTasks, as
// the game's server runs it between ticks.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer {
    private final Path worldDir;
    private final boolean singleplayer;
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Thread serverThread = Thread.currentThread();
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private GameProfile singleplayerProfile;

    public MinecraftServer(Path worldDir, boolean singleplayer) {
        this.worldDir = worldDir;
        this.singleplayer = singleplayer;
    }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }
    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public boolean isSingleplayer() { return singleplayer; }
    public void setSingleplayerProfile(GameProfile profile) { this.singleplayerProfile = profile; }
    public boolean isSingleplayerOwner(GameProfile profile) {
        return isSingleplayer() && singleplayerProfile != null && profile.getName().equalsIgnoreCase(singleplayerProfile.getName());
    }
    public Commands getCommands() { return commands; }
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run(); else pendingTasks.add(task);
    }
    public void runAllTasks() {
        for (Runnable task; (task = pendingTasks.poll()) != null; ) task.run();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld, null, new Vec3(0, 0, 0), 4, "Server", false);
    }
}
