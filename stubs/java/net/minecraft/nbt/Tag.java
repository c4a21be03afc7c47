// Stand-in for Minecraft's NBT tag: a value kept as JSON, the stand-ins' common data form.
package net.minecraft.nbt;

import com.google.gson.JsonElement;

public class Tag {
	protected final JsonElement json;

	Tag(JsonElement json) {
		this.json = json;
	}

	static Tag of(JsonElement json) {
		return json.isJsonObject() ? new CompoundTag(json.getAsJsonObject()) : json.isJsonArray() ? new ListTag(json.getAsJsonArray()) : new Tag(json);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
