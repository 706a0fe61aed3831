// Stand-in for Minecraft's Coordinates (the game is not available here): three numbers, each
// absolute or relative (~) to the source's position.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public record Coordinates(String x, String y, String z) {
    public BlockPos getBlockPos(CommandSourceStack source) {
        Vec3 at = source.getPosition();
        return BlockPos.containing(axis(x, at.x), axis(y, at.y), axis(z, at.z));
    }

    private static double axis(String text, double origin) {
        if (text.startsWith("~")) {
            return origin + (text.length() > 1 ? Double.parseDouble(text.substring(1)) : 0);
        }
        return Integer.parseInt(text);
    }
}
