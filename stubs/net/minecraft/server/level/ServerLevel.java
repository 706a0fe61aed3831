// Stand-in for Minecraft's ServerLevel (the game is not available here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Particles sent since the host last printed them, counted by type. */
    public final Map<String, Integer> particlesSent = new TreeMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public List<ServerPlayer> players() { return players; }

    public void setDayTime(long time) { this.dayTime = time; }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // clearTime and weatherTime are ignored here; the game uses them as weather durations.
        this.raining = raining;
        this.thundering = thundering;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                          double xDist, double yDist, double zDist, double speed) {
        // Only counted here; the game sends them to nearby players and returns how many players
        // received them.
        particlesSent.merge(BuiltInRegistries.PARTICLE_TYPE.getKey(type.getType()).toString(), count, Integer::sum);
        return count;
    }

    /** Sends the block entity's update packet, if it gives one, to each player's client. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = getBlockEntity(pos);
        var packet = be != null ? be.getUpdatePacket() : null;
        if (packet != null) {
            players.forEach(p -> p.connection.send(packet));
        }
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        dayTime++;
        tickBlockEntities();
    }
}
