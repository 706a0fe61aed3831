/*
 * Stores directed links between beacon positions and fires them when a source beacon triggers.
 * Three static maps hold each link: by id, by source position and by target position; createLink,
 * deleteLink and loadLinks update all three together. triggerLinks reads the source index and
 * hands each link to AlertBeaconLink.triggerTarget, which applies the link's delay. saveLinks and
 * loadLinks round-trip the id map through javalert/links.json in the config directory, and a load
 * first discards everything in memory.
 */
package org.gardalio.javalert.beacon.link;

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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Manages links between alert beacons
 */
public class AlertBeaconLinkManager {
    /**
     * Primary store by UUID string; saveLinks writes from this map only.
     */
    private static final Map<String, AlertBeaconLink> LINKS = new HashMap<>();
    /**
     * Per-position lists in creation or load order. Nothing stops the same source and target pair
     * from being linked twice, so a list can hold several links to one target.
     */
    private static final Map<BlockPos, List<AlertBeaconLink>> SOURCE_LINKS = new HashMap<>();
    private static final Map<BlockPos, List<AlertBeaconLink>> TARGET_LINKS = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Each call mints a new id and indexes the link under both ends. A source equal to its target
     * is accepted.
     */
    public static AlertBeaconLink createLink(BlockPos sourcePos, BlockPos targetPos, AlertBeaconLink.LinkType type) {
        String linkId = UUID.randomUUID().toString();
        AlertBeaconLink link = new AlertBeaconLink(linkId, sourcePos, targetPos, type);

        LINKS.put(linkId, link);
        SOURCE_LINKS.computeIfAbsent(sourcePos, k -> new ArrayList<>()).add(link);
        TARGET_LINKS.computeIfAbsent(targetPos, k -> new ArrayList<>()).add(link);

        return link;
    }

    /**
     * Returns a copy; a position with no links gives an empty list rather than null.
     */
    public static List<AlertBeaconLink> getLinksFrom(BlockPos sourcePos) {
        return new ArrayList<>(SOURCE_LINKS.getOrDefault(sourcePos, new ArrayList<>()));
    }

    public static List<AlertBeaconLink> getLinksTo(BlockPos targetPos) {
        return new ArrayList<>(TARGET_LINKS.getOrDefault(targetPos, new ArrayList<>()));
    }

    /**
     * An unknown id does nothing. A position whose last link is removed keeps an empty list in its
     * index, which reads the same as no entry.
     */
    public static void deleteLink(String linkId) {
        AlertBeaconLink link = LINKS.remove(linkId);
        if (link != null) {
            SOURCE_LINKS.getOrDefault(link.getSourcePos(), new ArrayList<>()).remove(link);
            TARGET_LINKS.getOrDefault(link.getTargetPos(), new ArrayList<>()).remove(link);
        }
    }

    /**
     * Iterates a copy, so links created or deleted while targets fire do not disturb the loop.
     * Only links stored with this exact source position are followed, in list order; delayed links
     * fire later on the server thread.
     */
    public static void triggerLinks(ServerLevel level, BlockPos sourcePos, ServerPlayer player) {
        List<AlertBeaconLink> links = getLinksFrom(sourcePos);
        for (AlertBeaconLink link : links) {
            link.triggerTarget(level, player);
        }
    }

    /**
     * The type is stored by enum constant name and both positions as "x,y,z" strings, which
     * loadLinks parses back. An IOException ends the method without any report, and the writer
     * truncates any older file.
     */
    public static void saveLinks(MinecraftServer server) {
        try {
            Path linksFile = FMLPaths.CONFIGDIR.get().resolve("javalert").resolve("links.json");
            Files.createDirectories(linksFile.getParent());

            JsonObject root = new JsonObject();
            JsonArray linksArray = new JsonArray();

            for (AlertBeaconLink link : LINKS.values()) {
                JsonObject linkObj = new JsonObject();
                linkObj.addProperty("linkId", link.getLinkId());
                linkObj.addProperty("sourcePos", link.getSourcePos().getX() + "," + link.getSourcePos().getY() + "," + link.getSourcePos().getZ());
                linkObj.addProperty("targetPos", link.getTargetPos().getX() + "," + link.getTargetPos().getY() + "," + link.getTargetPos().getZ());
                linkObj.addProperty("type", link.getType().name());
                linkObj.addProperty("delay", link.getDelay());
                linkObj.addProperty("bidirectional", link.isBidirectional());

                linksArray.add(linkObj);
            }

            root.add("links", linksArray);

            try (BufferedWriter writer = Files.newBufferedWriter(linksFile)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException e) {
        }
    }

    /**
     * All three indexes are cleared first, so a missing file leaves no links.
     */
    public static void loadLinks(MinecraftServer server) {
        LINKS.clear();
        SOURCE_LINKS.clear();
        TARGET_LINKS.clear();

        Path linksFile = FMLPaths.CONFIGDIR.get().resolve("javalert").resolve("links.json");
        if (!Files.exists(linksFile)) {
            return;
        }

        // An IOException or JSON parse error stops the loop; links already indexed before it stay
        // loaded.
        try (BufferedReader reader = Files.newBufferedReader(linksFile)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null || !root.has("links")) return;

            JsonArray linksArray = root.getAsJsonArray("links");
            for (JsonElement element : linksArray) {
                JsonObject linkObj = element.getAsJsonObject();

                String linkId = linkObj.get("linkId").getAsString();
                String[] sourceParts = linkObj.get("sourcePos").getAsString().split(",");
                String[] targetParts = linkObj.get("targetPos").getAsString().split(",");

                // Both ends must split into exactly three parts, or the whole link is skipped.
                if (sourceParts.length == 3 && targetParts.length == 3) {
                    try {
                        BlockPos sourcePos = new BlockPos(
                            Integer.parseInt(sourceParts[0]),
                            Integer.parseInt(sourceParts[1]),
                            Integer.parseInt(sourceParts[2])
                        );
                        BlockPos targetPos = new BlockPos(
                            Integer.parseInt(targetParts[0]),
                            Integer.parseInt(targetParts[1]),
                            Integer.parseInt(targetParts[2])
                        );
                        // valueOf throws IllegalArgumentException for a name that is not a
                        // LinkType constant; the catch below skips that link and keeps loading the
                        // rest.
                        AlertBeaconLink.LinkType type = AlertBeaconLink.LinkType.valueOf(linkObj.get("type").getAsString());

                        AlertBeaconLink link = new AlertBeaconLink(linkId, sourcePos, targetPos, type);
                        // Missing values keep the constructor defaults: delay 0, which fires at
                        // once, and bidirectional false.
                        if (linkObj.has("delay")) link.setDelay(linkObj.get("delay").getAsInt());
                        if (linkObj.has("bidirectional")) link.setBidirectional(linkObj.get("bidirectional").getAsBoolean());

                        // Indexed exactly as createLink does, except that the id comes from the
                        // file instead of a new UUID.
                        LINKS.put(linkId, link);
                        SOURCE_LINKS.computeIfAbsent(sourcePos, k -> new ArrayList<>()).add(link);
                        TARGET_LINKS.computeIfAbsent(targetPos, k -> new ArrayList<>()).add(link);
                    } catch (NumberFormatException e) {
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        } catch (IOException | JsonParseException e) {
        }
    }
}
