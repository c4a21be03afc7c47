// Stand-in for DataFixerUpper's JsonOps: JSON itself.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
	public static final JsonOps INSTANCE = new JsonOps();

	@Override public JsonElement toJson(JsonElement value) { return value.deepCopy(); }
	@Override public JsonElement fromJson(JsonElement json) { return json.deepCopy(); }
}
