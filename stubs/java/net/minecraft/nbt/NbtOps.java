// Stand-in for Minecraft's NbtOps: NBT to and from the stand-ins' JSON form.
package net.minecraft.nbt;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
	public static final NbtOps INSTANCE = new NbtOps();

	@Override public JsonElement toJson(Tag value) { return value.json.deepCopy(); }
	@Override public Tag fromJson(JsonElement json) { return Tag.of(json.deepCopy()); }
}
