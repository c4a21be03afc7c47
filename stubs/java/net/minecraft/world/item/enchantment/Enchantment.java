// Stand-in for Minecraft's Enchantment: its data-driven definition, kept as the JSON it was read from.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import java.util.Locale;
import net.minecraft.world.entity.EquipmentSlot;

public final class Enchantment {
	public static final Codec<Enchantment> DIRECT_CODEC = Codec.of(enchantment -> enchantment.definition.deepCopy(), json -> new Enchantment(json.getAsJsonObject().deepCopy()));
	final JsonObject definition;

	private Enchantment(JsonObject definition) {
		this.definition = definition;
	}

	/** Slots are named as in the data: a slot's own name, "hand" or "any". */
	public boolean matchingSlot(EquipmentSlot slot) {
		JsonArray slots = definition.getAsJsonArray("slots");
		String name = slot.name().toLowerCase(Locale.ROOT);
		// The "armor" slot group matches no slot here, unlike Minecraft.
		return slots.contains(new JsonPrimitive(name)) || slots.contains(new JsonPrimitive("any"))
			|| name.endsWith("hand") && slots.contains(new JsonPrimitive("hand"));
	}
}
