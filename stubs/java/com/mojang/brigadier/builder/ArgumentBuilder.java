// Stand-in for Brigadier's ArgumentBuilder: one node of the command tree with its requirement, children and command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
	private Predicate<S> requirement = source -> true;
	private Command<S> command;

	protected abstract T getThis();

	/** Whether this node takes the word, recording an argument's value in the context. */
	public abstract boolean accept(CommandContext<S> context, String word) throws CommandSyntaxException;

	public abstract List<String> suggest(CommandContext<S> context, String partial) throws CommandSyntaxException;

	public T requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return getThis();
	}

	public T then(ArgumentBuilder<S, ?> child) {
		children.add(child);
		return getThis();
	}

	public T executes(Command<S> command) {
		this.command = command;
		return getThis();
	}

	public Predicate<S> getRequirement() { return requirement; }
	public Command<S> getCommand() { return command; }
	public List<ArgumentBuilder<S, ?>> getChildren() { return children; }
}
