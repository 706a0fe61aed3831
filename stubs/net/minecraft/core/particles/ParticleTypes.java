// Stand-in for Minecraft's ParticleTypes (the game is not available here): the vanilla particles
// the mod names, registered in BuiltInRegistries.PARTICLE_TYPE.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = register("end_rod");
    public static final SimpleParticleType PORTAL = register("portal");
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType ENCHANT = register("enchant");
    public static final SimpleParticleType DRAGON_BREATH = register("dragon_breath");
    public static final SimpleParticleType TOTEM_OF_UNDYING = register("totem_of_undying");
    public static final SimpleParticleType EXPLOSION = register("explosion");
    public static final SimpleParticleType FIREWORK = register("firework");
    public static final SimpleParticleType HEART = register("heart");
    public static final SimpleParticleType NOTE = register("note");
    public static final SimpleParticleType CLOUD = register("cloud");
    public static final SimpleParticleType SMOKE = register("smoke");
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager");

    /**
     * Only these thirteen types are registered here, while the game registers many more, and the
     * game's per-type overrideLimiter flag is not kept.
     */
    private static SimpleParticleType register(String name) {
        return BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.withDefaultNamespace(name), new SimpleParticleType());
    }

    private ParticleTypes() {}
}
