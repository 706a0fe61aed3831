// Stand-in for Minecraft's Biome (the game is not available here): as in the game, its id is its
// holder's registered name.
package net.minecraft.world.level.biome;

public class Biome {
}
