// Stand-in for Minecraft's EntityArgument (the game is not available here).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static EntityArgument players() { return new EntityArgument(); }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        String selector = reader.readUnquotedString();
        // Only the bare selectors @a, @p, @s and @r are taken; bracketed options such as
        // @a[limit=1], which the game reads, are left unread here.
        if (selector.isEmpty() || (selector.startsWith("@") && !List.of("@a", "@p", "@s", "@r").contains(selector))) {
            throw new CommandSyntaxException("Invalid entity selector '" + selector + "'");
        }
        return new EntitySelector(selector);
    }
}
