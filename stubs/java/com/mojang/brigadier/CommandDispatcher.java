// Stand-in for Brigadier's dispatcher: walks the registered command tree word by word, runs and completes command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike Brigadier, register here returns nothing instead of the built LiteralCommandNode. suggest
 * answers at once with a list, where Brigadier's getCompletionSuggestions returns a future of
 * Suggestions.
 */
public class CommandDispatcher<S> {
	private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

	public void register(LiteralArgumentBuilder<S> command) {
		roots.add(command);
	}

	/** Runs a command line given without its slash. */
	public int execute(String input, S source) throws CommandSyntaxException {
		CommandContext<S> context = new CommandContext<>(source);
		String[] words = input.trim().split(" +");
		ArgumentBuilder<S, ?> node = find(words, words.length, context);
		if (node.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + input);
		return node.getCommand().run(context);
	}

	/** The completions offered for the last word of a partly typed command line. */
	public List<String> suggest(String input, S source) throws CommandSyntaxException {
		CommandContext<S> context = new CommandContext<>(source);
		String[] words = input.split(" ", -1);
		List<ArgumentBuilder<S, ?>> children = words.length == 1 ? roots : find(words, words.length - 1, context).getChildren();
		List<String> result = new ArrayList<>();
		for (ArgumentBuilder<S, ?> child : children)
			if (child.getRequirement().test(source)) result.addAll(child.suggest(context, words[words.length - 1]));
		return result;
	}

	private ArgumentBuilder<S, ?> find(String[] words, int count, CommandContext<S> context) throws CommandSyntaxException {
		List<ArgumentBuilder<S, ?>> children = roots;
		ArgumentBuilder<S, ?> node = null;
		for (int i = 0; i < count; i++) {
			node = null;
			for (ArgumentBuilder<S, ?> child : children)
				if (child.getRequirement().test(context.getSource()) && child.accept(context, words[i])) {
					node = child;
					break;
				}
			if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + String.join(" ", Arrays.copyOf(words, i + 1)) + "<--[HERE]");
			children = node.getChildren();
		}
		return node;
	}
}
