// Stand-in for Minecraft's SoundEvents (the game is not available here): the vanilla sounds the
// mod names, registered in BuiltInRegistries.SOUND_EVENT.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final SoundEvent VILLAGER_NO = register("entity.villager.no");
    public static final SoundEvent NOTE_BLOCK_PLING = register("block.note_block.pling");
    public static final SoundEvent UI_BUTTON_CLICK = register("ui.button.click");

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
    }

    private SoundEvents() {}
}
