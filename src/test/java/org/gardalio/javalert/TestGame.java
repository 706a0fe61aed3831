package org.gardalio.javalert;

import host.ExampleHost;
import host.Out;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Test helper: the mod loaded once for the whole test run by the example host, as the game loads
 * it, in a temporary run folder. The buses, registries and client are static, so every test
 * shares this one game.
 */
public final class TestGame {
    private static ExampleHost host;

    private TestGame() {}

    public static synchronized ExampleHost host() {
        if (host == null) {
            try {
                Out.quiet = true;
                host = new ExampleHost(Files.createTempDirectory("javalert-run"));
                host.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    /** The host, with the local player in the world and no screen open. */
    public static ExampleHost playing() {
        ExampleHost h = host();
        h.play();
        h.mc.setScreen(null);
        return h;
    }

    public static Path worldDir() {
        return host().server.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT);
    }

    /** Runs host lines and returns what the game printed meanwhile. */
    public static List<String> run(String... lines) {
        ExampleHost h = host();
        int from = Out.LINES.size();
        try {
            for (String line : lines) {
                h.run(line);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return List.copyOf(Out.LINES.subList(from, Out.LINES.size()));
    }
}
