// Stand-in for DataFixerUpper's DynamicOps: turns one data format to and from JSON, the stand-ins' common form.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
	JsonElement toJson(T value);

	T fromJson(JsonElement json);
}
