// Stand-in for Minecraft's LevelResource (the game is not available here).
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
