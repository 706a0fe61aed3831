/*
 * Runs each /alert command once through the test game as the player Dev, then checks the printed
 * lines, the screen or toast it opens, and the world or files it changes. The static helpers here
 * are shared with AlertCommandRulesTest. run types lines into the host, log writes a trigger entry
 * straight into AlertLogging at (x, 64, x), player makes an unconnected player for such entries,
 * buttons pulls button labels out of screen output, and storedAt counts stored beacon configs.
 * Tests that open a screen, join a player, edit the config file or move Dev reset that state in
 * finally blocks.
 */
package org.gardalio.javalert.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.gardalio.javalert.TestGame;
import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;
import org.gardalio.javalert.beacon.data.AlertLogging;
import org.gardalio.javalert.config.Config;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test per /alert job (shared/JOBS.md 2 to 14), each typed into the host as Dev. */
class AlertCommandTest {
    /**
     * Prefix of each feedback line the host prints for a command Dev sends; most expected lines
     * start with it.
     */
    static final String DEV = "[feedback Dev] ";
    ExampleHost h;

    @BeforeEach
    void inGame() {
        h = TestGame.playing();
    }

    static List<String> run(String... lines) {
        // Hands the lines to TestGame.run and returns what they printed; callers mix commands with
        // actions such as screen, press, place and inventory.
        return TestGame.run(lines);
    }

    /** The labels of the buttons a "screen" line printed. */
    static List<String> buttons(List<String> out) {
        // Takes the text between the first two double quotes of each button line, so a line
        // holding Button "OK" gives OK; labels keep the order of the printed lines.
        return out.stream().filter(l -> l.startsWith("[widget] Button")).map(l -> l.split("\"")[1]).toList();
    }

    /** A player who is not connected, for log entries. */
    static ServerPlayer player(String name) {
        ExampleHost h = TestGame.host();
        // nameUUIDFromBytes derives the UUID from the name, so the same name always yields the
        // same UUID and Bob counts as one player across entries.
        return new ServerPlayer(h.server, h.server.overworld(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
    }

    static void log(ServerPlayer player, int x, String title, String message, String mode) {
        // Every entry is a messagebox trigger at (x, 64, x), so x = 151 is shown as 151,64,151.
        AlertLogging.logTrigger(new BlockPos(x, 64, x), player, title, message, "messagebox", mode);
    }

    /** Number of stored beacon configs for the position "x,y,z". */
    static long storedAt(String pos) throws Exception {
        // Matches the blockPos field text up to its closing quote, so 120,64,120 does not match a
        // file holding 120,64,1200.
        try (var files = Files.list(TestGame.worldDir().resolve("javalert_triggers/minecraft_overworld"))) {
            return files.filter(f -> read(f).contains("\"blockPos\": \"" + pos + "\"")).count();
        }
    }

    static String read(Path file) {
        // A file that cannot be read yields an empty string, so it counts as no match instead of
        // breaking the count.
        try {
            return Files.readString(file);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    void documentationOpensScrollsAndCloses() {
        List<String> out = run("/alert documentation", "screen");
        assertTrue(out.contains(DEV + "Opening JavAlert documentation..."));
        assertTrue(out.contains("[showing] DocumentationScreen \"JavAlert Documentation\""));
        assertEquals(List.of(), TestGame.drawnOver());
        // Scrolling by -5 must change which text lines the screen shows.
        assertNotEquals(out.stream().filter(l -> l.startsWith("[text]")).toList(),
                run("scroll -5", "screen").stream().filter(l -> l.startsWith("[text]")).toList());
        run("press Close");
        assertNull(h.mc.screen);
    }

    @Test
    void simpleAlertReachesEveryTargetAndClosesBack() {
        ServerPlayer bob = h.join("Bob");
        try {
            // The inventory is opened first so that pressing OK can be seen to return to it; with
            // Bob joined, @a reaches two players.
            List<String> out = run("inventory", "/alert @a simple Hello there", "screen");
            assertTrue(out.contains(DEV + "§a[JavaAlert] §fSimple alert sent to §b2 player(s)"));
            assertTrue(out.containsAll(List.of("[showing] AlertScreen \"Minecraft Alert\"", "[text] ⚠ Minecraft Alert", "[text] Hello there")));
            assertEquals(List.of("OK"), buttons(out));
            assertEquals(List.of(), TestGame.drawnOver());
            // Bob's copy shows up as an AlertPacket addressed to him rather than as a screen.
            assertTrue(out.stream().anyMatch(l -> l.startsWith("[to Bob] AlertPacket[message=Hello there, title=Minecraft Alert, iconType=warning")));
            run("press OK");
            assertInstanceOf(InventoryScreen.class, h.mc.screen);
        } finally {
            // Bob leaves both player lists and the screen closes, even when an assertion failed.
            h.server.getPlayerList().getPlayers().remove(bob);
            h.server.overworld().players().remove(bob);
            h.mc.setScreen(null);
        }
    }

    @Test
    void advancedAlertShowsItsIconInEitherForm() {
        // The error icon is drawn as ❌ before the title, and the feedback names the form and the
        // icon in upper case.
        List<String> box = run("/alert Dev advanced messagebox error Oops Something broke", "screen");
        assertTrue(box.containsAll(List.of("[text] ❌ Oops", "[text] Something broke",
                DEV + "§a[JavaAlert] §fAdvanced alert [§eMESSAGEBOX§f - §eERROR§f] sent to §b1 player(s)")));
        run("press OK");
        // In notification form the same command gives a toast of title and message and opens no
        // screen.
        assertTrue(run("/alert Dev advanced notification question \"Long title\" What now").contains("[toast] Long title: What now"));
        assertNull(h.mc.screen);
    }

    @Test
    void notificationIsAToast() {
        List<String> out = run("/alert Dev notification Hi all");
        assertTrue(out.containsAll(List.of("[toast] Minecraft Alert: Hi all", DEV + "§a[JavaAlert] §fNotification sent to §b1 player(s)")));
        assertNull(h.mc.screen);
    }

    @Test
    void customScreenButtonsEachCloseBack() {
        // Each pass reopens the inventory and the screen, so each button is checked for returning
        // to the inventory.
        for (String button : List.of("No", "Yes")) {
            List<String> out = run("inventory", "/alert Dev customscreen Pick Yes No Choose one", "screen");
            assertTrue(out.containsAll(List.of("[text] ℹ Pick", "[text] Choose one")));
            assertEquals(List.of("No", "Yes"), buttons(out));
            run("press " + button);
            assertInstanceOf(InventoryScreen.class, h.mc.screen);
        }
        h.mc.setScreen(null);
    }

    @Test
    void manageAndHelpListTheCommands() {
        List<String> help = run("/alert manage help");
        // Bare /alert manage prints the same 11 help lines as /alert manage help.
        assertEquals(help, run("/alert manage"));
        assertEquals(11, help.size());
        assertTrue(help.contains(DEV + "§e/alert manage list [page] §7- List all beacons"));
    }

    @Test
    void listShowsTheStoredBeacons() {
        run("place 140 64 140");
        try {
            List<String> out = run("/alert manage list");
            // The first line carries the page count after a slash, so "Page 1/3)" gives 3. Other
            // beacons may be stored, so all pages are collected before searching for 140,64,140.
            int pages = Integer.parseInt(out.get(0).replaceAll(".*/(\\d+)\\).*", "$1"));
            for (int page = 2; page <= pages; page++) {
                // out is copied into an ArrayList before the next page's lines are appended.
                out = new java.util.ArrayList<>(out);
                out.addAll(run("/alert manage list " + page));
            }
            assertTrue(out.stream().anyMatch(l -> l.endsWith("§7] §a140,64,140 §7- §fAlert")));
        } finally {
            run("break 140 64 140");
        }
    }

    @Test
    void logsAndSearchShowTheEntries() {
        // The log is cleared first, so the two entries below are numbered 1 and 2 and fit on one
        // page.
        AlertLogging.clearLogs();
        log(h.player, 150, "Gate", "Welcome", "ENTER");
        log(player("Bob"), 151, "Vault", "Keep out", "EXIT");
        List<String> out = run("/alert manage logs");
        assertEquals(List.of(DEV + "§6=== Alert Logs (Page 1/1) ===", DEV + "§7Total entries: §f2", DEV), out.subList(0, 3));
        // Index 4 holds entry [2], after the header, the total, a blank line and entry [1]. Its
        // date is read back from the stored log because it is set at logging time.
        String date = AlertLogging.getAllLogs().get(1).dateTime;
        assertEquals(DEV + "§7[§f2§7] §e" + date + " §7- §bBob §7@ §a151,64,151 §7- §fVault", out.get(4));
        List<String> found = run("/alert manage logs search vault");
        assertTrue(found.contains(DEV + "§7Total matches: §f1"));
        // Search results are numbered afresh, so Bob's entry shows as [1].
        assertTrue(found.contains(DEV + "§7[§f1§7] §e" + date + " §7- §bBob §7@ §a151,64,151 §7- §fVault"));
        AlertLogging.clearLogs();
    }

    @Test
    void clearLogsEmptiesTheLog() {
        log(h.player, 150, "Gate", "Welcome", "ENTER");
        // Entries left by other tests are counted too, so the expected number is read from the log
        // rather than assumed to be 1.
        int count = AlertLogging.getAllLogs().size();
        assertEquals(List.of(DEV + "§aCleared " + count + " log entries"), run("/alert manage clear logs"));
        assertEquals(List.of(DEV + "§6=== Alert Logs ===", DEV + "§7No logs found"), run("/alert manage logs"));
    }

    @Test
    void deleteRemovesTheBlockAndItsStoredConfig() throws Exception {
        // Placing a beacon stores exactly one config with its position; deleting it removes that
        // file, the block entity and the block.
        run("place 120 64 120");
        assertEquals(1, storedAt("120,64,120"));
        List<String> out = run("/alert manage delete 120 64 120");
        assertEquals(List.of(DEV + "§aAlert Beacon deleted at BlockPos{x=120, y=64, z=120} (\"Alert\")"), out);
        assertEquals(0, storedAt("120,64,120"));
        assertFalse(h.server.overworld().getBlockEntity(new BlockPos(120, 64, 120)) instanceof AlertTriggerBlockEntity);
        assertTrue(h.server.overworld().getBlockState(new BlockPos(120, 64, 120)).isAir());
    }

    @Test
    void statsCountTheLog() {
        AlertLogging.clearLogs();
        // Two triggers from Dev at 150 and one from Bob at 151 make Dev and 150,64,150 the most
        // active, each with 2.
        log(h.player, 150, "Gate", "Welcome", "ENTER");
        log(h.player, 150, "Gate", "Welcome", "ENTER");
        log(player("Bob"), 151, "Vault", "Keep out", "EXIT");
        List<String> out = run("/alert manage stats");
        assertTrue(out.containsAll(List.of(DEV + "§eTotal Triggers: §f3", DEV + "§eUnique Players: §f2", DEV + "§eUnique Beacons: §f2",
                DEV + "§eMost Active Beacon: §f150,64,150 §7(2 triggers)", DEV + "§eMost Active Player: §fDev §7(2 triggers)")));
        AlertLogging.clearLogs();
    }

    @Test
    void reloadKeepsAnEditOfTheFileAndSavesTheConfig() throws Exception {
        Path file = net.neoforged.fml.loading.FMLPaths.CONFIGDIR.get().resolve("javalert-common.toml");
        String text = Files.readString(file);
        try {
            // The regex sets enableBeta to true whatever word it held before, and reload must read
            // the edited file into Config.
            Files.writeString(file, text.replaceAll("enableBeta = \\w+", "enableBeta = true"));
            assertEquals(List.of(DEV + "§aConfiguration reloaded successfully"), run("/alert manage reload"));
            assertTrue(Config.enableBeta);
            assertTrue(Files.readString(file).contains("enableBeta = true"));
            // With the file deleted, reload writes it again from the loaded values, so enableBeta
            // = true comes back.
            Files.delete(file);
            run("/alert manage reload");
            assertTrue(Files.readString(file).contains("enableBeta = true"));
        } finally {
            // Puts the original file text back.
            Files.writeString(file, text);
            run("");
        }
    }

    @Test
    void teleportPutsThePlayerOnTheBlockTopCentre() {
        try {
            // The player lands at the centre of the block, 0.5 in on x and z, standing on its top
            // at y + 1.
            assertTrue(run("/alert manage teleport 130 64 130").contains(DEV + "§aTeleported to beacon at BlockPos{x=130, y=64, z=130}"));
            assertEquals(List.of(130.5, 65.0, 130.5), List.of(h.player.getX(), h.player.getY(), h.player.getZ()));
        } finally {
            // Moves Dev back to 0.5 64 0.5 so that the next test starts there.
            run("tp Dev 0.5 64 0.5");
        }
    }
}
