// Stand-in for Minecraft's ClientLevel (the game is not available here): the client's copy of the
// level, holding the block entities the client knows.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<Player> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(true, dimension);
    }

    @Override public MinecraftServer getServer() { return null; }
    @Override public List<Player> players() { return players; }

    public void tick() {
        gameTime++;
        dayTime++;
    }
}
