// Stand-in for Minecraft's SimpleSoundInstance (no sound here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Only location, pitch and volume are kept; the game's sound instance also carries a sound source,
 * attenuation and position, which this stub leaves out.
 */
public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float pitch;
    private final float volume;

    private SimpleSoundInstance(ResourceLocation location, float pitch, float volume) {
        this.location = location;
        this.pitch = pitch;
        this.volume = volume;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.getLocation(), pitch, 0.25F);
    }

    @Override public ResourceLocation getLocation() { return location; }

    @Override public String toString() { return location + " (pitch " + pitch + ", volume " + volume + ")"; }
}
