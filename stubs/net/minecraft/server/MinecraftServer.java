// Stand-in for Minecraft's MinecraftServer (the game is not available here): a world folder, the
// overworld, the player list and the command dispatcher. Tasks handed to execute() run at once.
package net.minecraft.server;

import java.nio.file.Path;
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

    public MinecraftServer(Path worldDir, boolean singleplayer) {
        this.worldDir = worldDir;
        this.singleplayer = singleplayer;
    }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }
    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public boolean isSingleplayer() { return singleplayer; }
    public Commands getCommands() { return commands; }
    public void execute(Runnable task) { task.run(); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld, null, new Vec3(0, 0, 0), 4, "Server", false);
    }
}
