// Stand-in for Minecraft's Level (the game is not available here): block states and block
// entities by position, time, weather and players. Placing or removing a block on the server
// runs the block's place and remove callbacks, as the game's chunks do.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;

    protected Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public abstract MinecraftServer getServer();
    public abstract List<? extends Player> players();

    public ResourceKey<Level> dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }
    /**
     * The heights are fixed here, where the game takes them from the dimension type.
     */
    public int getMinBuildHeight() { return -64; }
    public int getMaxBuildHeight() { return 320; }
    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= getMinBuildHeight() && pos.getY() < getMaxBuildHeight() && hasChunkAt(pos);
    }
    /**
     * This only checks the ±30000000 horizontal limit, where the game's hasChunkAt asks whether
     * the chunk is loaded.
     */
    public boolean hasChunkAt(BlockPos pos) { return Math.abs(pos.getX()) < 30000000 && Math.abs(pos.getZ()) < 30000000; }
    /**
     * Every position gives plains in this stub.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return () -> "minecraft:plains"; }
    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    /**
     * This builds a new chunk view on each call, where the game returns the loaded chunk.
     */
    public LevelChunk getChunk(int chunkX, int chunkZ) { return new LevelChunk(this, new ChunkPos(chunkX, chunkZ)); }
    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * Flags are ignored, and an unchanged state is still replaced with its callbacks run, where
     * the game returns false.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos)) return false;
        BlockState old = getBlockState(pos);
        if (!isClientSide) {
            old.onRemove(this, pos, state, false);
        }
        blockEntities.remove(pos);
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(pos, be);
            }
        }
        if (!isClientSide) {
            state.onPlace(this, pos, old, false);
        }
        return true;
    }

    /** Puts a block entity in place without the block's callbacks, as loading a chunk does. */
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        states.put(be.getBlockPos(), be.getBlockState());
        blockEntities.put(be.getBlockPos(), be);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * Empty here, where the game notifies clients.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Always 0 here, unlike the game, which reads redstone power.
     */
    public int getBestNeighborSignal(BlockPos pos) { return 0; }

    public Player getPlayerByUUID(UUID uuid) {
        return players().stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * Only players are searched here.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, net.minecraft.world.phys.AABB box) {
        List<T> found = new ArrayList<>();
        for (Player p : players()) {
            if (type.isInstance(p) && box.contains(p.getX(), p.getY(), p.getZ())) {
                found.add(type.cast(p));
            }
        }
        return found;
    }

    /**
     * This prints instead of spawning the entity.
     */
    public boolean addFreshEntity(Entity entity) {
        host.Out.print("entity", entity.getName().getString() + " at " + entity.getX() + " " + entity.getY() + " " + entity.getZ());
        return true;
    }

    /**
     * This only prints, and no blocks or entities are affected.
     */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        host.Out.print("explosion", "radius " + radius + " at " + x + " " + y + " " + z);
    }

    /** Runs every block entity's ticker once, as a game tick does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockState state = be.getBlockState();
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, be.getType());
                if (ticker != null) {
                    ticker.tick(this, be.getBlockPos(), state, be);
                }
            }
        }
    }
}
