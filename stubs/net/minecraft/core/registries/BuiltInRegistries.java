// Stand-in for Minecraft's BuiltInRegistries (the game is not available here). Filled by the
// vanilla holders (Items, SoundEvents, ParticleTypes, Blocks) and by DeferredRegister.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();
    // As the game's defaulted item registry: an unknown id gives air.
    public static final Registry<Item> ITEM = new Registry<>() {
        @Override public Item get(ResourceLocation id) { return containsKey(id) ? super.get(id) : super.get(ResourceLocation.withDefaultNamespace("air")); }
    };
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>();
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>();

    static {
        // The game fills the vanilla registries at start; loading the holders does that here.
        for (String holder : new String[]{"net.minecraft.world.item.Items", "net.minecraft.sounds.SoundEvents",
                "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.level.block.Blocks"}) {
            try {
                Class.forName(holder, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    private BuiltInRegistries() {}
}
