package org.gardalio.javalert.beacon.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;

/**
 * Performance cache system for beacon lookups.
 * Caches beacon positions per chunk so lookups only touch nearby chunks.
 */
public class BeaconPerformanceCache {
    // Chunk position -> List of beacon positions in that chunk
    private static final Map<Long, List<BlockPos>> CHUNK_BEACON_CACHE = new ConcurrentHashMap<>();

    // Player UUID -> Set of chunk keys
    private static final Map<UUID, Set<Long>> PLAYER_CHUNK_CACHE = new ConcurrentHashMap<>();

    // Beacon check cache: prevents rapid repeated checks (debouncing)
    private static final Map<BlockPos, Long> BEACON_CHECK_CACHE = new ConcurrentHashMap<>();
    /**
     * Per-beacon debounce window: a position passes at most once per 100 ms.
     */
    private static final long CHECK_INTERVAL_MS = 100; // Min 100ms between checks per beacon

    /**
     * Convert chunk coordinates to a single long key for HashMap efficiency.
     */
    private static long getChunkKey(BlockPos pos) {
        // An arithmetic shift rounds toward negative infinity, so block x = -1 falls in chunk -1,
        // not 0.
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;
        // X goes in the high 32 bits. Z is masked so a negative Z cannot sign-extend over X. For
        // example, chunk (-1, 1) becomes key 0xFFFFFFFF00000001.
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    /**
     * Register a beacon in the cache.
     */
    public static void registerBeacon(BlockPos pos) {
        long chunkKey = getChunkKey(pos);
        // Registering the same position twice stores it twice, and each unregister removes one
        // copy.
        CHUNK_BEACON_CACHE.computeIfAbsent(chunkKey, k -> new ArrayList<>()).add(pos);
    }

    /**
     * Unregister a beacon from the cache.
     */
    public static void unregisterBeacon(BlockPos pos) {
        long chunkKey = getChunkKey(pos);
        List<BlockPos> beacons = CHUNK_BEACON_CACHE.get(chunkKey);
        if (beacons != null) {
            beacons.remove(pos);
            // Empty lists are removed, so every mapped chunk holds at least one beacon.
            // rebuildChunkCache keeps this same rule.
            if (beacons.isEmpty()) {
                CHUNK_BEACON_CACHE.remove(chunkKey);
            }
        }
    }

    /**
     * Get all beacons in nearby chunks (within radius).
     */
    public static List<BlockPos> getBeaconsNearPlayer(ServerLevel level, ServerPlayer player) {
        BlockPos playerPos = player.blockPosition();
        Set<Long> nearbyChunks = new HashSet<>();

        // Collect all chunks within radius
        int radius = 2; // Check 2 chunks in each direction
        // This covers a 5×5 grid of 25 chunks around the player's chunk, 80 blocks per side.
        for (int cx = -radius; cx <= radius; cx++) {
            for (int cz = -radius; cz <= radius; cz++) {
                int chunkX = (playerPos.getX() >> 4) + cx;
                int chunkZ = (playerPos.getZ() >> 4) + cz;
                // Must pack keys exactly like getChunkKey, or no cached chunk will match.
                long chunkKey = ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
                nearbyChunks.add(chunkKey);
            }
        }

        // Gather beacons from all nearby chunks
        List<BlockPos> beacons = new ArrayList<>();
        for (Long chunkKey : nearbyChunks) {
            List<BlockPos> chunkBeacons = CHUNK_BEACON_CACHE.get(chunkKey);
            if (chunkBeacons != null) {
                beacons.addAll(chunkBeacons);
            }
        }

        return beacons;
    }

    /**
     * Check if a beacon needs to be checked (prevents spam).
     */
    public static boolean shouldCheckBeacon(BlockPos pos) {
        long now = System.currentTimeMillis();
        Long lastCheck = BEACON_CHECK_CACHE.get(pos);

        // The time is recorded only when a check passes, so rejected calls do not push the window
        // forward.
        if (lastCheck != null && (now - lastCheck) < CHECK_INTERVAL_MS) {
            return false; // Too soon to check again
        }

        BEACON_CHECK_CACHE.put(pos, now);
        return true;
    }

    /**
     * Clear player from cache.
     */
    public static void clearPlayerCache(UUID playerUUID) {
        PLAYER_CHUNK_CACHE.remove(playerUUID);
    }

    /**
     * Clear entire cache.
     */
    public static void clearAllCaches() {
        CHUNK_BEACON_CACHE.clear();
        PLAYER_CHUNK_CACHE.clear();
        BEACON_CHECK_CACHE.clear();
    }

    /**
     * Rebuild cache for a chunk.
     */
    public static void rebuildChunkCache(ServerLevel level, LevelChunk chunk) {
        // The chunk's world position is its minimum-corner block, which maps back to the same key.
        long chunkKey = getChunkKey(chunk.getPos().getWorldPosition());
        List<BlockPos> beacons = new ArrayList<>();

        // Scan all block entities in the chunk
        for (Map.Entry<BlockPos, BlockEntity> entry : chunk.getBlockEntities().entrySet()) {
            if (entry.getValue() instanceof AlertTriggerBlockEntity) {
                beacons.add(entry.getKey());
            }
        }

        if (beacons.isEmpty()) {
            CHUNK_BEACON_CACHE.remove(chunkKey);
        } else {
            // The scan result replaces any earlier list for this chunk instead of merging with it.
            CHUNK_BEACON_CACHE.put(chunkKey, beacons);
        }
    }
}
