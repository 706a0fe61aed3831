// Stand-in for Minecraft's BlockPosArgument (the game is not available here).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class BlockPosArgument implements ArgumentType<Coordinates> {
    public static BlockPosArgument blockPos() { return new BlockPosArgument(); }

    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        ServerLevel level = context.getSource().getLevel();
        BlockPos pos = context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
        if (!level.hasChunkAt(pos)) {
            throw new CommandSyntaxException("That position is not loaded");
        }
        if (!level.isInWorldBounds(pos)) {
            throw new CommandSyntaxException("That position is out of the world");
        }
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        String[] parts = new String[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // Caret (^) local coordinates, which the game accepts, fail the check below in
                // this stub.
                if (!reader.canRead() || reader.peek() != ' ') {
                    throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            parts[i] = reader.readUnquotedString();
            if (!parts[i].matches("~?(-?\\d+(\\.\\d+)?)?") || parts[i].isEmpty()) {
                throw new CommandSyntaxException("Expected integer '" + parts[i] + "'");
            }
        }
        return new Coordinates(parts[0], parts[1], parts[2]);
    }
}
