package org.gardalio.javalert.beacon;

import static org.gardalio.javalert.beacon.Beacons.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import org.gardalio.javalert.TestGame;
import org.gardalio.javalert.beacon.screen.TriggerBlockConfigScreen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The config screen's editor and pickers at the game's default 427x240, played as Dev. The game
 * draws a frame between moving the pointer and clicking, so at(x, y) draws one there.
 */
class BeaconScreensTest {

    @BeforeEach
    void inGame() {
        TestGame.playing();
    }

    @AfterEach
    void reset() {
        h().mc.setScreen(null);
    }

    static String[] at(int x, int y) {
        return new String[] {"mouse " + x + " " + y, "screen"};
    }

    static String[] add(String value) {
        return new String[] {"press Value", "type " + value, "press Add Condition"};
    }

    @Test
    void conditionsEditorShowsRemainingRowsClearsToAddAndSaves() {
        BlockPos pos = new BlockPos(500, 64, 500);
        place(pos);
        TestGame.run(lines("use 500 64 500", "press Conditions", add("minecraft:diamond"), add("minecraft:stone"),
                add("minecraft:dirt"), add("minecraft:apple")));
        // Scrolled to the end, two rows removed: the two left fit and both are shown.
        TestGame.run(lines(at(100, 100), "scroll -2", at(100, 110), "click 100 110", at(0, 0), "press Remove Selected",
                at(100, 110), "click 100 110", at(0, 0), "press Remove Selected"));
        assertTrue(TestGame.run("screen").contains("[text] Value: minecraft:diamond"));
        // Clear Form after picking a row starts a new condition.
        TestGame.run(lines(at(100, 80), "click 100 80", at(0, 0), "press Clear Form", add("minecraft:stick")));
        assertTrue(TestGame.run("screen").contains("[text] Active Conditions (3)"));
        // Save & Close lies over a row clipped below the list.
        TestGame.run(lines(add("minecraft:apple"), at(153, 212), "press Save & Close"));
        assertInstanceOf(TriggerBlockConfigScreen.class, h().mc.screen);
        remove(pos);
    }

    @Test
    void soundPickerSelectAndColourPickerBackDoWhatTheySay() {
        // The game has hundreds of sounds; three more make the list run on under the buttons.
        for (String name : List.of("ambient.cave", "block.anvil.land", "entity.cat.ambient")) {
            ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
            BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
        }
        BlockPos pos = new BlockPos(510, 64, 500);
        place(pos);
        TestGame.run("use 510 64 500", "press ♪");
        assertEquals(List.of(), TestGame.drawnOver());
        TestGame.run(lines(at(100, 115), "click 100 115", at(213, 235), "click 213 235", "press Beam Color", "press Back"));
        List<String> out = TestGame.run("screen");
        assertTrue(out.contains("[widget] EditBox \"Sound\" = \"minecraft:block.note_block.pling\" at 208 470"));
        assertTrue(out.contains("[widget] Button \"Beam Color: #FFFFFF\" at 223 340"));
        remove(pos);
    }
}
