package org.gardalio.javalert.beacon;

import host.ExampleHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.gardalio.javalert.TestGame;
import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;
import org.gardalio.javalert.beacon.conditions.AlertCondition;
import org.gardalio.javalert.beacon.network.TriggerConfigPacket;

/** Beacon test steps, in this helper's block range (x 200..399, z 200..399). */
final class Beacons {
    /** A point outside every beacon these tests place. */
    static final String OUT = " 300.5 64 398.5";

    private Beacons() {}

    static ExampleHost h() {
        return TestGame.host();
    }

    /** Places a beacon from the host and returns the server's block entity. */
    static AlertTriggerBlockEntity place(BlockPos pos) {
        TestGame.run("place " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        return (AlertTriggerBlockEntity) h().server.overworld().getBlockEntity(pos);
    }

    static void remove(BlockPos... positions) {
        for (BlockPos pos : positions) {
            TestGame.run("break " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        }
    }

    /** Saves a config for the beacon through Dev's connection, as the config screen's Save does. */
    static void save(BlockPos pos, double radius, String mode, int cooldown, boolean oneTime, String permission,
                     String logic, List<AlertCondition> conditions) {
        h().mc.getConnection().send(new TriggerConfigPacket(pos, radius, title(pos), "hi", "notification", "info",
                "entity.experience_orb.pickup", "OK", "", false, 5, 1f, "dismiss", cooldown, oneTime, permission, mode,
                "", "default", List.of(), 0xFFFFFF, false, logic, conditions));
    }

    static String title(BlockPos pos) {
        return "T" + pos.getX() + "_" + pos.getZ();
    }

    /** A connected player other than Dev; what it is sent is printed with its name. */
    static ServerPlayer player(String name) {
        ServerPlayer p = h().server.getPlayerList().getPlayerByName(name);
        return p != null ? p : h().join(name);
    }

    /** Moves the player to the block's centre plus dx, dz. */
    static String tp(String name, BlockPos pos, double dx, double dz) {
        player(name);
        return "tp " + name + " " + (pos.getX() + 0.5 + dx) + " " + (pos.getY() + 0.5) + " " + (pos.getZ() + 0.5 + dz);
    }

    static String out(String name) {
        player(name);
        return "tp " + name + OUT;
    }

    /** How many alerts of the beacon at pos the player was sent in these lines. */
    static long alerts(List<String> lines, String name, BlockPos pos) {
        return lines.stream().filter(l -> l.startsWith("[to " + name + "] AlertPacket")
                && l.contains("title=" + title(pos) + ",")).count();
    }

    /** Host lines from strings, arrays and lists of them, in order. */
    static String[] lines(Object... parts) {
        List<String> all = new ArrayList<>();
        for (Object p : parts) {
            if (p instanceof String line) all.add(line); else all.addAll(List.of(p instanceof List<?> l ? l.toArray(String[]::new) : (String[]) p));
        }
        return all.toArray(String[]::new);
    }

    static Path file(AlertTriggerBlockEntity be) {
        return TestGame.worldDir().resolve("javalert_triggers/minecraft_overworld/" + be.getUniqueId() + ".json");
    }

    /** Disconnects the players these tests joined, so other tests see only their own. */
    static void leaveAll() {
        h().server.getPlayerList().getPlayers().removeIf(p -> p.getName().getString().startsWith("H5"));
        h().server.overworld().players().removeIf(p -> p.getName().getString().startsWith("H5"));
    }
}
