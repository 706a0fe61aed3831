/*
 * Checks the edge rules behind the /alert commands by typing them into the test game and comparing
 * the printed lines, reusing the run, log, player and buttons helpers of AlertCommandTest. Each
 * test starts from a playing game with an empty trigger log. Tests that change beacon files, the
 * operator level, the joined players or the open screen put them back in finally blocks or closing
 * lines before they end. Output lines carry a prefix such as "[feedback Dev] " or "[failure
 * Server] " that names the channel and the sender.
 */
package org.gardalio.javalert.commands;

import static org.gardalio.javalert.commands.AlertCommandTest.DEV;
import static org.gardalio.javalert.commands.AlertCommandTest.buttons;
import static org.gardalio.javalert.commands.AlertCommandTest.log;
import static org.gardalio.javalert.commands.AlertCommandTest.player;
import static org.gardalio.javalert.commands.AlertCommandTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.gardalio.javalert.TestGame;
import org.gardalio.javalert.beacon.data.AlertLogging;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the /alert jobs rest on: paging, search fields, stats, customscreen, refusals. */
class AlertCommandRulesTest {
    /**
     * Host returned by TestGame.playing(); its player is Dev, who sends every command not marked
     * as console.
     */
    ExampleHost h;

    @BeforeEach
    void inGame() {
        h = TestGame.playing();
        // Entries left by earlier tests would shift the entry numbers and totals that the
        // assertions count.
        AlertLogging.clearLogs();
    }

    /** Page 1 of 11 entries ends in the hint, page 2 holds [11] only, page 3 is refused. */
    static void assertTwoPages(String command) {
        // Ten entries fit on a page, so 11 entries make exactly two pages: entry [10] is on page
        // 1, whose last line points to page 2; entry [11] ends page 2; and page 3 is refused with
        // the total.
        List<String> first = run(command);
        assertTrue(first.stream().anyMatch(l -> l.startsWith(DEV + "§7[§f10§7]")));
        assertEquals(DEV + "§7Use §e" + command + " 2 §7for next page", first.get(first.size() - 1));
        List<String> second = run(command + " 2");
        assertTrue(second.get(second.size() - 1).startsWith(DEV + "§7[§f11§7]"));
        assertEquals(List.of("[failure Dev] §cInvalid page number. Total pages: 2"), run(command + " 3"));
    }

    @Test
    void pagingBoundsOfListLogsAndSearch() throws Exception {
        // Existing beacon configs in the overworld folder move to a temporary folder, so the list
        // holds only the 11 beacons placed below and its page count is known.
        Path dir = TestGame.worldDir().resolve("javalert_triggers/minecraft_overworld");
        Path away = Files.createTempDirectory("beacons-away");
        List<Path> others;
        try (var files = Files.list(Files.createDirectories(dir))) {
            others = files.toList();
        }
        for (Path file : others) {
            Files.move(file, away.resolve(file.getFileName()));
        }
        try {
            // x runs from 100 to 110, which gives eleven beacons and eleven log entries titled
            // Pager, one more than a full page.
            for (int x = 100; x <= 110; x++) {
                run("place " + x + " 64 199");
                log(h.player, x, "Pager", "page " + x, "ENTER");
            }
            assertTwoPages("/alert manage list");
            assertTwoPages("/alert manage logs");
            assertTwoPages("/alert manage logs search Pager");
            for (int x = 100; x <= 110; x++) {
                run("break " + x + " 64 199");
            }
            // With every beacon broken the list is empty, and a page past the end then answers
            // with the empty header rather than the invalid-page error.
            assertEquals(List.of(DEV + "§6=== Alert Beacons ===", DEV + "§7No beacons found"), run("/alert manage list 3"));
            assertEquals(List.of(DEV + "§6=== Search Results ===", DEV + "§7No results found for: §fnothing"),
                    run("/alert manage logs search nothing"));
        } finally {
            // The moved configs go back to their own paths and the Pager entries are dropped, even
            // when an assertion failed.
            for (Path file : others) {
                Files.move(away.resolve(file.getFileName()), file);
            }
            AlertLogging.clearLogs();
        }
    }

    @Test
    void searchMatchesNamePositionTitleMessageAndMode() {
        log(h.player, 150, "Gate", "Welcome home", "ENTER");
        log(player("Bob"), -151, "Vault", "Keep out", "EXIT");
        // Each query hits one field of exactly one entry: Bob's name, the position -151,64,-151,
        // the title Gate, the message Keep out, the message Welcome home and the mode EXIT. Letter
        // case is ignored, and quoting lets a query hold a comma or a space.
        for (String query : List.of("bob", "\"-151,64\"", "GATE", "keep", "\"welcome home\"", "exit")) {
            assertTrue(run("/alert manage logs search " + query).contains(DEV + "§7Total matches: §f1"), query);
        }
        // The letter e occurs in both entries, so the count is 2.
        assertTrue(run("/alert manage logs search e").contains(DEV + "§7Total matches: §f2"));
        AlertLogging.clearLogs();
    }

    @Test
    void statsCountPlayersByUuidAndRankThemByName() {
        List<String> empty = run("/alert manage stats");
        // On an empty log the stats still print, with zero triggers and None as the busiest
        // beacon.
        assertTrue(empty.containsAll(List.of(DEV + "§eTotal Triggers: §f0", DEV + "§eMost Active Beacon: §fNone §7(0 triggers)")));
        log(h.player, 150, "Gate", "Welcome", "ENTER");
        // This player has Dev's UUID but the name Renamed. Unique Players counts UUIDs and stays
        // at 1, while the player ranking goes by name and splits the two triggers one each, so the
        // check is only on the count and not on which name wins.
        log(new ServerPlayer(h.server, h.server.overworld(), new GameProfile(h.player.getUUID(), "Renamed")), 150, "Gate", "Welcome", "ENTER");
        List<String> out = run("/alert manage stats");
        assertTrue(out.containsAll(List.of(DEV + "§eUnique Players: §f1", DEV + "§eUnique Beacons: §f1",
                DEV + "§eMost Active Beacon: §f150,64,150 §7(2 triggers)")));
        assertTrue(out.stream().anyMatch(l -> l.startsWith(DEV + "§eMost Active Player: §f") && l.endsWith("§7(1 triggers)")));
        AlertLogging.clearLogs();
    }

    @Test
    void customScreenReadsASecondButtonOnlyBeforeTwoOrMoreWords() {
        // Only one word follows Yes, so Choose becomes the message and the screen has a single
        // button.
        assertEquals(List.of("Yes"), buttons(run("/alert Dev customscreen Pick Yes Choose", "screen")));
        List<String> quoted = run("/alert Dev customscreen \"Big title\" \"Go on\" \"Stay here\" Pick one", "screen");
        assertTrue(quoted.containsAll(List.of("[text] ℹ Big title", "[text] Pick one")));
        // The widgets print the second button before the first.
        assertEquals(List.of("Stay here", "Go on"), buttons(quoted));
        // Three words follow OK, so Server becomes the second button and the remaining two words
        // form the message.
        List<String> split = run("/alert Dev customscreen Note OK Server restarts soon", "screen");
        assertEquals(List.of("Server", "OK"), buttons(split));
        assertTrue(split.contains("[text] restarts soon"));
        // Closes the custom screen so that it is not left open.
        h.mc.setScreen(null);
    }

    @Test
    void consoleAndPermissionRefusals() {
        // Both commands need a player, and the two refusals differ only in the §c colour code.
        assertEquals(List.of("[failure Server] This command can only be used by players"), run("console /alert documentation"));
        assertEquals(List.of("[failure Server] §cThis command can only be used by players"), run("console /alert manage teleport 130 64 130"));
        try {
            // At level 1 the manage commands are hidden and answer as unknown, yet Dev, who owns
            // the singleplayer world, may still send a notification.
            run("op 1");
            for (String command : List.of("/alert manage", "/alert manage list", "/alert manage clear logs")) {
                assertEquals(List.of("[failure Dev] Unknown or incomplete command"), run(command));
            }
            assertTrue(run("/alert Dev notification open in singleplayer").contains("[toast] Minecraft Alert: open in singleplayer"));
            // A guest on the world opened to LAN is not its owner, so it needs level 2.
            ServerPlayer guest = h.join("LanGuest");
            // Marks where the shared output ends, so that only the guest's lines are compared.
            int from = host.Out.LINES.size();
            h.server.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/alert Dev notification hi");
            assertEquals(List.of("[failure LanGuest] Unknown or incomplete command"), host.Out.LINES.subList(from, host.Out.LINES.size()));
        } finally {
            // Restores operator level 4 and takes the guest out of both player lists, even when an
            // assertion failed.
            run("op 4");
            h.server.getPlayerList().getPlayers().removeIf(p -> p.getName().getString().equals("LanGuest"));
            h.server.overworld().players().removeIf(p -> p.getName().getString().equals("LanGuest"));
        }
    }

    @Test
    void badTargetsAndPositionsAreAnswered() {
        // No online player is named Nobody.
        assertEquals(List.of("[failure Dev] §c[JavaAlert] Error: No player was found"), run("/alert Nobody simple hi"));
        // The console is not an entity, so @s finds no player.
        assertEquals(List.of("[failure Server] §c[JavaAlert] Error: No player was found"), run("console /alert @s notification hi"));
        // An empty position is answered with the BlockPos text of that position.
        assertEquals(List.of("[failure Dev] §cNo Alert Beacon found at BlockPos{x=160, y=64, z=160}"), run("/alert manage delete 160 64 160"));
        for (String command : List.of("delete", "teleport")) {
            // y=400 lies above the world, so both commands refuse before acting.
            assertEquals(List.of("[failure Dev] §cInvalid position: That position is out of the world"), run("/alert manage " + command + " 160 400 160"));
        }
        // The refused teleport left Dev below that height.
        assertFalse(h.player.getY() > 300);
    }
}
