// Stand-in for Minecraft's Biome (the game is not available here): a biome known by its id.
package net.minecraft.world.level.biome;

public class Biome {
    private final String id;

    public Biome(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
