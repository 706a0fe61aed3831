/*
 * Plays the Alert Beacon's jobs end to end in the shared test game, each test placing its beacons
 * near x 300 at its own z. A test acts through host lines such as use, press, type, click and
 * tick, or through direct calls. It then asserts on the lines the game printed, or on the server's
 * block entities, config files and managers. After each test, reset closes any screen, restores op
 * 4, moves the player out to Beacons.OUT and calls leaveAll, so a lowered permission or an open
 * screen does not reach the next test.
 */
package org.gardalio.javalert.beacon;

import static org.gardalio.javalert.beacon.Beacons.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.gardalio.javalert.TestGame;
import org.gardalio.javalert.api.JavAlertAPI;
import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;
import org.gardalio.javalert.beacon.client.RadiusPreview;
import org.gardalio.javalert.beacon.conditions.AlertCondition;
import org.gardalio.javalert.beacon.conditions.AlertCondition.ConditionType;
import org.gardalio.javalert.beacon.data.AlertHistoryManager;
import org.gardalio.javalert.beacon.data.AlertLogging;
import org.gardalio.javalert.beacon.group.AlertBeaconGroup;
import org.gardalio.javalert.beacon.group.AlertBeaconGroupManager;
import org.gardalio.javalert.beacon.link.AlertBeaconLink;
import org.gardalio.javalert.beacon.link.AlertBeaconLinkManager;
import org.gardalio.javalert.beacon.network.TriggerConfigPacket;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test per Alert Beacon job (shared/JOBS.md 15 to 19, 23, 24), played as Dev in the host. */
class BeaconJobsTest {

    @BeforeEach
    void inGame() {
        TestGame.playing();
        TestGame.run("op 4");
    }

    @AfterEach
    void reset() {
        h().mc.setScreen(null);
        TestGame.run("op 4", "tp Dev" + Beacons.OUT);
        Beacons.leaveAll();
    }

    static List<String> run(String... lines) {
        return TestGame.run(lines);
    }

    /**
     * 259 is GLFW's Backspace key code, so n copies erase up to n characters from the focused
     * field.
     */
    static List<String> backspaces(int n) {
        return Collections.nCopies(n, "key 259");
    }

    @Test
    void placeWarnsAndStoresTheConfigBreakDeletesIt() throws Exception {
        BlockPos pos = new BlockPos(300, 64, 200);
        List<String> out = run("place 300 64 200");
        assertTrue(out.contains("[chat Dev] §c§l⚠⚠⚠ VERY EARLY ALPHA WARNING ⚠⚠⚠"));
        AlertTriggerBlockEntity be = (AlertTriggerBlockEntity) h().server.overworld().getBlockEntity(pos);
        // The id starts with the block's coordinates joined by underscores; whatever follows after
        // them is not checked.
        assertTrue(be.getUniqueId().startsWith("300_64_200_"));
        assertTrue(Files.readString(file(be)).contains("\"blockPos\": \"300,64,200\""), "config file");
        remove(pos);
        // be still points at the removed entity, so file(be) names the path that must now be gone.
        assertFalse(Files.exists(file(be)));
    }

    @Test
    void configScreenFillsFromTheServerAndSavesEveryEdit() throws Exception {
        BlockPos pos = new BlockPos(300, 64, 210);
        AlertTriggerBlockEntity be = place(pos);
        // Opening the screen fills it with values from the server, and nothing is saved before the
        // save click, so no success text appears yet.
        assertFalse(run("use 300 64 210", "screen").contains("[text] Saved successfully!"));
        // Five backspaces erase the default title "Alert" before "Gate" is typed. The display type
        // button, labelled with its current value, is pressed once, and the value stored below is
        // "messagebox". Searching "pling" and clicking the result at 100 70 picks the note block
        // sound.
        run(lines("press Title", backspaces(5), "type Gate", "press Radius", backspaces(4), "type 6",
                "press notification", "press Command", "type alert %player% simple Welcome to %x% %y% %z%",
                "press Beam Color", "press Red", "press Prank Actions", "press Poison [OFF]", "press Done",
                "press Conditions", "press Value", "type minecraft:diamond", "press Add Condition", "press Save & Close",
                "press ♪", "press Search", "type pling", "mouse 100 70", "screen", "click 100 70", "press ✓ Select"));
        // The screen is kept because the save click closes it; rendering it afterwards shows the
        // text the server's answer left on it.
        Screen screen = h().mc.screen;
        run("click 163 207");
        assertNull(h().mc.screen);
        GuiGraphics g = new GuiGraphics();
        screen.render(g, 0, 0, 0F);
        assertTrue(g.text.contains("Saved successfully!"), "the server's answer");
        String json = Files.readString(file(be));
        for (String stored : List.of("\"title\": \"Gate\"", "\"radius\": 6.0", "\"displayType\": \"messagebox\"",
                "\"soundName\": \"minecraft:block.note_block.pling\"", "\"beamColor\": 16711680", "\"poison\"",
                "\"command\": \"alert %player% simple Welcome to %x% %y% %z%\"", "\"value\": \"minecraft:diamond\"")) {
            assertTrue(json.contains(stored), stored);
        }
        assertEquals(ConditionType.INVENTORY_HAS_ITEM, be.getConditions().get(0).type);
        assertEquals("Gate", be.getTitle());
        remove(pos);
    }

    @Test
    void aLetterInANumberOrALowPermissionSavesNothing() throws Exception {
        BlockPos pos = new BlockPos(300, 64, 220);
        AlertTriggerBlockEntity be = place(pos);
        String stored = Files.readString(file(be));
        // The cooldown field shows 5, so typing x makes "5x"; its parse fails, and the error is
        // reported instead of anything being saved.
        List<String> out = run("use 300 64 220", "press Cooldown", "type x", "click 163 207", "screen");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[text] Failed to save: For input string: \"5x\"")));
        // Closed, reopened at op 1 and saved again, the edit is refused: the file stays byte for
        // byte the same, and the title keeps the default "Alert".
        run("esc", "op 1", "use 300 64 220", "press Title", "type X", "click 163 207");
        assertEquals(stored, Files.readString(file(be)));
        assertEquals("Alert", be.getTitle());
        remove(pos);
    }

    @Test
    void aTriggerShowsTheAlertAndRunsEverythingItCarries() {
        BlockPos pos = new BlockPos(300, 64, 230);
        place(pos);
        // The config is sent straight on the client connection, as a save from the screen would
        // send it. Its one weather condition, as the end of the test shows, lets the beacon fire
        // only while it is not thundering.
        h().mc.getConnection().send(new TriggerConfigPacket(pos, 4, "Gate", "hello", "messagebox", "warning",
                "entity.player.levelup", "OK", "", false, 5, 1f, "dismiss", 0, false, "", "ENTER",
                "alert %player% simple Welcome to %x% %y% %z%", "minecraft:flame",
                List.of("lightning", "poison", "levitation", "blindness", "give_diamond", "fake_explosion"),
                0xFFFFFF, true, "AND", List.of(new AlertCondition(ConditionType.WEATHER, "thunder", 0, true))));
        // Standing at 300.5 64 231 puts the player about a block from the beacon, and one tick
        // lets the server check it.
        List<String> out = run("tp Dev 300.5 64 231", "tick", "screen");
        // %x% %y% %z% become the beacon's coordinates, 300 64 230, in the command's output, not
        // the player's 300.5 64 231.
        for (String shown : List.of("[screen] AlertScreen \"Gate\"", "[sound] minecraft:entity.player.levelup (pitch 1.0, volume 0.25)",
                "[text] Welcome to 300 64 230", "[effect Dev] poison 100 ticks, amplifier 0", "[effect Dev] levitation 60 ticks, amplifier 0",
                "[effect Dev] blindness 100 ticks, amplifier 0", "[item Dev] 1 minecraft:diamond")) {
            assertTrue(out.contains(shown), shown);
        }
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[entity] lightning_bolt")), "lightning");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[explosion] radius 0.0")), "explosion");
        assertTrue(h().server.overworld().particlesSent.containsKey("minecraft:flame"));
        assertEquals("Gate", AlertLogging.getLogsForBeacon(pos).get(0).title);
        List<AlertHistoryManager.HistoryEntry> history = AlertHistoryManager.getHistory();
        // The newest history entry is the last one in the list, which AlertHistoryScreen also
        // reads from the end.
        assertEquals(pos, history.get(history.size() - 1).pos());
        // With the interaction trigger on, a right-click from outside the radius fires it too,
        // but only while its conditions hold (here: no thunder).
        run("esc", "esc", "tp Dev" + Beacons.OUT, "tick", "sleep 1000");
        assertTrue(run("use 300 64 230").contains("[screen] AlertScreen \"Gate\""));
        run("esc", "esc", "sleep 1000", "weather thunder");
        // Clear weather is restored in the same run, so later tests do not start in a
        // thunderstorm.
        assertFalse(run("use 300 64 230", "weather clear").contains("[screen] AlertScreen \"Gate\""));
        remove(pos);
    }

    @Test
    void restartBringsBackConfigsLogsGroupsAndLinks() {
        BlockPos pos = new BlockPos(300, 64, 240), other = new BlockPos(310, 64, 240);
        place(pos);
        place(other);
        save(pos, 3, "ENTER", 0, false, "", "AND",
                List.of(new AlertCondition(ConditionType.INVENTORY_HAS_ITEM, "minecraft:diamond", 0, false)));
        // The diamond makes the inventory condition hold, so exactly one alert from pos is
        // expected for this player.
        player("H5r").addItem(new ItemStack(Items.DIAMOND));
        assertEquals(1, alerts(run(tp("H5r", pos, 0, 1), "tick"), "H5r", pos));
        AlertBeaconGroup group = AlertBeaconGroupManager.createGroup("h5 restart");
        AlertBeaconGroupManager.addBeaconToGroup(pos, group.getGroupId());
        AlertBeaconLink link = AlertBeaconLinkManager.createLink(pos, other, AlertBeaconLink.LinkType.SEQUENTIAL);
        // Across the restart, TriggerServerEvents saves logs, groups, links and block data when
        // the server stops, and loads logs, groups and links when it starts.
        run("restart", "tick");
        AlertTriggerBlockEntity be = (AlertTriggerBlockEntity) h().server.overworld().getBlockEntity(pos);
        assertEquals(title(pos), be.getTitle());
        assertEquals("minecraft:diamond", be.getConditions().get(0).value);
        assertEquals(title(pos), AlertLogging.getLogsForBeacon(pos).get(0).title);
        assertEquals("h5 restart", AlertBeaconGroupManager.getBeaconGroup(pos).getName());
        assertEquals(other, AlertBeaconLinkManager.getLinksFrom(pos).get(0).getTargetPos());
        // Groups and links live in global managers, so they are deleted here by id; otherwise
        // later tests would find them.
        AlertBeaconGroupManager.deleteGroup(group.getGroupId());
        AlertBeaconLinkManager.deleteLink(link.getLinkId());
        remove(pos, other);
    }

    @Test
    void renderDrawsThePreviewWhileConfiguringTheBeamAndTheMarker() {
        BlockPos pos = new BlockPos(300, 64, 250);
        place(pos);
        run("tp Dev 300.5 64 255", "use 300 64 250", "press Beam Color", "press Green");
        assertTrue(run("screen").stream().anyMatch(l -> l.contains("\"Beam Color: #00FF00\"")));
        // drawn sums the counts printed on "[render] " lines, here for one frame with the preview
        // shown.
        int configuring = drawn(run("render"));
        // The lines render type reads each vertex's normal as its segment's direction.
        List<float[]> v = h().mc.renderBuffers().bufferSource().drawn;
        // Vertices come in pairs, one pair per segment, and each array holds the position first
        // and the normal at indices 3 to 5.
        for (int i = 0; i < v.size(); i += 2) {
            float[] a = v.get(i), b = v.get(i + 1);
            Vector3f d = new Vector3f(b[0] - a[0], b[1] - a[1], b[2] - a[2]).normalize();
            assertTrue(d.distance(a[3], a[4], a[5]) < 1e-4 && d.distance(b[3], b[4], b[5]) < 1e-4, i + " " + d);
        }
        // Toggled off, or closed and shrunk away, only the markers of the beacons around are drawn.
        int markers = drawn(run("press Preview: ON", "render"));
        // BeaconMapRenderer draws three lines per beacon, two vertices each, so the markers alone
        // make a multiple of 6 that is at least this beacon's 6 and below the count with the
        // preview.
        assertTrue(configuring > markers && markers >= 6 && markers % 6 == 0, configuring + " " + markers);
        // Saving closes the screen, and six frames give the preview time to shrink away before the
        // last frame is counted.
        List<String> out = run("press Preview: OFF", "click 163 207", "render", "render", "render", "render", "render", "render");
        assertTrue(out.contains("[beam] color #FF00FF00, height 1024"));
        assertEquals(markers, drawn(out.subList(out.size() - 1, out.size())));
        // After a restart the client's copy gets the colour with the chunk, before any screen opens.
        assertTrue(run("restart", "render").contains("[beam] color #FF00FF00, height 1024"));
        // Broken while its preview shows, the preview shrinks away and is cleared.
        run("use 300 64 250", "break 300 64 250", "render", "render", "render", "render", "render", "render", "render");
        assertFalse(RadiusPreview.isVisible());
        run("esc");
        remove(pos);
    }

    static int drawn(List<String> out) {
        // Splitting on spaces puts the count at index 1, as in "[render] 12".
        return out.stream().filter(l -> l.startsWith("[render] ")).mapToInt(l -> Integer.parseInt(l.split(" ")[1])).sum();
    }

    @Test
    void apiSendsAlertsLetsHandlersCancelAndFindsBeacons() {
        BlockPos pos = new BlockPos(300, 64, 260);
        place(pos);
        save(pos, 3, "ENTER", 0, false, "", "AND", List.of());
        var dev = h().player;
        assertTrue(run(() -> JavAlertAPI.sendAlert(dev, "API", "hello", "messagebox", "info")).contains("[screen] AlertScreen \"API\""));
        JavAlertAPI.onAlertSending(e -> e.setCancelled(true));
        JavAlertAPI.onAlertTriggered(e -> e.setCancelled(true));
        try {
            // With both handlers cancelling, a direct alert prints nothing, and the beacon fires
            // zero times for a player standing in it.
            assertTrue(run(() -> JavAlertAPI.sendAlert(dev, "API", "hello", "messagebox", "info")).isEmpty());
            assertEquals(0, alerts(run(tp("H5a", pos, 0, 1), "tick"), "H5a", pos));
        } finally {
            // Passing null clears the handlers; the finally block does so even when an assertion
            // fails, so later tests are not cancelled.
            JavAlertAPI.onAlertSending(null);
            JavAlertAPI.onAlertTriggered(null);
        }
        assertTrue(JavAlertAPI.hasBeacon(h().server.overworld(), pos));
        assertNull(JavAlertAPI.getBeacon(h().server.overworld(), pos.above()));
        run(out("H5a"));
        remove(pos);
    }

    static List<String> run(Runnable action) {
        int from = host.Out.LINES.size();
        action.run();
        return List.copyOf(host.Out.LINES.subList(from, host.Out.LINES.size()));
    }

    @Test
    void aSynchronizedGroupFiresItsMembersHoldingThePlayerAndALinkFiresItsTarget() {
        // a and b are 4 blocks apart, far is 30 blocks from a, and target is 40 blocks from a.
        BlockPos a = new BlockPos(300, 64, 270), b = new BlockPos(304, 64, 270), far = new BlockPos(330, 64, 270),
                target = new BlockPos(340, 64, 270);
        for (BlockPos pos : List.of(a, b, far, target)) {
            place(pos);
            save(pos, 3, "STAY", 5, false, "", "AND", List.of());
        }
        AlertBeaconGroup group = AlertBeaconGroupManager.createGroup("h5 group");
        group.setSynchronizedTriggers(true);
        for (BlockPos pos : List.of(a, b, far)) AlertBeaconGroupManager.addBeaconToGroup(pos, group.getGroupId());
        AlertBeaconLink link = AlertBeaconLinkManager.createLink(a, target, AlertBeaconLink.LinkType.SEQUENTIAL);
        link.setDelay(2);
        // The player stands in a's and b's boxes; target is fired by the link although it is far,
        // after its delay, which the server thread does not wait through.
        // STAY members skip the cooldown, so b firing the group back must stop at a.
        TestGame.run(tp("H5g", a, 2, 0));
        List<String> out = run(() -> ((AlertTriggerBlockEntity) h().server.overworld().getBlockEntity(a)).triggerForPlayer(player("H5g")));
        // An empty host line collects what is printed afterwards, and the link's delayed fire on
        // target shows up there.
        List<String> later = run("");
        // The expected counts, in order: a and b once each, far not at all because the player is
        // outside it, target not yet, then target once in the later lines.
        assertEquals(List.of(1L, 1L, 0L, 0L, 1L), List.of(alerts(out, "H5g", a), alerts(out, "H5g", b),
                alerts(out, "H5g", far), alerts(out, "H5g", target), alerts(later, "H5g", target)));
        AlertBeaconGroupManager.deleteGroup(group.getGroupId());
        AlertBeaconLinkManager.deleteLink(link.getLinkId());
        run(out("H5g"));
        remove(a, b, far, target);
    }
}
