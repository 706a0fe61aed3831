// Stand-in for Minecraft's PlayerTeam (the game is not available here).
package net.minecraft.world.scores;

public class PlayerTeam {
    private final String name;

    public PlayerTeam(String name) { this.name = name; }

    public String getName() { return name; }
}
