/*
 * Keeps every beacon group in a static map by id, plus a reverse map from beacon position to group
 * id, and persists both as one JSON file. addBeaconToGroup, removeBeaconFromGroup, deleteGroup and
 * loadGroups each update both maps together; calling AlertBeaconGroup.addBeacon or removeBeacon
 * directly changes only the group's list. Groups made or edited in memory reach disk only when
 * saveGroups runs. loadGroups replaces all in-memory state with the file's contents.
 */
package org.gardalio.javalert.beacon.group;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Manages alert beacon groups for coordinated triggering
 */
public class AlertBeaconGroupManager {
    /**
     * Keyed by the random UUID string that createGroup assigns, or the groupId read from the file.
     */
    private static final Map<String, AlertBeaconGroup> GROUPS = new HashMap<>();
    /**
     * Reverse index that lets getBeaconGroup answer in one lookup instead of scanning every group.
     */
    private static final Map<BlockPos, String> BEACON_TO_GROUP = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * saveGroups and loadGroups both resolve this same file, javalert/groups.json under the
     * loader's config directory.
     */
    private static Path getGroupsFile(MinecraftServer server) {
        return FMLPaths.CONFIGDIR.get().resolve("javalert").resolve("groups.json");
    }

    /**
     * Each call makes a new group with a fresh id, even when the name is already in use; it is not
     * written to disk here.
     */
    public static AlertBeaconGroup createGroup(String name) {
        String groupId = UUID.randomUUID().toString();
        AlertBeaconGroup group = new AlertBeaconGroup(groupId, name);
        GROUPS.put(groupId, group);
        return group;
    }

    public static AlertBeaconGroup getGroup(String groupId) {
        return GROUPS.get(groupId);
    }

    public static List<AlertBeaconGroup> getAllGroups() {
        return new ArrayList<>(GROUPS.values());
    }

    /**
     * An unknown id does nothing; otherwise every member position also loses its reverse-map
     * entry.
     */
    public static void deleteGroup(String groupId) {
        AlertBeaconGroup group = GROUPS.remove(groupId);
        if (group != null) {
            for (BlockPos pos : group.getBeaconPositions()) {
                BEACON_TO_GROUP.remove(pos);
            }
        }
    }

    /**
     * Detaches the beacon from its previous group first, so it is never listed in two groups. If
     * groupId is unknown, nothing is added and the beacon is left in no group.
     */
    public static void addBeaconToGroup(BlockPos pos, String groupId) {
        String oldGroupId = BEACON_TO_GROUP.remove(pos);
        if (oldGroupId != null) {
            AlertBeaconGroup oldGroup = GROUPS.get(oldGroupId);
            if (oldGroup != null) {
                oldGroup.removeBeacon(pos);
            }
        }

        AlertBeaconGroup group = GROUPS.get(groupId);
        if (group != null) {
            group.addBeacon(pos);
            BEACON_TO_GROUP.put(pos, groupId);
        }
    }

    /**
     * A position in no group is a no-op; otherwise it is taken out of both the reverse map and its
     * group's list.
     */
    public static void removeBeaconFromGroup(BlockPos pos) {
        String groupId = BEACON_TO_GROUP.remove(pos);
        if (groupId != null) {
            AlertBeaconGroup group = GROUPS.get(groupId);
            if (group != null) {
                group.removeBeacon(pos);
            }
        }
    }

    /**
     * Returns null when the position is in no group.
     */
    public static AlertBeaconGroup getBeaconGroup(BlockPos pos) {
        String groupId = BEACON_TO_GROUP.get(pos);
        return groupId != null ? GROUPS.get(groupId) : null;
    }

    /**
     * Writes every group, including its flags and description. Each position is stored as an
     * "x,y,z" string, so BlockPos(10, -5, 3) becomes "10,-5,3", which loadGroups splits back on
     * commas. An IOException ends the method without any report.
     */
    public static void saveGroups(MinecraftServer server) {
        try {
            Path groupsFile = getGroupsFile(server);
            Files.createDirectories(groupsFile.getParent());

            JsonObject root = new JsonObject();
            JsonArray groupsArray = new JsonArray();

            for (AlertBeaconGroup group : GROUPS.values()) {
                JsonObject groupObj = new JsonObject();
                groupObj.addProperty("groupId", group.getGroupId());
                groupObj.addProperty("name", group.getName());
                groupObj.addProperty("description", group.getDescription());
                groupObj.addProperty("synchronizedTriggers", group.isSynchronizedTriggers());
                groupObj.addProperty("sharedConfig", group.isSharedConfig());

                JsonArray positionsArray = new JsonArray();
                for (BlockPos pos : group.getBeaconPositions()) {
                    positionsArray.add(pos.getX() + "," + pos.getY() + "," + pos.getZ());
                }
                groupObj.add("positions", positionsArray);

                groupsArray.add(groupObj);
            }

            root.add("groups", groupsArray);

            // Files.newBufferedWriter with no options creates the file or truncates an existing
            // one, so the file holds only the current groups.
            try (BufferedWriter writer = Files.newBufferedWriter(groupsFile)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Both maps are cleared before anything is read, so a missing or unreadable file leaves no
     * groups at all.
     */
    public static void loadGroups(MinecraftServer server) {
        GROUPS.clear();
        BEACON_TO_GROUP.clear();

        Path groupsFile = getGroupsFile(server);
        if (!Files.exists(groupsFile)) {
            return;
        }

        // An IOException or JSON parse error stops the loop; groups already put into the maps
        // before it stay loaded.
        try (BufferedReader reader = Files.newBufferedReader(groupsFile)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // An empty file makes Gson return null, which is handled the same as a file with no
            // "groups" key.
            if (root == null || !root.has("groups")) return;

            JsonArray groupsArray = root.getAsJsonArray("groups");
            for (JsonElement element : groupsArray) {
                JsonObject groupObj = element.getAsJsonObject();

                String groupId = groupObj.get("groupId").getAsString();
                String name = groupObj.get("name").getAsString();
                AlertBeaconGroup group = new AlertBeaconGroup(groupId, name);

                // Fields absent from the file keep the constructor defaults: an empty description
                // and both flags false.
                if (groupObj.has("description")) {
                    group.setDescription(groupObj.get("description").getAsString());
                }
                if (groupObj.has("synchronizedTriggers")) {
                    group.setSynchronizedTriggers(groupObj.get("synchronizedTriggers").getAsBoolean());
                }
                if (groupObj.has("sharedConfig")) {
                    group.setSharedConfig(groupObj.get("sharedConfig").getAsBoolean());
                }

                if (groupObj.has("positions")) {
                    JsonArray positionsArray = groupObj.getAsJsonArray("positions");
                    for (JsonElement posElement : positionsArray) {
                        String posStr = posElement.getAsString();
                        // A well-formed "10,-5,3" gives three parts. Any other count, or a part
                        // that is not an integer, skips only that position, and the rest of the
                        // group still loads.
                        String[] parts = posStr.split(",");
                        if (parts.length == 3) {
                            try {
                                BlockPos pos = new BlockPos(
                                    Integer.parseInt(parts[0]),
                                    Integer.parseInt(parts[1]),
                                    Integer.parseInt(parts[2])
                                );
                                group.addBeacon(pos);
                                // If a position appears under two groups in the file, both lists
                                // keep it, but the reverse map points to whichever group is read
                                // later.
                                BEACON_TO_GROUP.put(pos, groupId);
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                }

                // A groupId repeated in the file replaces the earlier group in the map.
                GROUPS.put(groupId, group);
            }
        } catch (IOException | JsonParseException e) {
        }
    }
}
