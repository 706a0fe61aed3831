/*
 * Keeps the last 20 displayed alerts in a shared in-memory list, dropping the oldest first, and
 * hands out copies for reading.
 */
package org.gardalio.javalert.beacon.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Manages a history of displayed alerts.
 */
public class AlertHistoryManager {
    private static final int MAX_HISTORY = 20;
    private static final List<HistoryEntry> history = Collections.synchronizedList(new ArrayList<>());

    public record HistoryEntry(long timestamp, String playerName, BlockPos pos, String title, String message) {}

    public static void addEntry(ServerPlayer player, BlockPos pos, String title, String message) {
        synchronized (history) {
            // Evicting before adding under the list lock keeps the size at most 20 even when
            // callers race.
            if (history.size() >= MAX_HISTORY) {
                history.remove(0);
            }
            history.add(new HistoryEntry(System.currentTimeMillis(), player.getName().getString(), pos, title, message));
        }
    }

    public static List<HistoryEntry> getHistory() {
        // Returns a copy, so callers can iterate it while new entries are added.
        return new ArrayList<>(history);
    }

    public static void clearHistory() {
        history.clear();
    }
}
