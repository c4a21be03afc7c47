// Stand-in for Minecraft's Registry: entries by identifier, and the identifier of each entry.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
	private final Map<Identifier, Holder.Reference<T>> entries = new LinkedHashMap<>();
	private final Map<T, Identifier> keys = new IdentityHashMap<>();

	public <V extends T> V register(Identifier id, V value) {
		// A second register under the same id replaces the entry here; Minecraft's registry
		// rejects duplicates.
		entries.put(id, new Holder.Reference<>(id, value));
		keys.put(value, id);
		return value;
	}

	public boolean containsKey(Identifier id) { return entries.containsKey(id); }

	public T getValue(Identifier id) {
		Holder.Reference<T> entry = entries.get(id);
		return entry == null ? null : entry.value();
	}

	public Identifier getKey(T value) { return keys.get(value); }

	public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
		Holder.Reference<T> entry = entries.get(key.identifier());
		if (entry == null) throw new IllegalStateException("Missing key in " + key.registry() + ": " + key.identifier());
		return entry;
	}

	/** The stand-in's data defines no tags. */
	public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
		return Optional.empty();
	}
}
