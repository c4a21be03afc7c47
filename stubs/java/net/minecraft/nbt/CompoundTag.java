// Stand-in for Minecraft's CompoundTag: named tags; put and the get methods share the tags they are given, as NBT does.
package net.minecraft.nbt;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.Set;

public class CompoundTag extends Tag {
	public static final Codec<CompoundTag> CODEC = Codec.of(tag -> tag.json.deepCopy(), json -> new CompoundTag(json.getAsJsonObject().deepCopy()));

	public CompoundTag() {
		this(new JsonObject());
	}

	CompoundTag(JsonObject json) {
		super(json);
	}

	private JsonObject object() { return json.getAsJsonObject(); }

	public CompoundTag copy() { return new CompoundTag(object().deepCopy()); }
	public Set<String> keySet() { return object().keySet(); }
	public Tag get(String key) { return object().has(key) ? Tag.of(object().get(key)) : null; }
	public void put(String key, Tag value) { object().add(key, value.json); }
	public void remove(String key) { object().remove(key); }

	public CompoundTag getCompoundOrEmpty(String key) {
		return object().get(key) instanceof JsonObject found ? new CompoundTag(found) : new CompoundTag();
	}

	public ListTag getListOrEmpty(String key) {
		return object().has(key) && object().get(key).isJsonArray() ? new ListTag(object().getAsJsonArray(key)) : new ListTag();
	}
}
