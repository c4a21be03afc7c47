// Stand-in for Minecraft's item components: the ones the mod and the stand-in items use.
package net.minecraft.core.component;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.world.item.component.OminousBottleAmplifier;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
	public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("minecraft:damage", Codec.of(JsonPrimitive::new, json -> json.getAsInt()));
	public static final DataComponentType<OminousBottleAmplifier> OMINOUS_BOTTLE_AMPLIFIER = new DataComponentType<>("minecraft:ominous_bottle_amplifier",
		Codec.of(amplifier -> new JsonPrimitive(amplifier.value()), json -> new OminousBottleAmplifier(json.getAsInt())));
	public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("minecraft:enchantments", ItemEnchantments.CODEC);
	public static final List<DataComponentType<?>> ALL = List.of(DAMAGE, OMINOUS_BOTTLE_AMPLIFIER, ENCHANTMENTS);
}
