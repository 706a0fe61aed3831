/*
 * Drives the client through ExampleHost lines and checks the disclaimer, consent, config,
 * documentation and history screens, the W key over the beacon item, the creative tab, templates,
 * config saving, language codes and home folder detection. The lines helper runs each host line
 * followed by a client tick and returns only what was printed meanwhile, failing when a press
 * names no widget. The tests share the host, Config values, consent and disclaimer files in the
 * config directory, the alert history and ClientInit's static run flags; restore puts them back to
 * defaults with consent allowed and the disclaimer marked. newRun clears those flags by reflection
 * to stand for a new client run.
 */
package org.gardalio.javalert.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ExampleHost;
import host.Out;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.gardalio.javalert.TestGame;
import org.gardalio.javalert.beacon.data.AlertHistoryManager;
import org.gardalio.javalert.beacon.screen.ConditionsEditorScreen;
import org.gardalio.javalert.beacon.screen.ConditionsHelpScreen;
import org.gardalio.javalert.beacon.template.AlertTemplate;
import org.gardalio.javalert.config.Config;
import org.gardalio.javalert.registry.ModRegistry;
import org.gardalio.javalert.screen.AlertHistoryScreen;
import org.gardalio.javalert.screen.BeaconDocumentationScreen;
import org.gardalio.javalert.screen.ConsentScreen;
import org.gardalio.javalert.screen.DisclaimerScreen;
import org.gardalio.javalert.screen.DocumentationScreen;
import org.gardalio.javalert.screen.JavAlertConfigScreen;
import org.gardalio.javalert.util.ConsentManager;
import org.gardalio.javalert.util.DirectoryDetector;
import org.gardalio.javalert.util.LanguageManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 20, 21, 22 and 25: the client screens, played with host lines, then their rules. */
class ClientScreensTest {
    private final ExampleHost h = TestGame.host();
    private final Path config = FMLPaths.CONFIGDIR.get();

    @AfterEach
    void restore() {
        // The defaults are set and then saved, so the toml file on disk matches them too, not only
        // the fields in memory.
        setConfig(false, false, false, "en_us");
        Config.save();
        ConsentManager.allow();
        ConsentManager.setDisclaimerShown();
        AlertHistoryManager.clearHistory();
        h.mc.setScreen(null);
    }

    @Test
    void job20TitleScreenShowsDisclaimerOnceThenConsentAndTheConfigIcon() throws Exception {
        settled();
        // With both marks removed and a new run, the first client tick on the title screen opens
        // the disclaimer.
        ConsentManager.resetAll();
        newRun();
        List<String> out = lines("screen");
        assertInstanceOf(DisclaimerScreen.class, h.mc.screen);
        assertEquals(List.of(), TestGame.drawnOver());
        // Pressing I Understand writes javalert_disclaimer.txt and moves straight on to the
        // consent screen.
        out.addAll(lines("screen", "press I Understand", "screen"));
        assertTrue(Files.exists(config.resolve("javalert_disclaimer.txt")));
        assertInstanceOf(ConsentScreen.class, h.mc.screen);
        lines("press Allow");
        // Allow writes the word "allow" into javalert_consent.txt and returns to the title screen.
        assertEquals("allow", Files.readString(config.resolve("javalert_consent.txt")));
        assertInstanceOf(TitleScreen.class, h.mc.screen);

        // A second new run finds both files, so no prompt opens over the title screen.
        newRun();
        lines("");
        assertInstanceOf(TitleScreen.class, h.mc.screen);
        Screen title = h.mc.screen;
        AbstractWidget icon = widget("JavAlert Config");
        // The config icon is a 16x16 button at 92,107 on the title screen.
        assertEquals(List.of(92, 107, 16, 16), List.of(icon.getX(), icon.getY(), icon.getWidth(), icon.getHeight()));
        lines("press JavAlert Config");
        assertInstanceOf(JavAlertConfigScreen.class, h.mc.screen);
        lines("esc");
        // Escape returns to the very same title screen instance, not a new one.
        assertSame(title, h.mc.screen);
        assertShowsNoKeys(out);
    }

    @Test
    void job21ConfigScreenTogglesSavesCancelsResetsAndOpensItsScreens() throws Exception {
        Path toml = config.resolve("javalert-common.toml");
        settled();
        // One press of Server Language moves it from en_us to es_es; the other presses turn their
        // toggles on.
        lines("press JavAlert Config", "press Beta Features", "press Alert Beacon:", "press Experimental", "press Server Language");
        assertEquals(List.of("Experimental Features: ON", "Beta Features: ON", "Alert Beacon: ON", "Server Language: Language: ES_ES"),
                labels().subList(0, 4));
        lines("press Save");
        assertInstanceOf(TitleScreen.class, h.mc.screen);
        String saved = Files.readString(toml);
        assertTrue(saved.contains("enableAlertBeacon = true") && saved.contains("serverDefaultLanguage = \"es_es\""), saved);
        // Cancel after a toggle leaves the toml file exactly as the save wrote it.
        lines("press JavAlert Config", "press Experimental", "press Cancel");
        assertInstanceOf(TitleScreen.class, h.mc.screen);
        assertEquals(saved, Files.readString(toml));

        lines("press JavAlert Config");
        Screen configScreen = h.mc.screen;
        List<String> out = lines("screen", "press Documentation", "press Commands", "screen");
        assertTrue(out.contains("[text] JavAlert Commands"), String.join("\n", out));
        // Close on the commands page returns to the config screen, not to the documentation page
        // opened before it.
        lines("press Close");
        assertSame(configScreen, h.mc.screen);
        out.addAll(lines("press Alert Beacon Documentation", "press Advanced Features", "screen"));
        assertInstanceOf(BeaconDocumentationScreen.class, h.mc.screen);
        assertEquals(List.of(), TestGame.drawnOver());
        assertTrue(lines("scroll -100", "screen").stream().noneMatch(l -> l.equals("[text] Webhook Integration:")));
        lines("press Close");
        assertSame(configScreen, h.mc.screen);
        // History is cleared first so the screen shows its empty message.
        AlertHistoryManager.clearHistory();
        out.addAll(lines("press Alert History", "screen"));
        assertTrue(out.contains("[text] No alerts have been triggered yet."));
        lines("press Done");
        assertSame(configScreen, h.mc.screen);

        // Reset turns all four settings off, disables the Alert Beacon toggle, deletes the consent
        // and disclaimer files and writes the defaults into the toml.
        lines("press Reset");
        assertEquals(List.of("Experimental Features: OFF", "Beta Features: OFF", "Alert Beacon: OFF", "Server Language: Language: EN_US"),
                labels().subList(0, 4));
        assertFalse(widget("Alert Beacon:").active);
        assertFalse(Files.exists(config.resolve("javalert_consent.txt")) || Files.exists(config.resolve("javalert_disclaimer.txt")));
        assertTrue(Files.readString(toml).contains("enableBeta = false"));
        assertShowsNoKeys(out);
    }

    @Test
    void job22WKeyOverTheBeaconItemOpensItsDocumentationAndTheItemHasTooltipAndTab() {
        // The beacon item is given first, so it lands in hotbar slot 0, and stone in slot 1.
        freshInventory();
        Screen inventory = h.mc.screen;
        // 140,185 lies inside hotbar slot 0, so the beacon item's tooltip is drawn.
        List<String> out = lines("mouse 140 185", "screen");
        assertTrue(out.containsAll(List.of("[text] Alert Beacon", "[text] Shows an alert to players who come near it",
                "[text] Press W for its documentation")), String.join("\n", out));
        // 87 is the key code of W.
        lines("key 87");
        assertInstanceOf(BeaconDocumentationScreen.class, h.mc.screen);
        lines("esc");
        assertSame(inventory, h.mc.screen);
        // 158,185 is over slot 1 (stone) and 176,185 over slot 2 (empty); W does nothing over
        // either.
        lines("mouse 158 185", "key 87", "mouse 176 185", "key 87");
        assertSame(inventory, h.mc.screen);

        // Posting the build event on the mod bus shows what the mod adds to a tab: only the beacon
        // item to functional blocks.
        var tab = h.modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS));
        assertEquals(List.of(ModRegistry.ALERT_TRIGGER_ITEM.get()), tab.getParentEntries().stream().map(ItemStack::getItem).toList());
        assertTrue(h.modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.BUILDING_BLOCKS)).getParentEntries().isEmpty());
    }

    @Test
    void job25TemplateRoundTripAndPresets() throws Exception {
        AlertTemplate template = new AlertTemplate();
        template.name = "H6 Shop: Entrance";
        template.radius = 3.5;
        template.command = "say %player%";
        template.save();
        // Each of the name's space, colon and space became one underscore: "H6 Shop: Entrance"
        // gives H6_Shop__Entrance.
        Path file = config.resolve("javalert/templates/H6_Shop__Entrance.json");
        assertTrue(Files.exists(file));
        AlertTemplate loaded = AlertTemplate.load("H6_Shop__Entrance.json");
        // The title was never set and loads as "Alert".
        assertEquals(List.of("H6 Shop: Entrance", 3.5, "say %player%", "Alert"), List.of(loaded.name, loaded.radius, loaded.command, loaded.title));
        Path broken = file.resolveSibling("h6_broken.json");
        // A broken file in the same folder does not stop listAll from returning the good template.
        Files.writeString(broken, "{ not json");
        assertTrue(AlertTemplate.listAll().stream().anyMatch(t -> t.name.equals("H6 Shop: Entrance")));
        Files.delete(broken);
        loaded.delete();
        // After delete, loading by the same file name gives null.
        assertNull(AlertTemplate.load("H6_Shop__Entrance.json"));
        assertEquals(List.of("Welcome Area", "Shop Entrance", "Quest Start", "Warning Zone", "Information Point"),
                AlertTemplate.getPresets().stream().map(t -> t.name).toList());
    }

    // --- rules ---

    @Test
    void consentPromptRearmsOnLogoutOnlyWhileNotAllowedAndTheDisclaimerOncePerRun() throws Exception {
        settled();
        ConsentManager.deny();
        // Leaving the world while consent is denied opens the consent screen again.
        relog();
        assertInstanceOf(ConsentScreen.class, h.mc.screen);
        lines("press Deny");
        assertInstanceOf(TitleScreen.class, h.mc.screen);
        ConsentManager.allow();
        relog();
        assertInstanceOf(TitleScreen.class, h.mc.screen);
        // The disclaimer mark is gone, but this run already offered it: only consent comes back.
        ConsentManager.resetAll();
        relog();
        assertInstanceOf(ConsentScreen.class, h.mc.screen);
        // A new run reads the marks from the files.
        ConsentManager.setDisclaimerShown();
        // The consent file is given upper case and surrounding whitespace; the next run still
        // reads it as allowed.
        Files.writeString(config.resolve("javalert_consent.txt"), " ALLOW\n");
        newRun();
        // The screen is closed and one empty line ticked, so the client chooses what to show
        // itself.
        h.mc.setScreen(null);
        lines("");
        assertInstanceOf(TitleScreen.class, h.mc.screen);
    }

    @Test
    void betaGatesTheBeaconToggle() {
        setConfig(false, false, false, "en_us");
        settled();
        // With beta off, pressing the Alert Beacon toggle leaves it off.
        lines("press JavAlert Config", "press Alert Beacon:");
        assertFalse(Config.enableAlertBeacon);
        lines("press Beta Features", "press Alert Beacon:");
        assertTrue(Config.enableAlertBeacon);
        lines("press Beta Features");
        // Turning beta off again leaves the toggle disabled.
        assertFalse(widget("Alert Beacon:").active);
    }

    @Test
    void conditionsEditorAndHelpDrawTheirWidgetsOverTheirPanels() {
        h.play();
        try {
            lines("place 450 64 450", "use 450 64 450", "press Conditions");
            assertInstanceOf(ConditionsEditorScreen.class, h.mc.screen);
            assertEquals(List.of(), TestGame.drawnOver());
            lines("press ?");
            assertInstanceOf(ConditionsHelpScreen.class, h.mc.screen);
            assertEquals(List.of(), TestGame.drawnOver());
        } finally {
            // The beacon is broken even if an assertion fails, so its block does not stay for
            // later tests.
            lines("break 450 64 450");
        }
    }

    @Test
    void configValuesComeBackAfterSaveAndLoadAndResetTellsThePlayer() throws Exception {
        setConfig(false, false, false, "en_us");
        settled();
        // Three presses from en_us land on de_de, as the reload below shows.
        lines("press JavAlert Config", "press Experimental", "press Beta Features", "press Server Language",
                "press Server Language", "press Server Language", "press Save");
        // The fields in memory are set to other values first, so the reload can only pass by
        // reading what Save wrote to the file.
        setConfig(false, false, true, "en_us");
        reloadConfig();
        assertEquals(List.of(true, true, false, "de_de"),
                List.of(Config.enableExperimental, Config.enableBeta, Config.enableAlertBeacon, Config.getServerDefaultLanguage()));
        lines("press JavAlert Config", "press Server Language");
        // One more press from de_de wraps back to en_us.
        assertEquals("Server Language: Language: EN_US", labels().get(3));

        h.play();
        h.mc.setScreen(new JavAlertConfigScreen(null));
        // In a world, Reset also tells the player in chat.
        assertTrue(lines("press Reset").contains("[chat Dev] JavAlert settings were reset to their defaults."));
        reloadConfig();
        assertEquals(List.of(false, false, false, "en_us"),
                List.of(Config.enableExperimental, Config.enableBeta, Config.enableAlertBeacon, Config.getServerDefaultLanguage()));
    }

    @Test
    void wKeyHitsASlotFromItsTopLeftPixelToItsLastInnerPixel() {
        // Hotbar slot 0 sits at 8,142 in a 176x166 inventory centred on the 427x240 screen.
        freshInventory();
        // Inventory left edge (427 - 176) / 2 = 125 and top (240 - 166) / 2 = 37 put slot 0 at
        // 133,179, so its inner 16x16 pixels run from 133 to 148 and from 179 to 194; the other
        // four probes are one pixel outside.
        assertTrue(opensAt(133, 179));
        assertTrue(opensAt(148, 194));
        assertFalse(opensAt(149, 185));
        assertFalse(opensAt(132, 185));
        assertFalse(opensAt(140, 178));
        assertFalse(opensAt(140, 195));
        // A W key event posted straight to the bus, with the pointer last left below the slot,
        // keeps the inventory open.
        NeoForge.EVENT_BUS.post(new InputEvent.Key(87, 0, 0, 0));
        assertInstanceOf(InventoryScreen.class, h.mc.screen);
    }

    @Test
    void historyShowsTheLast20NewestFirst() {
        h.play();
        AlertHistoryManager.clearHistory();
        // 22 entries are added, so the oldest two, T1 and T2, fall out of the 20 kept.
        for (int i = 1; i <= 22; i++) {
            AlertHistoryManager.addEntry(h.player, new BlockPos(400, 64, i), "T" + i, "M" + i);
        }
        h.mc.setScreen(new AlertHistoryScreen(null));
        List<String> out = lines("screen");
        assertTrue(out.contains("[text] 20 alert(s), newest first"));
        int newest = out.indexOf("[text] T22: M22");
        // The screen lists T22 above T21, newest first.
        assertTrue(0 <= newest && newest < out.indexOf("[text] T21: M21"), String.join("\n", out));
        // The wheel scrolls down until the oldest entry is the last one drawn, and back up.
        assertEquals(List.of("[text] T6: M6", "[text] T5: M5", "[text] T4: M4", "[text] T3: M3"),
                lines("scroll -30", "screen").stream().filter(l -> l.matches("\\[text\\] T\\d+: .*")).toList());
        // Scrolling back up brings the newest entry into view again.
        assertTrue(lines("scroll 30", "screen").contains("[text] T22: M22"));
        assertEquals(20, AlertHistoryManager.getHistory().size());
        // The stored list is oldest first: index 0 holds T3.
        assertEquals("T3", AlertHistoryManager.getHistory().get(0).title());
    }

    @Test
    void languageCodesAreNormalisedAndFallBackToTheDefault() {
        List<String> got = new ArrayList<>();
        for (String configured : List.of("EN-us", "fr", "zh_hant", "", "de_DE")) {
            Config.setServerDefaultLanguage(configured);
            got.add(LanguageManager.getServerDefaultLanguage());
        }
        // "EN-us" and "de_DE" are normalised, "fr" gains its region as fr_fr, and "zh_hant" and ""
        // both fall back to en_us.
        assertEquals(List.of("en_us", "fr_fr", "en_us", "en_us", "de_de"), got);
        // A null player gets the server default, which the loop left at de_de.
        assertEquals("de_de", LanguageManager.getPlayerLanguage(null));
        h.play();
        // The joined player gets en_us rather than the server default de_de.
        assertEquals("en_us", LanguageManager.getPlayerLanguage(h.player));
    }

    @Test
    void directoryDetectorReadsXdgThenNamesThenAnyCase() throws Exception {
        String home = System.getProperty("user.home");
        Path dir = Files.createTempDirectory("h6-home");
        try {
            // Pointing user.home at an empty temporary folder isolates the detector from the real
            // home.
            System.setProperty("user.home", dir.toString());
            // With no folders inside, only the home location is offered, yet desktop still
            // resolves to home/Desktop.
            assertEquals(List.of("home"), DirectoryDetector.detectAvailableLocations().stream().map(l -> l.key).toList());
            assertEquals(dir.resolve("Desktop"), DirectoryDetector.resolveLocation("desktop"));
            Files.createDirectories(dir.resolve(".config"));
            // The XDG file maps the documents folder to $HOME/Docs.
            Files.writeString(dir.resolve(".config/user-dirs.dirs"), "XDG_DOCUMENTS_DIR=\"$HOME/Docs\"\n");
            for (String name : List.of("Docs", "Documents", "Escritorio", "downloads")) {
                Files.createDirectories(dir.resolve(name));
            }
            // Documents comes from the XDG entry, not the Documents folder beside it; desktop is
            // found as Escritorio and downloads in lower case; home is no longer offered.
            assertEquals(List.of("desktop Escritorio", "documents Docs", "downloads downloads"),
                    DirectoryDetector.detectAvailableLocations().stream().map(l -> l.key + " " + l.displayName).toList());
            assertEquals(dir.resolve("Docs"), DirectoryDetector.resolveLocation("DOCUMENTS"));
            // Once other locations exist, home does not resolve.
            assertNull(DirectoryDetector.resolveLocation("home"));
        } finally {
            // The real home is put back even on failure, so later tests see it.
            System.setProperty("user.home", home);
        }
    }

    // --- helpers ---

    /** Runs host lines as the host's input loop does (a client tick after each) and returns what was printed. */
    private List<String> lines(String... input) {
        // Only output printed after this index belongs to these lines.
        int from = Out.LINES.size();
        try {
            for (String line : input) {
                h.run(line);
                h.clientTick();
            }
        } catch (Exception e) {
            // Host exceptions are rethrown unchecked so every test can call lines without a throws
            // clause.
            throw new IllegalStateException(e);
        }
        List<String> out = new ArrayList<>(Out.LINES.subList(from, Out.LINES.size()));
        // A press naming a widget that is not on screen prints "[host] no widget"; failing on it
        // keeps a mistyped label from passing silently.
        assertTrue(out.stream().noneMatch(l -> l.startsWith("[host] no widget")), String.join("\n", out));
        return out;
    }

    /** ClientInit's run flags as a new client run starts them, and ConsentManager reading its files again. */
    private static void newRun() throws ReflectiveOperationException {
        for (String flag : List.of("disclaimerShown", "consentPrompted")) {
            var field = ClientInit.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        // Clearing loaded makes ConsentManager read its files again on next use, as in a new run.
        var loaded = ConsentManager.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
    }

    /** On the title screen with consent given and the disclaimer seen, so no prompt opens over it. */
    private void settled() {
        ConsentManager.allow();
        ConsentManager.setDisclaimerShown();
        // Leaving the world and closing the screen lets the next tick show the title screen with
        // no prompt, since both marks are set first.
        h.leave();
        h.mc.setScreen(null);
    }

    private void relog() {
        h.play();
        // The leave line runs the logout handling that may open the consent prompt.
        lines("leave");
    }

    private void freshInventory() {
        // Leaving and playing again gives a player with an empty inventory, so the items land in
        // known slots.
        h.leave();
        h.play();
        lines("give javalert:alert_trigger", "give minecraft:stone", "inventory");
    }

    private boolean opensAt(int x, int y) {
        lines("mouse " + x + " " + y, "key 87");
        boolean opened = h.mc.screen instanceof BeaconDocumentationScreen;
        if (opened) {
            // Escape only when the documentation opened, so the inventory stays open for the next
            // probe.
            lines("esc");
        }
        return opened;
    }

    private void reloadConfig() {
        // A COMMON ModConfig named javalert gives the file name of the toml the config screen
        // writes.
        ModConfig common = new ModConfig(ModConfig.Type.COMMON, Config.SPEC, "javalert");
        Config.SPEC.load(config.resolve(common.getFileName()));
        // Posting the Loading event on the mod bus after loading the spec lets listeners react as
        // they would to a real config load.
        h.modBus.post(new ModConfigEvent.Loading(common));
    }

    private static void setConfig(boolean experimental, boolean beta, boolean beacon, String language) {
        Config.setEnableExperimental(experimental);
        Config.setEnableBeta(beta);
        Config.setEnableAlertBeacon(beacon);
        Config.setServerDefaultLanguage(language);
    }

    private List<String> labels() {
        // Every child is cast to AbstractWidget, so a screen with any other kind of child fails
        // here with a ClassCastException.
        return h.mc.screen.children().stream().map(c -> ((AbstractWidget) c).getMessage().getString()).toList();
    }

    private AbstractWidget widget(String prefix) {
        // Takes the first child whose label starts with the prefix and throws
        // NoSuchElementException when none does.
        return (AbstractWidget) h.mc.screen.children().stream()
                .filter(c -> ((AbstractWidget) c).getMessage().getString().startsWith(prefix)).findFirst().orElseThrow();
    }

    /** No printed text, and no tooltip on the current screen, is a bare translation key. */
    private void assertShowsNoKeys(List<String> out) {
        List<String> shown = new ArrayList<>(out);
        // Tooltips are never printed by the screen dump, so they are read from the widgets and
        // checked as well.
        h.mc.screen.children().forEach(c -> {
            var tooltip = ((AbstractWidget) c).getTooltip();
            if (tooltip != null) shown.add(tooltip.getMessage().getString());
        });
        // A string fails when it holds something like item.javalert.alert_trigger: one of the four
        // prefixes followed by at least two lower-case parts joined by dots.
        shown.forEach(s -> assertFalse(s.matches(".*\\b(javalert|tooltip|item|block)\\.[a-z_]+\\.[a-z_.]+.*"), s));
    }
}
