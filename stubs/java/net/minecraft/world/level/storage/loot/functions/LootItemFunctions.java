// Stand-in for Minecraft's loot functions: the kinds the stand-in's loot data use; each runs only when its conditions hold.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public final class LootItemFunctions {
	/** What the stand-in's furnace makes of each item; other items come out unchanged. */
	private static final Map<String, String> SMELTED = Map.of("minecraft:beef", "minecraft:cooked_beef", "minecraft:mutton", "minecraft:cooked_mutton");

	public static final Codec<LootItemFunction> DIRECT_CODEC = Codec.of(function -> {
		throw new UnsupportedOperationException("The stand-in only reads loot functions");
	}, json -> {
		JsonObject data = json.getAsJsonObject();
		List<LootItemCondition> conditions = new java.util.ArrayList<>();
		if (data.has("conditions"))
			for (JsonElement condition : data.getAsJsonArray("conditions")) conditions.add(LootItemCondition.DIRECT_CODEC.read(condition));
		LootItemFunction function = switch (data.get("function").getAsString().replace("minecraft:", "")) {
			case "set_count" -> (stack, context) -> {
				int count = context.getInt(data.get("count")) + (data.has("add") && data.get("add").getAsBoolean() ? stack.getCount() : 0);
				stack.setCount(Math.max(0, Math.min(stack.getMaxStackSize(), count)));
				return stack;
			};
			case "enchanted_count_increase" -> (stack, context) -> {
				int level = LootItemCondition.enchantmentLevel(context, data.get("enchantment").getAsString());
				if (level == 0) return stack;
				int count = stack.getCount() + Math.round(level * context.getFloat(data.get("count")));
				int limit = data.has("limit") ? data.get("limit").getAsInt() : 0;
				stack.setCount(limit > 0 ? Math.min(limit, count) : count);
				return stack;
			};
			// Minecraft smelts with the level's furnace recipes; this stub uses the fixed table
			// above.
			case "furnace_smelt" -> (stack, context) -> {
				String smelted = SMELTED.get(stack.getItem().toString());
				return smelted == null ? stack : new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(smelted)), stack.getCount());
			};
			// Only set_count, enchanted_count_increase and furnace_smelt are read here; Minecraft
			// defines many more loot functions.
			default -> throw new IllegalArgumentException("Unknown loot function " + data.get("function"));
		};
		return (stack, context) -> conditions.stream().allMatch(condition -> condition.test(context)) ? function.apply(stack, context) : stack;
	});
}
