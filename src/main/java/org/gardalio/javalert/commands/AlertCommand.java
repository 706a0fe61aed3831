/*
 * Builds the /alert command tree with Brigadier and implements each handler it dispatches to.
 * Alert subcommands resolve a player selector, build one AlertPacket per target and send it over
 * that player's connection. The manage subcommands read or change the alert logs and beacon
 * configs held by AlertLogging and TriggerBlockDataManager. Every handler answers the sender
 * through sendSuccess or sendFailure and returns 1 on success or 0 on failure, which Brigadier
 * hands back as the command result. Apart from one constant, nothing here keeps state between
 * calls, so once register has attached the tree the handlers can run in any order.
 */
package org.gardalio.javalert.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;
import org.gardalio.javalert.beacon.data.AlertLogging;
import org.gardalio.javalert.beacon.data.TriggerBlockDataManager;
import org.gardalio.javalert.config.Config;
import org.gardalio.javalert.network.AlertPacket;

/**
 * Holds only static members: register wires literals and arguments to the private handlers, which
 * are reached only through the method references and lambdas in that tree.
 */
public class AlertCommand {

    /**
     * Label passed as the sixth AlertPacket argument by the simple, advanced and notification
     * senders; customscreen puts the sender's own primaryButton there instead, and the
     * documentation packet leaves it empty.
     */
    private static final String DEFAULT_PRIMARY_BUTTON = "OK";

    /**
     * Must be called with the server's command dispatcher before /alert can run. The first-level
     * branches differ in who may use them: documentation has no requires check, manage needs
     * permission level 2, and the player-argument branch uses the singleplayer-owner rule below.
     * Brigadier applies requires to both suggestions and execution, so a sender who fails it
     * cannot use that branch at all.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // Two sibling literals named logs sit under manage; Brigadier merges a second child with
        // the same name into the first, so one logs node ends up with its own executes (page 1),
        // the page argument and the search branch. Every page argument uses integer(1), so
        // handlers never receive a page below 1, and leaving the page out calls the handler with
        // 1.
        dispatcher.register(Commands.literal("alert")

                .then(Commands.literal("documentation")
                        .executes(AlertCommand::showDocumentation))

                .then(Commands.literal("manage")
                        .requires(source -> source.hasPermission(2))
                        .executes(AlertCommand::showManageHelp)
                        .then(Commands.literal("help")
                                .executes(AlertCommand::showManageHelp))
                        .then(Commands.literal("list")
                                .executes(ctx -> listBeacons(ctx, 1))
                                .then(Commands.argument("page", IntegerArgumentType.integer(1))
                                        .executes(ctx -> listBeacons(ctx, IntegerArgumentType.getInteger(ctx, "page")))))
                        .then(Commands.literal("logs")
                                .executes(ctx -> showLogs(ctx, 1))
                                .then(Commands.argument("page", IntegerArgumentType.integer(1))
                                        .executes(ctx -> showLogs(ctx, IntegerArgumentType.getInteger(ctx, "page")))))
                        .then(Commands.literal("logs")
                                .then(Commands.literal("search")
                                        .then(Commands.argument("query", StringArgumentType.string())
                                                .executes(ctx -> searchLogs(ctx, 1))
                                                .then(Commands.argument("page", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> searchLogs(ctx, IntegerArgumentType.getInteger(ctx, "page")))))))
                        .then(Commands.literal("clear")
                                .then(Commands.literal("logs")
                                        .executes(AlertCommand::clearLogs)))
                        .then(Commands.literal("delete")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(AlertCommand::deleteBeacon)))
                        .then(Commands.literal("stats")
                                .executes(AlertCommand::showStats))
                        .then(Commands.literal("reload")
                                .executes(AlertCommand::reloadConfig))
                        .then(Commands.literal("teleport")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(AlertCommand::teleportToBeacon))))

                .then(Commands.argument("player", EntityArgument.players())
                        .requires(source -> {
                            // In singleplayer, the world's owner needs no permission level to
                            // send alerts to players. Anyone else, such as a guest on a world
                            // opened to LAN or a player on a dedicated server, needs level 2, the
                            // same level the manage branch requires.
                            if (source.getServer() != null && source.getPlayer() != null
                                    && source.getServer().isSingleplayerOwner(source.getPlayer().getGameProfile())) {
                                // Both null checks cover sources that have no server or no player
                                // entity, such as the console or a command block, which fall
                                // through to the level check.
                                return true;
                            }
                            return source.hasPermission(2);
                        })

                        .then(Commands.literal("simple")
                                .then(Commands.argument("message", StringArgumentType.greedyString())
                                        .executes(AlertCommand::sendSimpleAlert)))

                        .then(Commands.literal("advanced")

                                .then(Commands.literal("messagebox")
                                        .then(Commands.literal("info")
                                                .then(Commands.argument("title", StringArgumentType.string())
                                                        .then(Commands.argument("message", StringArgumentType.greedyString())
                                                                .executes(ctx -> sendAdvancedAlert(ctx, "messagebox", "info")))))
                                        .then(Commands.literal("warning")
                                                .then(Commands.argument("title", StringArgumentType.string())
                                                        .then(Commands.argument("message", StringArgumentType.greedyString())
                                                                .executes(ctx -> sendAdvancedAlert(ctx, "messagebox", "warning")))))
                                        .then(Commands.literal("error")
                                                .then(Commands.argument("title", StringArgumentType.string())
                                                        .then(Commands.argument("message", StringArgumentType.greedyString())
                                                                .executes(ctx -> sendAdvancedAlert(ctx, "messagebox", "error")))))
                                        .then(Commands.literal("question")
                                                .then(Commands.argument("title", StringArgumentType.string())
                                                        .then(Commands.argument("message", StringArgumentType.greedyString())
                                                                .executes(ctx -> sendAdvancedAlert(ctx, "messagebox", "question"))))))

                                .then(Commands.literal("notification")
                                        .then(Commands.literal("info")
                                                .then(Commands.argument("title", StringArgumentType.string())
                                                        .then(Commands.argument("message", StringArgumentType.greedyString())
                                                                .executes(ctx -> sendAdvancedAlert(ctx, "notification", "info")))))
                                        .then(Commands.literal("warning")
                                                .then(Commands.argument("title", StringArgumentType.string())
                                                        .then(Commands.argument("message", StringArgumentType.greedyString())
                                                                .executes(ctx -> sendAdvancedAlert(ctx, "notification", "warning")))))
                                        .then(Commands.literal("error")
                                                .then(Commands.argument("title", StringArgumentType.string())
                                                        .then(Commands.argument("message", StringArgumentType.greedyString())
                                                                .executes(ctx -> sendAdvancedAlert(ctx, "notification", "error")))))
                                        .then(Commands.literal("question")
                                                .then(Commands.argument("title", StringArgumentType.string())
                                                        .then(Commands.argument("message", StringArgumentType.greedyString())
                                                                .executes(ctx -> sendAdvancedAlert(ctx, "notification", "question")))))))

                        .then(Commands.literal("notification")
                                .then(Commands.argument("message", StringArgumentType.greedyString())
                                        .executes(AlertCommand::sendNotification)))

                        .then(Commands.literal("customscreen")
                                .then(Commands.argument("title", StringArgumentType.string())
                                        .then(Commands.argument("primaryButton", StringArgumentType.string())
                                                .then(Commands.argument("secondaryButton", StringArgumentType.string())
                                                        .then(Commands.argument("message", StringArgumentType.greedyString())
                                                                .executes(ctx -> sendCustomScreen(ctx, true))))
                                                .then(Commands.argument("message", StringArgumentType.greedyString())
                                                        .executes(ctx -> sendCustomScreen(ctx, false))))))
                )
        );
    }

    /**
     * Opens documentation for the player who ran the command by sending one AlertPacket with
     * documentation as its display type, a fixed title and every button field empty. Its fourth
     * argument is false, while every alert sender passes true.
     */
    private static int showDocumentation(CommandContext<CommandSourceStack> ctx) {
        try {
            // getPlayerOrException throws CommandSyntaxException when the source is not a player,
            // such as the server console or a command block; the catch below turns that into a
            // failure message and 0.
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            AlertPacket packet = new AlertPacket(
                    "documentation",
                    "JavAlert Documentation",
                    "info",
                    false,
                    "documentation",
                    "",
                    "",
                    "info",
                    false,
                    "",
                    "",
                    "",
                    "",
                    ""
            );
            // Only the caller receives the packet; no selector is involved, so this branch needs
            // no permission level.
            player.connection.send(packet);
            ctx.getSource().sendSuccess(() ->
                            Component.literal("Opening JavAlert documentation..."),
                    false
            );
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().sendFailure(
                    Component.literal("This command can only be used by players")
            );
            return 0;
        }
    }

    private static int sendSimpleAlert(CommandContext<CommandSourceStack> ctx) {
        try {
            // EntityArgument.getPlayers resolves the selector against the source; when it throws,
            // the catch reports the exception message instead of the success line.
            Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "player");
            String message = StringArgumentType.getString(ctx, "message");
            // A fresh packet is built for each target even though its content is identical for all
            // of them.
            for (ServerPlayer target : targets) {
                AlertPacket packet = new AlertPacket(
                        message,
                        "Minecraft Alert",
                        "warning",
                        true,
                        "messagebox",
                        DEFAULT_PRIMARY_BUTTON,
                        "",
                        "warning",
                        false,
                        "",
                        "",
                        "",
                        "",
                        ""
                );
                target.connection.send(packet);
            }
            // The supplier builds the text only when it is needed, and false keeps the line from
            // being broadcast to other operators. The count comes from the resolved selector, so
            // @a with three players online reports 3 player(s).
            ctx.getSource().sendSuccess(() ->
                    Component.literal("§a[JavaAlert] §fSimple alert sent to §b" + targets.size() + " player(s)"),
                    false
            );
            // Returns 1 once at least one target was sent a packet and 0 for an empty target
            // collection.
            return targets.isEmpty() ? 0 : 1;
        } catch (Exception e) {
            // The broad catch covers selector errors and any runtime exception from building or
            // sending packets; the sender sees only the message.
            ctx.getSource().sendFailure(
                    Component.literal("§c[JavaAlert] Error: " + e.getMessage())
            );
            // The full stack trace goes to standard error so the cause can be traced on the server
            // side.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Shared by all eight advanced leaves: register passes displayType (messagebox or
     * notification) and iconType (info, warning, error or question) as constants captured in each
     * lambda, so the command tree, not the parsed text, picks both. iconType fills both the third
     * and eighth packet positions. For example, /alert Steve advanced notification error "Disk
     * full" Save now sends a notification packet titled Disk full with icon type error.
     */
    private static int sendAdvancedAlert(CommandContext<CommandSourceStack> ctx, String displayType, String iconType) {
        try {
            Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "player");
            // title is a StringArgumentType.string() argument, so it is a single word or a quoted
            // phrase when it has spaces; the greedy message then takes the rest of the line.
            String title = StringArgumentType.getString(ctx, "title");
            String message = StringArgumentType.getString(ctx, "message");

            for (ServerPlayer target : targets) {
                AlertPacket packet = new AlertPacket(
                        message,
                        title,
                        iconType,
                        true,
                        displayType,
                        DEFAULT_PRIMARY_BUTTON,
                        "",
                        iconType,
                        false,
                        "",
                        "",
                        "",
                        "",
                        ""
                );
                target.connection.send(packet);
            }

            // toUpperCase changes only the confirmation text, for example [MESSAGEBOX - WARNING];
            // the packet keeps the lowercase values.
            ctx.getSource().sendSuccess(() ->
                    Component.literal("§a[JavaAlert] §fAdvanced alert [§e" +
                            displayType.toUpperCase() + "§f - §e" + iconType.toUpperCase() +
                            "§f] sent to §b" + targets.size() + " player(s)"),
                    false
            );
            return targets.isEmpty() ? 0 : 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(
                    Component.literal("§c[JavaAlert] Error: " + e.getMessage())
            );
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same flow as sendSimpleAlert, but with notification as display type and info as icon type;
     * unlike the simple and advanced senders, its catch does not print the stack trace.
     */
    private static int sendNotification(CommandContext<CommandSourceStack> ctx) {
        try {
            Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "player");
            String message = StringArgumentType.getString(ctx, "message");

            for (ServerPlayer target : targets) {
                AlertPacket packet = new AlertPacket(
                        message,
                        "Minecraft Alert",
                        "info",
                        true,
                        "notification",
                        DEFAULT_PRIMARY_BUTTON,
                        "",
                        "info",
                        false,
                        "",
                        "",
                        "",
                        "",
                        ""
                );
                target.connection.send(packet);
            }

            ctx.getSource().sendSuccess(() ->
                    Component.literal("§a[JavaAlert] §fNotification sent to §b" + targets.size() + " player(s)"),
                    false
            );
            return targets.isEmpty() ? 0 : 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(
                    Component.literal("§c[JavaAlert] Error: " + e.getMessage())
            );
            return 0;
        }
    }

    /**
     * Serves both customscreen leaves: hasSecondary is true only for the four-argument form, and
     * the three-argument form sends an empty string as the secondary label. For a run of the
     * four-argument leaf with primaryButton Yes and secondaryButton No, the packet carries Yes in
     * the sixth position and No in the seventh.
     */
    private static int sendCustomScreen(CommandContext<CommandSourceStack> ctx, boolean hasSecondary) {
        try {
            Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "player");
            String title = StringArgumentType.getString(ctx, "title");
            String message = StringArgumentType.getString(ctx, "message");
            String primary = StringArgumentType.getString(ctx, "primaryButton");
            // secondaryButton is read only when that leaf was parsed, because Brigadier's
            // getString throws IllegalArgumentException for an argument absent from the context.
            String secondary = hasSecondary ? StringArgumentType.getString(ctx, "secondaryButton") : "";

            for (ServerPlayer target : targets) {
                AlertPacket packet = new AlertPacket(
                        message,
                        title,
                        "info",
                        true,
                        "customscreen",
                        primary,
                        secondary,
                        "info",
                        false,
                        "",
                        "",
                        "",
                        "",
                        ""
                );
                target.connection.send(packet);
            }

            ctx.getSource().sendSuccess(() ->
                    Component.literal("§a[JavaAlert] §fCustom screen sent to §b" + targets.size() + " player(s)"),
                    false
            );
            return targets.isEmpty() ? 0 : 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(
                    Component.literal("§c[JavaAlert] Error: " + e.getMessage())
            );
            return 0;
        }
    }

    /**
     * Prints a fixed usage list for both /alert manage on its own and /alert manage help; it reads
     * no data and always returns 1.
     */
    private static int showManageHelp(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();

        source.sendSuccess(() -> Component.literal("§6§l=== Alert Management Commands ==="), false);
        source.sendSuccess(() -> Component.literal(""), false);
        source.sendSuccess(() -> Component.literal("§e/alert manage help §7- Show this help"), false);
        source.sendSuccess(() -> Component.literal("§e/alert manage list [page] §7- List all beacons"), false);
        source.sendSuccess(() -> Component.literal("§e/alert manage logs [page] §7- Show alert logs"), false);
        source.sendSuccess(() -> Component.literal("§e/alert manage logs search <query> [page] §7- Search logs"), false);
        source.sendSuccess(() -> Component.literal("§e/alert manage clear logs §7- Clear all logs"), false);
        source.sendSuccess(() -> Component.literal("§e/alert manage delete <pos> §7- Delete a beacon"), false);
        source.sendSuccess(() -> Component.literal("§e/alert manage stats §7- Show statistics"), false);
        source.sendSuccess(() -> Component.literal("§e/alert manage reload §7- Reload configuration"), false);
        source.sendSuccess(() -> Component.literal("§e/alert manage teleport <pos> §7- Teleport to beacon"), false);

        return 1;
    }

    /**
     * Lists the beacon configs stored for the sender's level, with the same ten-per-page
     * arithmetic, empty answer and page check as showLogs.
     */
    private static int listBeacons(CommandContext<CommandSourceStack> ctx, int page) {
        CommandSourceStack source = ctx.getSource();
        List<TriggerBlockDataManager.TriggerConfig> beacons = TriggerBlockDataManager.loadAllConfigs(source.getServer(), source.getLevel());
        // (size + 9) / 10 is integer ceiling division: 23 beacons give 32 / 10 = 3 pages, 20 give
        // 2, and 0 give 0.
        int totalPages = (beacons.size() + 9) / 10;

        // The empty case is tested before the page check, so with no stored beacons any page
        // number prints No beacons found and counts as success instead of reporting an invalid
        // page out of 0.
        if (beacons.isEmpty()) {
            source.sendSuccess(() -> Component.literal("§6=== Alert Beacons ==="), false);
            source.sendSuccess(() -> Component.literal("§7No beacons found"), false);
            return 1;
        }
        if (page > totalPages) {
            source.sendFailure(Component.literal("§cInvalid page number. Total pages: " + totalPages));
            return 0;
        }

        source.sendSuccess(() -> Component.literal("§6=== Alert Beacons (Page " + page + "/" + totalPages + ") ==="), false);
        source.sendSuccess(() -> Component.literal("§7Total beacons: §f" + beacons.size()), false);
        source.sendSuccess(() -> Component.literal(""), false);
        // Page p covers indices (p - 1) * 10 up to but not including min(p * 10, size); with 23
        // beacons, page 3 prints indices 20 to 22, labelled 21 to 23. entryNum copies i because
        // the supplier lambda may only capture an effectively final local.
        for (int i = (page - 1) * 10; i < Math.min(page * 10, beacons.size()); i++) {
            TriggerBlockDataManager.TriggerConfig beacon = beacons.get(i);
            final int entryNum = i + 1;
            source.sendSuccess(() -> Component.literal("§7[§f" + entryNum + "§7] §a" + beacon.blockPos + " §7- §f" + beacon.title), false);
        }
        if (page < totalPages) {
            source.sendSuccess(() -> Component.literal(""), false);
            source.sendSuccess(() -> Component.literal("§7Use §e/alert manage list " + (page + 1) + " §7for next page"), false);
        }
        return 1;
    }

    /**
     * Pages through every entry AlertLogging.getAllLogs returns, ten at a time, numbering entries
     * by their position in the whole list rather than within the page.
     */
    private static int showLogs(CommandContext<CommandSourceStack> ctx, int page) {
        CommandSourceStack source = ctx.getSource();
        List<AlertLogging.LogEntry> logs = AlertLogging.getAllLogs();

        int entriesPerPage = 10;
        // Casting to double before dividing lets ceil round a partial page up: 25 entries give
        // ceil(2.5) = 3 pages, where plain integer division would give 2 and drop the last five.
        int totalPages = (int) Math.ceil((double) logs.size() / entriesPerPage);
        // startIdx and endIdx are computed before the page is checked, but an out-of-range page
        // returns before they are used, so the loop never indexes past the list. With 25 entries
        // and page 3 they are 20 and 25.
        int startIdx = (page - 1) * entriesPerPage;
        int endIdx = Math.min(startIdx + entriesPerPage, logs.size());

        if (logs.isEmpty()) {
            source.sendSuccess(() -> Component.literal("§6=== Alert Logs ==="), false);
            source.sendSuccess(() -> Component.literal("§7No logs found"), false);
            return 1;
        }

        // The command tree cannot pass a page below 1, but this check also rejects 0 or a negative
        // page from any other caller.
        if (page > totalPages || page < 1) {
            source.sendFailure(Component.literal("§cInvalid page number. Total pages: " + totalPages));
            return 0;
        }

        source.sendSuccess(() -> Component.literal("§6=== Alert Logs (Page " + page + "/" + totalPages + ") ==="), false);
        source.sendSuccess(() -> Component.literal("§7Total entries: §f" + logs.size()), false);
        source.sendSuccess(() -> Component.literal(""), false);

        for (int i = startIdx; i < endIdx; i++) {
            AlertLogging.LogEntry entry = logs.get(i);
            final int entryNum = i + 1;
            source.sendSuccess(() -> Component.literal(
                    "§7[§f" + entryNum + "§7] §e" + entry.dateTime +
                            " §7- §b" + entry.playerName +
                            " §7@ §a" + entry.beaconPos +
                            " §7- §f" + entry.title
            ), false);
        }

        // The next-page hint appears on every page except the last and names the exact command to
        // type.
        if (page < totalPages) {
            source.sendSuccess(() -> Component.literal(""), false);
            source.sendSuccess(() -> Component.literal(
                    "§7Use §e/alert manage logs " + (page + 1) + " §7for next page"
            ), false);
        }

        return 1;
    }

    /**
     * Same paging as showLogs, applied to the matches AlertLogging.searchLogs returns for the
     * query; an empty match list echoes the query and still returns 1.
     */
    private static int searchLogs(CommandContext<CommandSourceStack> ctx, int page) {
        CommandSourceStack source = ctx.getSource();
        // query is a string() argument, so a phrase with spaces has to be typed in quotes, such as
        // search "Main Gate".
        String query = StringArgumentType.getString(ctx, "query");
        List<AlertLogging.LogEntry> results = AlertLogging.searchLogs(query);

        int entriesPerPage = 10;
        int totalPages = (int) Math.ceil((double) results.size() / entriesPerPage);
        int startIdx = (page - 1) * entriesPerPage;
        int endIdx = Math.min(startIdx + entriesPerPage, results.size());

        if (results.isEmpty()) {
            source.sendSuccess(() -> Component.literal("§6=== Search Results ==="), false);
            source.sendSuccess(() -> Component.literal("§7No results found for: §f" + query), false);
            return 1;
        }

        if (page > totalPages || page < 1) {
            source.sendFailure(Component.literal("§cInvalid page number. Total pages: " + totalPages));
            return 0;
        }

        source.sendSuccess(() -> Component.literal("§6=== Search Results (Page " + page + "/" + totalPages + ") ==="), false);
        source.sendSuccess(() -> Component.literal("§7Query: §f" + query), false);
        source.sendSuccess(() -> Component.literal("§7Total matches: §f" + results.size()), false);
        source.sendSuccess(() -> Component.literal(""), false);

        for (int i = startIdx; i < endIdx; i++) {
            AlertLogging.LogEntry entry = results.get(i);
            final int entryNum = i + 1;
            source.sendSuccess(() -> Component.literal(
                    "§7[§f" + entryNum + "§7] §e" + entry.dateTime +
                            " §7- §b" + entry.playerName +
                            " §7@ §a" + entry.beaconPos +
                            " §7- §f" + entry.title
            ), false);
        }

        if (page < totalPages) {
            source.sendSuccess(() -> Component.literal(""), false);
            // escapeIfRequired leaves a plain word such as gate as it is but quotes and escapes a
            // phrase such as Main Gate, so the suggested command parses back into the same single
            // query argument followed by the page.
            source.sendSuccess(() -> Component.literal(
                    "§7Use §e/alert manage logs search " + StringArgumentType.escapeIfRequired(query) + " " + (page + 1) + " §7for next page"
            ), false);
        }

        return 1;
    }

    private static int clearLogs(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        // The count is read before clearLogs runs because the list is empty afterwards.
        int count = AlertLogging.getAllLogs().size();
        AlertLogging.clearLogs();

        // true broadcasts the confirmation to other operators, since clearing removes every entry.
        source.sendSuccess(() -> Component.literal("§aCleared " + count + " log entries"), true);
        return 1;
    }

    /**
     * Removes the alert beacon at the given position in the sender's current level together with
     * its stored config; any other block entity, or none, gives a failure and 0.
     */
    private static int deleteBeacon(CommandContext<CommandSourceStack> ctx) {
        try {
            CommandSourceStack source = ctx.getSource();
            // getLoadedBlockPos throws CommandSyntaxException when the position is not loaded or
            // lies outside the world, which the catch reports as an invalid position.
            BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");

            ServerLevel level = source.getLevel();
            BlockEntity be = level.getBlockEntity(pos);

            if (be instanceof AlertTriggerBlockEntity trigger) {
                // The id and title are read from the block entity before removeBlock, because the
                // block entity is gone once the block is removed; the title is kept for the
                // confirmation text.
                String uniqueId = trigger.getUniqueId();
                String title = trigger.getTitle();
                // Delete the stored config before removing the block
                if (uniqueId != null) {
                    // When the id is null there is no key to delete by, so only the block is
                    // removed.
                    TriggerBlockDataManager.deleteConfigByUniqueId(level.getServer(), level, uniqueId);
                }
                level.removeBlock(pos, false);
                // A title of Front Door adds ("Front Door") after the position; a null or empty
                // title adds nothing.
                source.sendSuccess(() -> Component.literal(
                        "§aAlert Beacon deleted at " + pos +
                                (title != null && !title.isEmpty() ? " (\"" + title + "\")" : "")
                ), true);
                return 1;
            } else {
                source.sendFailure(Component.literal("§cNo Alert Beacon found at " + pos));
                return 0;
            }
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().sendFailure(Component.literal("§cInvalid position: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Derives every figure from one list returned by getAllLogs and stores nothing: each entry
     * counts as one trigger, players are distinct by playerUUID and beacons by beaconPos.
     */
    private static int showStats(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        List<AlertLogging.LogEntry> logs = AlertLogging.getAllLogs();

        long totalTriggers = logs.size();
        // Players are counted distinct by UUID here, but the most-active ranking below groups by
        // playerName, so one UUID logged under two names counts once here and twice there.
        long uniquePlayers = logs.stream().map(e -> e.playerUUID).distinct().count();
        long uniqueBeacons = logs.stream().map(e -> e.beaconPos).distinct().count();

        String mostActiveBeacon = "None";
        long maxTriggers = 0;
        // With no logs the labels stay None and their counts 0.
        if (!logs.isEmpty()) {
            // groupingBy counts entries per beacon position and max keeps the highest count:
            // entries at A, B, A give {A=2, B=1}, so A is reported with 2 triggers. Ties are
            // settled by the map's iteration order, which is not sorted.
            Map<String, Long> beaconCounts = logs.stream()
                    .collect(Collectors.groupingBy(e -> e.beaconPos, Collectors.counting()));
            Optional<Map.Entry<String, Long>> mostActive = beaconCounts.entrySet().stream()
                    .max(Map.Entry.comparingByValue());
            if (mostActive.isPresent()) {
                mostActiveBeacon = mostActive.get().getKey();
                maxTriggers = mostActive.get().getValue();
            }
        }

        String mostActivePlayer = "None";
        long playerMaxTriggers = 0;
        if (!logs.isEmpty()) {
            // Same ranking as for beacons, keyed by playerName.
            Map<String, Long> playerCounts = logs.stream()
                    .collect(Collectors.groupingBy(e -> e.playerName, Collectors.counting()));
            Optional<Map.Entry<String, Long>> mostActive = playerCounts.entrySet().stream()
                    .max(Map.Entry.comparingByValue());
            if (mostActive.isPresent()) {
                mostActivePlayer = mostActive.get().getKey();
                playerMaxTriggers = mostActive.get().getValue();
            }
        }

        // These final copies exist because the supplier lambdas may only capture effectively final
        // locals, and the four values above are reassigned after their declaration.
        final String finalMostActiveBeacon = mostActiveBeacon;
        final long finalMaxTriggers = maxTriggers;
        final String finalMostActivePlayer = mostActivePlayer;
        final long finalPlayerMaxTriggers = playerMaxTriggers;

        source.sendSuccess(() -> Component.literal("§6§l=== Alert Statistics ==="), false);
        source.sendSuccess(() -> Component.literal(""), false);
        source.sendSuccess(() -> Component.literal("§eTotal Triggers: §f" + totalTriggers), false);
        source.sendSuccess(() -> Component.literal("§eUnique Players: §f" + uniquePlayers), false);
        source.sendSuccess(() -> Component.literal("§eUnique Beacons: §f" + uniqueBeacons), false);
        source.sendSuccess(() -> Component.literal(""), false);
        source.sendSuccess(() -> Component.literal("§eMost Active Beacon: §f" + finalMostActiveBeacon +
                " §7(" + finalMaxTriggers + " triggers)"), false);
        source.sendSuccess(() -> Component.literal("§eMost Active Player: §f" + finalMostActivePlayer +
                " §7(" + finalPlayerMaxTriggers + " triggers)"), false);

        return 1;
    }

    /**
     * Calls save on Config.SPEC and broadcasts the success line to other operators; any exception
     * is reported with its message and returns 0.
     */
    private static int reloadConfig(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();

        try {
            Config.SPEC.save();

            source.sendSuccess(() -> Component.literal("§aConfiguration reloaded successfully"), true);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("§cFailed to reload config: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Moves the sending player to the given loaded position in their current level; a console or
     * command block source gets a failure.
     */
    private static int teleportToBeacon(CommandContext<CommandSourceStack> ctx) {
        try {
            CommandSourceStack source = ctx.getSource();
            // The position is resolved before the player check, so a non-player source with an
            // unloaded position gets the invalid-position message.
            BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");

            if (source.getEntity() instanceof ServerPlayer player) {
                // Adding 0.5 to x and z centres the player on the block, and +1 stands them on its
                // top face: block (10, 64, -3) gives (10.5, 65, -2.5).
                player.teleportTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
                source.sendSuccess(() -> Component.literal("§aTeleported to beacon at " + pos), true);
                return 1;
            } else {
                source.sendFailure(Component.literal("§cThis command can only be used by players"));
                return 0;
            }
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().sendFailure(Component.literal("§cInvalid position: " + e.getMessage()));
            return 0;
        }
    }
}
