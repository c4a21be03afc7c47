// Stand-in for Minecraft's ResourceKey: an identifier within a named registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(Identifier registry, Identifier identifier) {
	public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier identifier) {
		// Each call builds a new key; Minecraft interns keys, so == differs.
		return new ResourceKey<>(registry.identifier(), identifier);
	}

	public static <T> ResourceKey<Registry<T>> createRegistryKey(String name) {
		return new ResourceKey<>(Identifier.withDefaultNamespace("root"), Identifier.withDefaultNamespace(name));
	}
}
