// Stand-in for Brigadier's RequiredArgumentBuilder: a node that parses an argument and may suggest values for it.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.List;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
	private final String name;
	private final ArgumentType<T> type;
	private SuggestionProvider<S> suggestions;

	public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
		this.name = name;
		this.type = type;
	}

	public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
		this.suggestions = provider;
		return this;
	}

	@Override protected RequiredArgumentBuilder<S, T> getThis() { return this; }

	@Override
	public boolean accept(CommandContext<S> context, String word) throws CommandSyntaxException {
		context.withArgument(name, type.parse(word));
		return true;
	}

	@Override
	public List<String> suggest(CommandContext<S> context, String partial) throws CommandSyntaxException {
		// Without a provider this stub suggests nothing, unlike Brigadier, which then asks the
		// argument type for its suggestions.
		return suggestions == null ? List.of() : suggestions.getSuggestions(context, new SuggestionsBuilder(partial)).join().list();
	}
}
