/*
 * Records alert triggers in a static in-memory list capped at 10000 entries and mirrors it to
 * config/javalert/alert_logs.json as pretty-printed JSON under an entries array. logTrigger
 * appends and writes the file periodically, saveLogs rewrites the whole file from the list, and
 * loadLogs replaces the list with the file's contents, so calling loadLogs after triggers have
 * been logged discards those triggers. Lookups scan the list and return new lists. I/O errors in
 * saving, and I/O or parse errors in loading, are swallowed.
 */
package org.gardalio.javalert.beacon.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Centralized alert logging system with lookup and search.
 * Stores alert triggers with player, time and beacon details.
 */
public class AlertLogging {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final int MAX_LOG_ENTRIES = 10000;
    private static final List<LogEntry> LOG_CACHE = new ArrayList<>();

    /**
     * Represents a single alert trigger log entry.
     */
    public static class LogEntry {
        public long timestamp;
        public String dateTime;
        /**
         * Stored as x,y,z, for example 10,64,-3; getLogsForBeacon builds the same form, so both
         * must change together.
         */
        public String beaconPos;
        public String playerName;
        public String playerUUID;
        public String title;
        public String message;
        public String displayType;
        public String triggerMode;

        public LogEntry() {
        }

        public LogEntry(BlockPos pos, ServerPlayer player, String title, String message, 
                       String displayType, String triggerMode) {
            this.timestamp = System.currentTimeMillis();
            // Local time with no zone offset; timestamp holds the epoch milliseconds.
            this.dateTime = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            this.beaconPos = pos.getX() + "," + pos.getY() + "," + pos.getZ();
            this.playerName = player.getName().getString();
            this.playerUUID = player.getUUID().toString();
            this.title = title;
            this.message = message;
            this.displayType = displayType;
            this.triggerMode = triggerMode;
        }
    }

    /**
     * Log an alert trigger.
     */
    public static void logTrigger(BlockPos pos, ServerPlayer player, String title, String message,
                                   String displayType, String triggerMode) {
        LogEntry entry = new LogEntry(pos, player, title, message, displayType, triggerMode);
        LOG_CACHE.add(entry);

        // Trim old entries if exceeding max
        if (LOG_CACHE.size() > MAX_LOG_ENTRIES) {
            // Entries arrive one at a time, so removing a single oldest entry restores the cap.
            LOG_CACHE.remove(0);
        }

        // Save whenever the entry count is a multiple of 100
        if (LOG_CACHE.size() % 100 == 0) {
            // Once the cap is reached, the size stays at 10000 after each add and trim, which is a
            // multiple of 100, so every further trigger rewrites the file.
            saveLogs();
        }
    }

    /**
     * Get all logs.
     */
    public static List<LogEntry> getAllLogs() {
        // Returns a copy, so callers see a snapshot and cannot change the cache through it.
        return new ArrayList<>(LOG_CACHE);
    }

    /**
     * Search logs by query (searches across player name, title, message, beacon pos, trigger mode).
     */
    public static List<LogEntry> searchLogs(String query) {
        // Text fields match case-insensitively by substring; beaconPos is matched with the raw
        // query since it holds only digits, commas and minus signs, so 10,64 finds 10,64,-3 and
        // also 110,64,5.
        String lowerQuery = query.toLowerCase();
        return LOG_CACHE.stream()
                .filter(entry -> entry.playerName.toLowerCase().contains(lowerQuery) ||
                        entry.title.toLowerCase().contains(lowerQuery) ||
                        entry.message.toLowerCase().contains(lowerQuery) ||
                        entry.beaconPos.contains(query) ||
                        entry.triggerMode.toLowerCase().contains(lowerQuery))
                .collect(Collectors.toList());
    }

    /**
     * Get logs for a specific beacon position.
     */
    public static List<LogEntry> getLogsForBeacon(BlockPos pos) {
        // Uses an exact match on the x,y,z string, so this format must equal the one LogEntry
        // writes.
        String posStr = pos.getX() + "," + pos.getY() + "," + pos.getZ();
        return LOG_CACHE.stream()
                .filter(entry -> entry.beaconPos.equals(posStr))
                .collect(Collectors.toList());
    }

    /**
     * Get logs for a specific player UUID.
     */
    public static List<LogEntry> getLogsForPlayer(UUID playerUUID) {
        String uuidStr = playerUUID.toString();
        // Uses an exact match on the UUID's standard string form stored at log time.
        return LOG_CACHE.stream()
                .filter(entry -> entry.playerUUID.equals(uuidStr))
                .collect(Collectors.toList());
    }

    /**
     * Clear all logs.
     */
    public static void clearLogs() {
        LOG_CACHE.clear();
        // Saving right away overwrites the file with an empty entries array, so the clear survives
        // a reload.
        saveLogs();
    }

    /**
     * Save logs to disk.
     */
    public static void saveLogs() {
        try {
            // Uses the same path that loadLogs reads; the javalert folder is created if absent.
            Path logFile = FMLPaths.CONFIGDIR.get()
                    .resolve("javalert")
                    .resolve("alert_logs.json");
            Files.createDirectories(logFile.getParent());

            JsonObject root = new JsonObject();
            JsonArray entriesArray = new JsonArray();

            // The field names written here are the keys loadLogs reads back.
            for (LogEntry entry : LOG_CACHE) {
                JsonObject entryObj = new JsonObject();
                entryObj.addProperty("timestamp", entry.timestamp);
                entryObj.addProperty("dateTime", entry.dateTime);
                entryObj.addProperty("beaconPos", entry.beaconPos);
                entryObj.addProperty("playerName", entry.playerName);
                entryObj.addProperty("playerUUID", entry.playerUUID);
                entryObj.addProperty("title", entry.title);
                entryObj.addProperty("message", entry.message);
                entryObj.addProperty("displayType", entry.displayType);
                entryObj.addProperty("triggerMode", entry.triggerMode);
                entriesArray.add(entryObj);
            }

            root.add("entries", entriesArray);

            // The file is truncated and rewritten in full, and the writer closes even if
            // serialisation throws.
            try (BufferedWriter writer = Files.newBufferedWriter(logFile)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException e) {
            // Silent fail
        }
    }

    /**
     * Load logs from disk.
     */
    public static void loadLogs() {
        // Clearing first means a missing file leaves an empty cache rather than the entries held
        // before.
        LOG_CACHE.clear();
        Path logFile = FMLPaths.CONFIGDIR.get()
                .resolve("javalert")
                .resolve("alert_logs.json");

        if (!Files.exists(logFile)) {
            return;
        }

        try (BufferedReader reader = Files.newBufferedReader(logFile)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // An empty file makes fromJson return null, which ends the load with nothing read.
            if (root == null || !root.has("entries")) return;

            JsonArray entriesArray = root.getAsJsonArray("entries");
            for (JsonElement element : entriesArray) {
                JsonObject entryObj = element.getAsJsonObject();
                LogEntry entry = new LogEntry();
                // Each entry must carry all nine fields that saveLogs writes. A missing field or a
                // malformed file ends the load, keeping the entries read before it.
                entry.timestamp = entryObj.get("timestamp").getAsLong();
                entry.dateTime = entryObj.get("dateTime").getAsString();
                entry.beaconPos = entryObj.get("beaconPos").getAsString();
                entry.playerName = entryObj.get("playerName").getAsString();
                entry.playerUUID = entryObj.get("playerUUID").getAsString();
                entry.title = entryObj.get("title").getAsString();
                entry.message = entryObj.get("message").getAsString();
                entry.displayType = entryObj.get("displayType").getAsString();
                entry.triggerMode = entryObj.get("triggerMode").getAsString();
                // No cap is applied here, so a file holding more than 10000 entries loads in full.
                LOG_CACHE.add(entry);
            }
        } catch (IOException | RuntimeException e) {
            // Silent fail
        }
    }
}
