// Stand-in for Minecraft's HolderLookup (the game is not available here).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
