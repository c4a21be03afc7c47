// Stand-in for Minecraft's data component type: a component's id and the codec of its value.
package net.minecraft.core.component;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

public record DataComponentType<T>(String id, Codec<T> codec) {
	@SuppressWarnings("unchecked")
	public JsonElement write(Object value) {
		return codec.write((T) value);
	}

	@Override
	public String toString() {
		return id;
	}
}
