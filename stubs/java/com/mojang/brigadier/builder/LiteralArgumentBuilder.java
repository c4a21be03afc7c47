// Stand-in for Brigadier's LiteralArgumentBuilder: a node matched by a fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import java.util.List;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
	private final String literal;

	public LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	@Override protected LiteralArgumentBuilder<S> getThis() { return this; }
	@Override public boolean accept(CommandContext<S> context, String word) { return literal.equals(word); }
	/**
	 * Case-sensitive here; Brigadier lowercases both sides when suggesting literals.
	 */
	@Override public List<String> suggest(CommandContext<S> context, String partial) { return literal.startsWith(partial) ? List.of(literal) : List.of(); }
}
