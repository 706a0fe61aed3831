// Stand-in for Brigadier's CommandDispatcher (Brigadier is not available here): walks the tree
// word by word, a literal before the arguments beside it, and runs the command of the node where
// the input ends.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = find(root, reader, source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> find(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                throw new CommandSyntaxException("Unknown or incomplete command");
            }
            return node.getCommand();
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
            }
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException failure = new CommandSyntaxException("Unknown or incomplete command");
        String word = reader.readUnquotedString();
        reader.setCursor(start);
        CommandNode<S> literal = node.getChild(word);
        Iterable<CommandNode<S>> candidates = literal instanceof LiteralCommandNode<S>
                ? java.util.List.of(literal) : node.getChildren();
        // Children are tried in the order they were added, and the first one whose subtree ends on
        // a command wins; Brigadier parses every candidate and keeps the best-ranked result
        // instead.
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source) || (child instanceof LiteralCommandNode<S> && child != literal)) {
                continue;
            }
            Map<String, Object> tried = new HashMap<>(arguments);
            try {
                Object value = child.parse(reader);
                if (!(child instanceof LiteralCommandNode<S>)) {
                    tried.put(child.getName(), value);
                }
                Command<S> command = find(child, reader, source, tried);
                arguments.putAll(tried);
                return command;
            } catch (CommandSyntaxException e) {
                failure = e;
                reader.setCursor(start);
            }
        }
        throw failure;
    }
}
