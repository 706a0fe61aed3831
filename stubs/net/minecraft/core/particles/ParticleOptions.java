// Stand-in for Minecraft's ParticleOptions (the game is not available here).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
