// Stand-in for Minecraft's SoundManager (no sound here): a play is printed, and the sound counts
// as playing until stopped.
package net.minecraft.client.sounds;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final Set<SoundInstance> active = new HashSet<>();

    public void play(SoundInstance sound) {
        active.add(sound);
        host.Out.print("sound", sound.toString());
    }

    public boolean isActive(SoundInstance sound) { return active.contains(sound); }

    public void stop(SoundInstance sound) { active.remove(sound); }
}
