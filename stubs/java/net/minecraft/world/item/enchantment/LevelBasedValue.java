// Stand-in for Minecraft's LevelBasedValue: a number, or one that grows linearly with the enchantment level.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public interface LevelBasedValue {
	Codec<LevelBasedValue> CODEC = Codec.of(value -> {
		throw new UnsupportedOperationException("The stand-in only reads level based values");
	}, json -> {
		if (json.isJsonPrimitive()) return level -> json.getAsFloat();
		JsonObject linear = json.getAsJsonObject();
		// Other types that Minecraft supports, such as clamped, fail here.
		if (!linear.get("type").getAsString().endsWith("linear")) throw new IllegalArgumentException("Unknown level based value " + json);
		return level -> linear.get("base").getAsFloat() + linear.get("per_level_above_first").getAsFloat() * (level - 1);
	});

	float calculate(int level);
}
