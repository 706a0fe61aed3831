// Stand-in for Minecraft's LevelChunk (the game is not available here): one chunk stands for the
// whole level.
package net.minecraft.world.level.chunk;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Level level;
    private boolean unsaved;

    public LevelChunk(Level level) { this.level = level; }

    public void setUnsaved(boolean unsaved) { this.unsaved = unsaved; }
    public boolean isUnsaved() { return unsaved; }
    public ChunkPos getPos() { return new ChunkPos(0, 0); }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return level == null ? Map.of() : level.blockEntities(); }
}
