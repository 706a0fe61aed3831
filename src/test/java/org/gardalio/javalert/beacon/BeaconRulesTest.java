/*
 * Drives a game host through TestGame.run lines ("tp", "tick", "sleep", "place") and counts the
 * AlertPacket lines sent to joined players named H5... to check trigger modes, cooldown, one-time
 * and permission rules, condition logic, stored config files, group and link files, and the
 * webhook. Each test places its beacons with the Beacons helpers, saves a config through Dev's
 * connection as the config screen would, and breaks them again at the end. Tests use different z
 * rows (300 to 350) so their beacons never share ground. Before each test the host is playing with
 * "op 4" run; after each, the H5 players are dropped.
 */
package org.gardalio.javalert.beacon;

import static org.gardalio.javalert.beacon.Beacons.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;

import org.gardalio.javalert.TestGame;
import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;
import org.gardalio.javalert.beacon.conditions.AlertBeaconFilter;
import org.gardalio.javalert.beacon.conditions.AlertCondition;
import org.gardalio.javalert.beacon.conditions.AlertCondition.ConditionType;
import org.gardalio.javalert.beacon.data.TriggerBlockDataManager;
import org.gardalio.javalert.beacon.data.TriggerBlockDataManager.TriggerConfig;
import org.gardalio.javalert.beacon.group.AlertBeaconGroup;
import org.gardalio.javalert.beacon.group.AlertBeaconGroupManager;
import org.gardalio.javalert.beacon.link.AlertBeaconLink;
import org.gardalio.javalert.beacon.link.AlertBeaconLinkManager;
import org.gardalio.javalert.beacon.network.RequestConfigPacket;
import org.gardalio.javalert.config.Config;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the beacon jobs rest on: trigger modes, cooldown, conditions, stored files, webhook. */
class BeaconRulesTest {

    @BeforeEach
    void inGame() {
        TestGame.playing();
        TestGame.run("op 4");
    }

    @AfterEach
    void leave() {
        // Drops every player whose name starts with H5 from the server and the overworld, so the
        // next test's player(...) call joins a fresh one instead of reusing one left where this
        // test moved it.
        Beacons.leaveAll();
    }

    /** Beacons at z, x 300, 310, ... each with its own player H5<i>; returns the positions. */
    static List<BlockPos> beacons(int z, String... modes) {
        // Beacon i sits at x = 300 + 10 * i, so with radius 3 neighbours are 10 blocks apart and a
        // player standing at one is never inside another; beacons(310, "ENTER", "EXIT") gives
        // (300,64,310) and (310,64,310).
        List<BlockPos> all = new ArrayList<>();
        for (int i = 0; i < modes.length; i++) {
            BlockPos pos = new BlockPos(300 + 10 * i, 64, z);
            place(pos);
            // Each beacon gets radius 3, cooldown 0, not one-time, no permission, AND logic and no
            // conditions; tests that need other settings save again over this.
            save(pos, 3, modes[i], 0, false, "", "AND", List.of());
            all.add(pos);
        }
        return all;
    }

    /** Alerts per beacon i for its player H5<i> after the lines and a tick. */
    static List<Long> fired(List<BlockPos> beacons, String... steps) {
        // The trailing "tick" makes the beacons evaluate the players' new positions, so the alerts
        // land in the same captured output.
        List<String> out = TestGame.run(lines(steps, "tick"));
        List<Long> counts = new ArrayList<>();
        // Only player H5<i>'s alerts from beacon i are counted, so beacon i firing for some other
        // player would not show up here.
        for (int i = 0; i < beacons.size(); i++) counts.add(alerts(out, "H5" + i, beacons.get(i)));
        return counts;
    }

    /**
     * Inside puts H5<i> one block south of beacon i's centre (dz 1, well within radius 3); outside
     * sends it to the shared OUT point far from every beacon.
     */
    static String[] each(List<BlockPos> beacons, boolean inside) {
        String[] lines = new String[beacons.size()];
        for (int i = 0; i < lines.length; i++) lines[i] = inside ? tp("H5" + i, beacons.get(i), 0, 1) : out("H5" + i);
        return lines;
    }

    @Test
    void eachTriggerModeFiresOnItsOwnSideOfTheEdge() {
        // Two PROXIMITY beacons (indexes 3 and 5) let the test compare a player at the centre with
        // one near the edge.
        List<BlockPos> b = beacons(300, "ENTER", "EXIT", "STAY", "PROXIMITY", "PORTAL", "PROXIMITY");
        // Everyone starts outside and the result is discarded, so the next move is a real crossing
        // of the edge for every mode.
        fired(b, each(b, false));
        // Player 3 stands on its beacon's centre, player 5 near the edge of its radius.
        List<String> in = new ArrayList<>(List.of(each(b, true)));
        in.set(3, tp("H53", b.get(3), 0, 0));
        // dz 2.9 keeps player 5 just inside the radius of 3.
        in.set(5, tp("H55", b.get(5), 0, 2.9));
        // On entry ENTER, STAY, PORTAL and both PROXIMITY beacons fire once, and EXIT stays
        // silent.
        assertEquals(List.of(1L, 0L, 1L, 1L, 1L, 1L), fired(b, in.toArray(String[]::new)));
        assertEquals(List.of(0L, 0L, 0L, 1L, 0L, 0L), fired(b, "sleep 20"), "the closer, the sooner");
        // After a second, ENTER and PORTAL stay silent while the player is still inside, but STAY
        // and both PROXIMITY beacons fire again.
        assertEquals(List.of(0L, 0L, 1L, 1L, 0L, 1L), fired(b, "sleep 1000"), "STAY repeats after its cooldown");
        // Moving everyone out fires only the EXIT beacon.
        assertEquals(List.of(0L, 1L, 0L, 0L, 0L, 0L), fired(b, each(b, false)), "leaving");
        remove(b.toArray(BlockPos[]::new));
    }

    @Test
    void cooldownOneTimeAndPermissionHold() {
        // Beacon 1 is then made one-time, and beacons 2 and 3 require the permission javalert.vip.
        List<BlockPos> b = beacons(310, "ENTER", "ENTER", "ENTER", "ENTER");
        save(b.get(1), 3, "ENTER", 0, true, "", "AND", List.of());
        save(b.get(2), 3, "ENTER", 0, false, "javalert.vip", "AND", List.of());
        save(b.get(3), 3, "ENTER", 0, false, "javalert.vip", "AND", List.of());
        // Only H53 is raised to level 2; the next assertion expects that to satisfy beacon 3's
        // permission while H52 at its default gets nothing from beacon 2.
        player("H53").setPermissionLevel(2);
        fired(b, each(b, false));
        assertEquals(List.of(1L, 1L, 0L, 1L), fired(b, each(b, true)));
        fired(b, each(b, false));
        // Even with cooldown 0 saved, a re-entry straight after the first alert fires nothing; the
        // next step has to wait a second first.
        assertEquals(List.of(0L, 0L, 0L, 0L), fired(b, each(b, true)), "within the cooldown");
        fired(b, each(b, false));
        // After the wait, beacons 0 and 3 fire again, one-time beacon 1 stays silent and beacon 2
        // still refuses H52.
        assertEquals(List.of(1L, 0L, 0L, 1L), fired(b, lines("sleep 1000", each(b, true))), "one-time stays silent");
        // Players end outside so leaveAll and the breaks run with nobody inside.
        fired(b, each(b, false));
        remove(b.toArray(BlockPos[]::new));
    }

    @Test
    void conditionLogicAndOrAndInversion() {
        BlockPos and = new BlockPos(300, 64, 320), or = new BlockPos(310, 64, 320), not = new BlockPos(320, 64, 320);
        // The two conditions are health below 10 and a diamond anywhere in the inventory; the same
        // list serves both the AND and the OR beacon.
        List<AlertCondition> lowAndDiamond = List.of(new AlertCondition(ConditionType.HEALTH_BELOW, "", 10, false),
                new AlertCondition(ConditionType.INVENTORY_HAS_ITEM, "minecraft:diamond", 0, false));
        for (BlockPos pos : List.of(and, or, not)) place(pos);
        save(and, 3, "ENTER", 0, false, "", "AND", lowAndDiamond);
        save(or, 3, "ENTER", 0, false, "", "OR", lowAndDiamond);
        // The third beacon has only an inverted health-below-10 condition, so it passes exactly
        // when the player's health is not below 10.
        save(not, 3, "ENTER", 0, false, "", "AND", List.of(new AlertCondition(ConditionType.HEALTH_BELOW, "", 10, true)));
        player("H5h").addItem(new ItemStack(Items.DIAMOND));
        player("H5l").addItem(new ItemStack(Items.DIAMOND));
        // Both players carry a diamond; only H5l is dropped to 5 health, so the two differ only in
        // the health condition.
        player("H5l").setHealth(5);
        List<Long> healthy = new ArrayList<>(), low = new ArrayList<>();
        for (BlockPos pos : List.of(and, or, not)) {
            // Both players enter the same beacon, one a block south and one a block north of
            // centre; moving to the next beacon, 10 blocks on, takes them out of the previous one.
            List<String> out = TestGame.run(tp("H5h", pos, 0, 1), tp("H5l", pos, 0, -1), "tick");
            healthy.add(alerts(out, "H5h", pos));
            low.add(alerts(out, "H5l", pos));
        }
        // Healthy player: AND fails on health, OR passes on the diamond, inverted health passes.
        assertEquals(List.of(0L, 1L, 1L), healthy);
        // Low player: AND and OR pass, inverted health fails.
        assertEquals(List.of(1L, 1L, 0L), low);
        TestGame.run(out("H5h"), out("H5l"));
        remove(and, or, not);
    }

    @Test
    void timeWeatherBiomeAndHandRules() {
        ServerPlayer p = player("H5t");
        List<String> seen = new ArrayList<>();
        // Each command sets the world state, then every value of the matching condition type is
        // checked against the player and the passing ones are recorded; for "time 12500" both
        // "day" and "dusk" pass.
        for (String line : List.of("time 14000", "time 500", "time 12500", "weather clear", "weather rain", "weather thunder")) {
            TestGame.run(line);
            boolean time = line.startsWith("time");
            seen.add((time ? List.of("night", "day", "dawn", "dusk") : List.of("clear", "rain", "thunder")).stream()
                    .filter(v -> new AlertCondition(time ? ConditionType.TIME_OF_DAY : ConditionType.WEATHER, v, 0, false).check(p))
                    .toList().toString());
        }
        // Clear weather and daytime are restored so later tests that check conditions start from a
        // known world.
        TestGame.run("weather clear", "time 1000");
        assertEquals(List.of("[night]", "[dawn]", "[day, dusk]", "[clear]", "[rain]", "[thunder]"), seen);
        // The biome is matched by its id; an unknown item is not held by an empty hand.
        assertEquals(List.of(true, true, false), List.of(new AlertCondition(ConditionType.BIOME, "minecraft:plains", 0, false).check(p),
                new AlertBeaconFilter(AlertBeaconFilter.FilterType.BIOME, List.of("Plains"), false).check(p),
                new AlertCondition(ConditionType.ITEM_IN_HAND, "minecraft:no_such_item", 0, false).check(p)));
    }

    @Test
    void storedConfigRoundTripsAndAMalformedFileIsIgnored() throws Exception {
        var server = h().server;
        var level = server.overworld();
        // beamColor is passed as 0x123456, which reads back as 1193046 in decimal in the assertion
        // below.
        TriggerConfig config = new TriggerConfig(4, "Stored", "msg", "toast", "error", "ui.button.click", "Yes", "No",
                true, 9, 0.5f, "dismiss", 3, true, "p", "STAY", "say hi", "minecraft:heart", List.of("poison"),
                0x123456, true, "OR");
        config.conditions = List.of(new AlertCondition(ConditionType.WEATHER, "rain", 0, true));
        config.blockPos = "330,64,330";
        TriggerBlockDataManager.saveConfigByUniqueId(server, level, "h5_roundtrip", config);
        // Clearing the cached entry before the load makes the round trip go through the stored
        // file rather than what the save left in memory.
        TriggerBlockDataManager.clearCacheForBlock("h5_roundtrip");
        TriggerConfig back = TriggerBlockDataManager.loadConfigByUniqueId(server, level, "h5_roundtrip");
        assertEquals(List.of("Stored", "STAY", "OR", "[poison]", "1193046", "WEATHER rain true"),
                List.of(back.title, back.triggerMode, back.conditionLogic, back.actions.toString(), "" + back.beamColor,
                        back.conditions.get(0).type + " " + back.conditions.get(0).value + " " + back.conditions.get(0).inverted));
        // The file for this id is deleted so it does not remain in the world directory for later
        // runs.
        TriggerBlockDataManager.deleteConfigByUniqueId(server, level, "h5_roundtrip");
        // A beacon whose file is broken keeps what it holds, and its tick goes on.
        BlockPos pos = new BlockPos(330, 64, 330);
        AlertTriggerBlockEntity be = place(pos);
        // A valid save comes first, so the block entity holds title T330_330 before its file is
        // broken.
        save(pos, 3, "ENTER", 0, false, "", "AND", List.of());
        Files.writeString(Beacons.file(be), "{ not json");
        // A file that is not JSON loads as null, not as an exception.
        assertNull(TriggerBlockDataManager.loadConfigByUniqueId(server, level, be.getUniqueId()));
        be.forceReloadConfig();
        TestGame.run("tick");
        // After a forced reload and a tick the block entity still has the title from the valid
        // save.
        assertEquals(Beacons.title(pos), be.getTitle());
        // A save by position keeps the position in the file, so a load by position finds it.
        save(pos, 3, "ENTER", 0, false, "", "AND", List.of());
        TriggerBlockDataManager.saveConfig(server, level, pos, new TriggerConfig(3, "ByPos", "m", "toast", "info", "",
                "OK", "", false, 5, 1f, "dismiss", 0, false, "", "ENTER", ""));
        assertEquals("ByPos", TriggerBlockDataManager.loadConfig(server, level, pos).title);
        // The server answers a config request after its pause without holding its thread meanwhile.
        AlertTriggerBlockEntity copy = (AlertTriggerBlockEntity) h().mc.level.getBlockEntity(pos);
        h().mc.getConnection().send(new RequestConfigPacket(pos));
        // Right after the request is sent the client copy still has the old title, so the answer
        // is not handled while send() runs.
        assertEquals(Beacons.title(pos), copy.getTitle());
        // One more host step lets the delayed answer arrive and be applied on the client.
        TestGame.run("");
        assertEquals("ByPos", copy.getTitle());
        remove(pos);
    }

    @Test
    void groupsAndLinksSaveAndLoadSkippingABadEntry() throws Exception {
        BlockPos a = new BlockPos(340, 64, 340), b = new BlockPos(341, 64, 340);
        AlertBeaconGroup group = AlertBeaconGroupManager.createGroup("h5 saved");
        AlertBeaconGroupManager.addBeaconToGroup(a, group.getGroupId());
        AlertBeaconGroupManager.addBeaconToGroup(b, group.getGroupId());
        // The link is a CHAIN from a to b with delay 4; all four fields are compared after the
        // reload.
        AlertBeaconLink link = AlertBeaconLinkManager.createLink(a, b, AlertBeaconLink.LinkType.CHAIN);
        link.setDelay(4);
        AlertBeaconGroupManager.saveGroups(h().server);
        AlertBeaconLinkManager.saveLinks(h().server);
        Path dir = FMLPaths.CONFIGDIR.get().resolve("javalert");
        // Two malformed positions are added after b: "1,2" has only two parts and "x,64,1" is not
        // a number.
        edit(dir.resolve("groups.json"), "\"341,64,340\"", "\"341,64,340\", \"1,2\", \"x,64,1\"");
        // A link with an unknown type BOGUS is inserted first in the list, before the valid one.
        edit(dir.resolve("links.json"), "\"links\": [", "\"links\": [{\"linkId\": \"bad\", \"sourcePos\": \"340,64,340\","
                + " \"targetPos\": \"1,2,3\", \"type\": \"BOGUS\"},");
        AlertBeaconGroupManager.loadGroups(h().server);
        AlertBeaconLinkManager.loadLinks(h().server);
        // The group keeps a and b in their order and the two bad positions are dropped.
        assertEquals(List.of(a, b), AlertBeaconGroupManager.getGroup(group.getGroupId()).getBeaconPositions());
        List<AlertBeaconLink> links = AlertBeaconLinkManager.getLinksFrom(a);
        assertEquals(List.of(link.getLinkId() + " " + b + " CHAIN 4"),
                links.stream().map(l -> l.getLinkId() + " " + l.getTargetPos() + " " + l.getType() + " " + l.getDelay()).toList());
        // Files cut short read as no groups and no links, so the server still starts.
        Files.writeString(dir.resolve("groups.json"), "{\"groups\": [");
        Files.writeString(dir.resolve("links.json"), "{\"links\": [");
        AlertBeaconGroupManager.loadGroups(h().server);
        AlertBeaconLinkManager.loadLinks(h().server);
        // Only the groups are checked after the cut-short files.
        assertEquals(List.of(), AlertBeaconGroupManager.getAllGroups());
        // The group and link are deleted and both files saved again, so later runs do not load
        // this test's entries.
        AlertBeaconGroupManager.deleteGroup(group.getGroupId());
        AlertBeaconLinkManager.deleteLink(link.getLinkId());
        AlertBeaconGroupManager.saveGroups(h().server);
        AlertBeaconLinkManager.saveLinks(h().server);
    }

    static void edit(Path file, String from, String to) throws Exception {
        String text = Files.readString(file);
        // An edit whose text is missing fails with that text as its message instead of leaving the
        // file unchanged.
        assertTrue(text.contains(from), from);
        Files.writeString(file, text.replace(from, to));
    }

    @Test
    void webhookPostsOnlyWhenAUrlIsSet() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port on loopback; the real port is read back when the
        // URL is built.
        HttpServer listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        listener.createContext("/hook", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 204 with length -1 answers with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        listener.start();
        List<BlockPos> b = beacons(350, "ENTER");
        try {
            fired(b, tp("H50", b.get(0), 0, 1));
            // Waiting 300 ms without a POST shows that an empty webhookUrl sends nothing.
            assertNull(posts.poll(300, TimeUnit.MILLISECONDS), "no URL, no POST");
            webhook("http://127.0.0.1:" + listener.getAddress().getPort() + "/hook");
            // The wait, the step out and the tick let the ENTER beacon fire again on re-entry, now
            // with the URL set.
            fired(b, lines("sleep 1000", out("H50"), "tick", tp("H50", b.get(0), 0, 1)));
            // Up to 5 seconds are allowed, since the POST reaches the listener on its own thread.
            String body = posts.poll(5, TimeUnit.SECONDS);
            // The body must carry the player name and the beacon's title, which for (300,64,350)
            // is T300_350.
            assertTrue(body.contains("\"player\":\"H50\"") && body.contains("\"title\":\"T300_350\""), body);
        } finally {
            // The cleanup runs even when an assertion fails, so the URL is emptied and the
            // listener stopped for later tests.
            webhook("");
            listener.stop(0);
            TestGame.run(out("H50"));
            remove(b.get(0));
        }
    }

    /** Sets webhookUrl in the config file; the host reads it again before its next line, as the game does. */
    static void webhook(String url) throws Exception {
        Path file = FMLPaths.CONFIGDIR.get().resolve("javalert-common.toml");
        // Replaces whatever quoted value the webhookUrl line holds; the file must already contain
        // that line, or nothing changes and the check below fails.
        Files.writeString(file, Files.readString(file).replaceAll("webhookUrl = \".*\"", "webhookUrl = \"" + url + "\""));
        // An empty host line is enough for the host to read the config again before the check.
        TestGame.run("");
        assertEquals(url, Config.getWebhookUrl());
    }
}
