// Stand-in for Minecraft's CommandSourceStack (the game is not available here): who runs a
// command, with what permission, where; feedback and failures are printed with its name.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final Vec3 position;
    private final int permissionLevel;
    private final String textName;
    private final boolean silent;

    /**
     * The game's source also holds rotation, a display name and a result callback, none of which
     * this stub keeps.
     */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, Vec3 position,
                              int permissionLevel, String textName, boolean silent) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.silent = silent;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Entity getEntity() { return entity; }
    public Vec3 getPosition() { return position; }

    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(server, this.level, entity, position, level, textName, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, level, entity, position, permissionLevel, textName, true);
    }

    /**
     * allowLogging is ignored in this stub; in the game a true value also relays the message to
     * operators and the server log.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        if (!silent) {
            host.Out.print("feedback " + textName, message.get().getString());
        }
    }

    public void sendFailure(Component message) {
        if (!silent) {
            host.Out.print("failure " + textName, message.getString());
        }
    }
}
