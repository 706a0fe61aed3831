/*
 * Stores per-block trigger configurations as pretty-printed JSON files under the world root, with
 * one folder per dimension and one file per unique id. Two static concurrent maps cache configs by
 * id and map block positions to ids. Saves and loads by id fill both maps; deletes and cache
 * clears remove entries from both. The blockPos string "x,y,z" links a config to its position. The
 * deprecated position-based methods scan the folder for a matching blockPos and then call the
 * id-based methods.
 */
package org.gardalio.javalert.beacon.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import org.gardalio.javalert.beacon.conditions.AlertCondition;

public class TriggerBlockDataManager {

    /**
     * One shared Gson instance does every read and write; pretty printing makes the saved files
     * indented and multi-line.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    /**
     * Name of the folder created directly under the world root, holding one subfolder per
     * dimension.
     */
    private static final String DATA_FOLDER = "javalert_triggers";

    /**
     * Mutable holder that Gson serializes field by field. Gson builds it through the no-arg
     * constructor, so any field missing from a JSON file keeps the default written here.
     */
    public static class TriggerConfig {
        public double radius = 10.0;
        public String title = "Alert!";
        public String message = "You have entered a trigger zone.";
        public String displayType = "notification";
        public String iconType = "info";
        public String soundName = "entity.experience_orb.pickup";
        public String primary = "OK";
        public String secondary = "";
        public boolean persistent = false;
        public int duration = 5;
        public float volume = 1.0f;
        public String actionType = "dismiss";
        public int cooldown = 0;
        public boolean oneTime = false;
        public String permission = "";
        public String triggerMode = "ENTER";
        public String command = "";
        public String particleType = "default";

        public List<String> actions = new ArrayList<>();
        public int beamColor = 0xFFFFFF;
        public boolean interactionTrigger = false;
        public String conditionLogic = "AND";
        public List<AlertCondition> conditions = new ArrayList<>();

        /**
         * Set when the object is built; a loaded file overwrites it with its stored value. Nothing
         * in this class refreshes it on save.
         */
        public long lastModified = System.currentTimeMillis();

        /**
         * Position encoded as "x,y,z", for example "10,64,-3". An empty string means no position,
         * and the methods below then skip the position map.
         */
        public String blockPos = "";

        public TriggerConfig() {}

        public TriggerConfig(double radius, String title, String message, String displayType,
                             String iconType, String soundName, String primary, String secondary,
                             boolean persistent, int duration, float volume, String actionType,
                             int cooldown, boolean oneTime, String permission, String triggerMode,
                             String command) {
            // Delegates with particle type "default", an empty actions list, beam color 0xFFFFFF,
            // no interaction trigger and "AND" condition logic.
            this(radius, title, message, displayType, iconType, soundName, primary, secondary,
                    persistent, duration, volume, actionType, cooldown, oneTime, permission,
                    triggerMode, command, "default", new ArrayList<>(), 0xFFFFFF, false, "AND");
        }

        public TriggerConfig(double radius, String title, String message, String displayType,
                             String iconType, String soundName, String primary, String secondary,
                             boolean persistent, int duration, float volume, String actionType,
                             int cooldown, boolean oneTime, String permission, String triggerMode,
                             String command, String particleType) {
            // Same defaults as the shorter constructor, except that the given particle type is
            // kept.
            this(radius, title, message, displayType, iconType, soundName, primary, secondary,
                    persistent, duration, volume, actionType, cooldown, oneTime, permission,
                    triggerMode, command, particleType, new ArrayList<>(), 0xFFFFFF, false, "AND");
        }

        public TriggerConfig(double radius, String title, String message, String displayType,
                             String iconType, String soundName, String primary, String secondary,
                             boolean persistent, int duration, float volume, String actionType,
                             int cooldown, boolean oneTime, String permission, String triggerMode,
                             String command, String particleType, List<String> actions, int beamColor,
                             boolean interactionTrigger, String conditionLogic) {
            this.radius = radius;
            this.title = title;
            this.message = message;
            this.displayType = displayType;
            this.iconType = iconType;
            this.soundName = soundName;
            this.primary = primary;
            this.secondary = secondary;
            this.persistent = persistent;
            this.duration = duration;
            this.volume = volume;
            this.actionType = actionType;
            this.cooldown = cooldown;
            this.oneTime = oneTime;
            this.permission = permission;
            // Only these five fields get null fallbacks; the other strings are stored as passed,
            // null included.
            this.triggerMode = triggerMode != null ? triggerMode : "ENTER";
            this.command = command != null ? command : "";
            this.particleType = particleType != null ? particleType : "default";
            this.actions = actions != null ? actions : new ArrayList<>();
            this.beamColor = beamColor;
            this.interactionTrigger = interactionTrigger;
            this.conditionLogic = conditionLogic != null ? conditionLogic : "AND";
            // Stamped again here because the field initializer already ran before this constructor
            // body.
            this.lastModified = System.currentTimeMillis();
        }
    }

    /**
     * Builds the dimension folder path, with ':' replaced by '_': "minecraft:overworld" becomes
     * javalert_triggers/minecraft_overworld. Directories are created on every call. A failure is
     * only printed and the path is still returned, so the later file operation fails and handles
     * it.
     */
    private static Path getDataDir(MinecraftServer server, String dimensionKey) {
        Path dataDir = server.getWorldPath(LevelResource.ROOT)
                .resolve(DATA_FOLDER)
                .resolve(dimensionKey.replace(":", "_"));
        try {
            Files.createDirectories(dataDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dataDir;
    }

    private static Path getConfigFile(MinecraftServer server, String dimensionKey, String uniqueId) {
        // The unique id becomes the file name verbatim, with ".json" appended.
        return getDataDir(server, dimensionKey).resolve(uniqueId + ".json");
    }

    public static void createConfigFile(MinecraftServer server, Level level, BlockPos pos, String uniqueId, TriggerConfig defaultConfig) {
        String dimensionKey = level.dimension().location().toString();
        Path configFile = getConfigFile(server, dimensionKey, uniqueId);

        // An existing file is left untouched, and the cache is not updated from the argument
        // either.
        if (Files.exists(configFile)) {
            return;
        }

        // Writes the position into the caller's object. That same instance is then cached, so
        // later changes the caller makes are visible through the cache.
        defaultConfig.blockPos = pos.getX() + "," + pos.getY() + "," + pos.getZ();

        DATA_CACHE.put(uniqueId, defaultConfig);
        // immutable() ensures the map key cannot change after insertion if a mutable position was
        // passed.
        POS_TO_ID.put(pos.immutable(), uniqueId);

        saveConfigFile(server, dimensionKey, uniqueId, defaultConfig);
    }

    /**
     * Caches the given instance, indexes its position when blockPos parses, then writes the file.
     * A position mapping left from an earlier blockPos is not removed.
     */
    public static void saveConfigByUniqueId(MinecraftServer server, Level level, String uniqueId, TriggerConfig config) {
        String dimensionKey = level.dimension().location().toString();

        DATA_CACHE.put(uniqueId, config);

        if (config.blockPos != null && !config.blockPos.isEmpty()) {
            String[] parts = config.blockPos.split(",");
            // Input such as "1,2" or "a,b,c" is skipped for indexing, but the file is still saved.
            if (parts.length == 3) {
                try {
                    BlockPos pos = new BlockPos(
                            Integer.parseInt(parts[0]),
                            Integer.parseInt(parts[1]),
                            Integer.parseInt(parts[2])
                    );
                    POS_TO_ID.put(pos.immutable(), uniqueId);
                } catch (NumberFormatException ignored) {}
            }
        }

        saveConfigFile(server, dimensionKey, uniqueId, config);
    }

    /**
     * Always reads from disk rather than the cache, then refreshes both maps from what was read.
     */
    public static TriggerConfig loadConfigByUniqueId(MinecraftServer server, Level level, String uniqueId) {
        String dimensionKey = level.dimension().location().toString();
        Path configFile = getConfigFile(server, dimensionKey, uniqueId);

        if (!Files.exists(configFile)) {
            // Evicts only the config; a position entry pointing at this id stays in the position
            // map.
            DATA_CACHE.remove(uniqueId);
            return null;
        }

        try (Reader reader = Files.newBufferedReader(configFile)) {
            TriggerConfig config = GSON.fromJson(reader, TriggerConfig.class);
            // Gson yields null for an empty file. In that case the method falls through to return
            // null without caching anything.
            if (config != null) {
                DATA_CACHE.put(uniqueId, config);

                if (config.blockPos != null && !config.blockPos.isEmpty()) {
                    String[] parts = config.blockPos.split(",");
                    if (parts.length == 3) {
                        try {
                            BlockPos pos = new BlockPos(
                                    Integer.parseInt(parts[0]),
                                    Integer.parseInt(parts[1]),
                                    Integer.parseInt(parts[2])
                            );
                            POS_TO_ID.put(pos.immutable(), uniqueId);
                        } catch (NumberFormatException ignored) {}
                    }
                }

                return config;
            }
        } catch (IOException | JsonParseException e) {
            System.err.println("Failed to load config file: " + configFile);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads every config stored for the level's dimension, in file name order, without caching.
     * Files that cannot be read or parsed are skipped.
     */
    public static List<TriggerConfig> loadAllConfigs(MinecraftServer server, Level level) {
        List<TriggerConfig> configs = new ArrayList<>();
        try (Stream<Path> files = Files.list(getDataDir(server, level.dimension().location().toString()))) {
            // Sorting is on the full path string. Only names ending in ".json" pass, so leftover
            // ".tmp" files are ignored.
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    // requireNonNull turns the null from an empty file into an exception, which
                    // the catch swallows, so the list never holds null.
                    configs.add(Objects.requireNonNull(GSON.fromJson(reader, TriggerConfig.class)));
                } catch (Exception ignored) {}
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return configs;
    }

    /**
     * Clears cache entries first and then removes the file. Because the position is taken from the
     * cached copy, an id that was not cached leaves any position entry in place.
     */
    public static void deleteConfigByUniqueId(MinecraftServer server, Level level, String uniqueId) {
        String dimensionKey = level.dimension().location().toString();

        TriggerConfig removed = DATA_CACHE.remove(uniqueId);
        // An empty blockPos splits into a single element, so it fails the length check below and
        // no position entry is touched.
        if (removed != null && removed.blockPos != null) {
            String[] parts = removed.blockPos.split(",");
            if (parts.length == 3) {
                try {
                    BlockPos pos = new BlockPos(
                            Integer.parseInt(parts[0]),
                            Integer.parseInt(parts[1]),
                            Integer.parseInt(parts[2])
                    );
                    POS_TO_ID.remove(pos.immutable());
                } catch (NumberFormatException ignored) {}
            }
        }

        Path configFile = getConfigFile(server, dimensionKey, uniqueId);
        try {
            // Deleting an id that has no file is a no-op rather than an error.
            if (Files.exists(configFile)) {
                Files.delete(configFile);
            }
        } catch (IOException e) {
            System.err.println("Failed to delete config file: " + configFile);
            e.printStackTrace();
        }
    }

    /**
     * Writes through a sibling "<id>.json.tmp" file and then moves it over the target. Readers
     * therefore see either the old file or the complete new one, never a partial write. Any
     * IOException is logged and not rethrown.
     */
    private static void saveConfigFile(MinecraftServer server, String dimensionKey, String uniqueId, TriggerConfig config) {
        Path configFile = getConfigFile(server, dimensionKey, uniqueId);

        try {
            // Write to a temporary file first, then move it over the real one
            Path tempFile = configFile.getParent().resolve(configFile.getFileName() + ".tmp");
            // The writer is closed by the try block before the move, so all bytes are on disk when
            // the file is renamed.
            try (Writer writer = Files.newBufferedWriter(tempFile)) {
                GSON.toJson(config, writer);
                writer.flush();
            }

            Files.move(tempFile, configFile,
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);

            try {
                FileSystems.getDefault().provider().checkAccess(configFile);
            } catch (Exception ignored) {}

        } catch (IOException e) {
            System.err.println("Failed to save config file: " + configFile);
            e.printStackTrace();
        }
    }

    /**
     * Config cache keyed by unique id. ConcurrentHashMap rejects null keys and values, so ids and
     * configs put here must be non-null.
     */
    private static final Map<String, TriggerConfig> DATA_CACHE = new ConcurrentHashMap<>();
    /**
     * Reverse index from block position to unique id. It is kept in step with the cache by the
     * save, load, delete and clear methods.
     */
    private static final Map<BlockPos, String> POS_TO_ID = new ConcurrentHashMap<>();

    /**
     * Empties both maps; files on disk are untouched.
     */
    public static void clearCache() {
        DATA_CACHE.clear();
        POS_TO_ID.clear();
    }

    /**
     * Same eviction as deleteConfigByUniqueId, but the JSON file is kept.
     */
    public static void clearCacheForBlock(String uniqueId) {
        TriggerConfig removed = DATA_CACHE.remove(uniqueId);
        if (removed != null && removed.blockPos != null) {
            String[] parts = removed.blockPos.split(",");
            if (parts.length == 3) {
                try {
                    BlockPos pos = new BlockPos(
                            Integer.parseInt(parts[0]),
                            Integer.parseInt(parts[1]),
                            Integer.parseInt(parts[2])
                    );
                    POS_TO_ID.remove(pos.immutable());
                } catch (NumberFormatException ignored) {}
            }
        }
    }

    /**
     * Writes nothing. It only empties the config cache and leaves the position map as it is.
     */
    public static void saveAll(MinecraftServer server) {
        DATA_CACHE.clear();
    }

    @Deprecated
    public static void saveConfig(MinecraftServer server, Level level, BlockPos pos, TriggerConfig config) {
        String dimensionKey = level.dimension().location().toString();
        Path dataDir = getDataDir(server, dimensionKey);

        try {
            if (Files.exists(dataDir)) {
                String posStr = pos.getX() + "," + pos.getY() + "," + pos.getZ();
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(dataDir, "*.json")) {
                    for (Path file : stream) {
                        try (Reader reader = Files.newBufferedReader(file)) {
                            TriggerConfig existing = GSON.fromJson(reader, TriggerConfig.class);
                            if (existing != null && posStr.equals(existing.blockPos)) {
                                // Strips ".json" to recover the id, for example "abc.json" becomes
                                // "abc".
                                String uniqueId = file.getFileName().toString().replace(".json", "");
                                config.blockPos = posStr;
                                saveConfigByUniqueId(server, level, uniqueId, config);
                                return;
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static TriggerConfig loadConfig(MinecraftServer server, Level level, BlockPos pos) {
        String dimensionKey = level.dimension().location().toString();
        Path dataDir = getDataDir(server, dimensionKey);

        try {
            if (Files.exists(dataDir)) {
                String posStr = pos.getX() + "," + pos.getY() + "," + pos.getZ();
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(dataDir, "*.json")) {
                    for (Path file : stream) {
                        try (Reader reader = Files.newBufferedReader(file)) {
                            TriggerConfig config = GSON.fromJson(reader, TriggerConfig.class);
                            if (config != null && posStr.equals(config.blockPos)) {
                                String uniqueId = file.getFileName().toString().replace(".json", "");
                                return loadConfigByUniqueId(server, level, uniqueId);
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Deprecated
    public static void deleteConfig(MinecraftServer server, Level level, BlockPos pos) {
        String dimensionKey = level.dimension().location().toString();
        Path dataDir = getDataDir(server, dimensionKey);

        try {
            if (Files.exists(dataDir)) {
                String posStr = pos.getX() + "," + pos.getY() + "," + pos.getZ();
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(dataDir, "*.json")) {
                    for (Path file : stream) {
                        try (Reader reader = Files.newBufferedReader(file)) {
                            TriggerConfig config = GSON.fromJson(reader, TriggerConfig.class);
                            if (config != null && posStr.equals(config.blockPos)) {
                                String uniqueId = file.getFileName().toString().replace(".json", "");
                                deleteConfigByUniqueId(server, level, uniqueId);
                                return;
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
