// Stand-in for Minecraft's RegistryOps: a format's DynamicOps together with the registries a codec may look up.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

public record RegistryOps<T>(DynamicOps<T> delegate, HolderLookup.Provider lookup) implements DynamicOps<T> {
	@Override public JsonElement toJson(T value) { return delegate.toJson(value); }
	@Override public T fromJson(JsonElement json) { return delegate.fromJson(json); }
}
