// Stand-in for Minecraft's EntitySelector (the game is not available here): @a, @p, @s, @r or a
// player name.
package net.minecraft.commands.arguments.selector;

import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String selector;

    public EntitySelector(String selector) { this.selector = selector; }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> all = source.getServer().getPlayerList().getPlayers();
        return switch (selector) {
            case "@a" -> List.copyOf(all);
            case "@s" -> source.getPlayer() != null ? List.of(source.getPlayer()) : List.of();
            // In this stub @r takes the nearest player, just as @p does; the game picks a player
            // at random.
            case "@p", "@r" -> all.stream()
                    .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition())))
                    .map(List::of).orElse(List.of());
            default -> all.stream().filter(p -> p.getName().getString().equals(selector)).toList();
        };
    }
}
