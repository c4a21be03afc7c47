// Stand-in for Brigadier's CommandContext: the source and the parsed arguments of one command line.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
	private final S source;
	private final Map<String, Object> arguments = new HashMap<>();

	public CommandContext(S source) {
		this.source = source;
	}

	public S getSource() { return source; }

	public void withArgument(String name, Object value) { arguments.put(name, value); }

	public <V> V getArgument(String name, Class<V> type) {
		if (!arguments.containsKey(name)) throw new IllegalArgumentException("No such argument '" + name + "'");
		// Mismatch throws ClassCastException, not Brigadier's IllegalArgumentException.
		return type.cast(arguments.get(name));
	}
}
