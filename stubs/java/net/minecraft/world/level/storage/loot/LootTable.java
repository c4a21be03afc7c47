// Stand-in for Minecraft's LootTable: kept as its JSON data and rolled from it (pools, rolls, weights, conditions, functions).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootTable {
	public static final Codec<LootTable> DIRECT_CODEC = Codec.of(table -> table.data.deepCopy(), json -> new LootTable(json.getAsJsonObject().deepCopy()));
	private final JsonObject data;

	public LootTable(JsonObject data) {
		this.data = data;
	}

	/** Rolls the table; the result is split into stacks no larger than each item allows. */
	public List<ItemStack> getRandomItems(LootParams parameters) {
		// The table's random_sequence field is ignored here, though Minecraft passes it to the
		// context.
		LootContext context = new LootContext.Builder(parameters).create(Optional.empty());
		List<ItemStack> rolled = new ArrayList<>();
		for (JsonElement pool : list(data, "pools")) rolled.addAll(pool(pool.getAsJsonObject(), context));
		List<ItemStack> result = new ArrayList<>();
		for (ItemStack stack : functions(data, rolled, context))
			for (int left = stack.getCount(); left > 0; left -= stack.getMaxStackSize())
				result.add(stack.copyWithCount(Math.min(left, stack.getMaxStackSize())));
		return result;
	}

	private static List<ItemStack> pool(JsonObject pool, LootContext context) {
		List<ItemStack> result = new ArrayList<>();
		if (!conditions(pool, context)) return result;
		int rolls = context.getInt(pool.get("rolls")) + (pool.has("bonus_rolls") ? (int) Math.floor(context.getFloat(pool.get("bonus_rolls")) * context.getLuck()) : 0);
		for (int roll = 0; roll < rolls; roll++) {
			// Each roll picks one entry whose conditions hold, by weight (plus quality times luck).
			List<JsonObject> entries = new ArrayList<>();
			List<Integer> weights = new ArrayList<>();
			for (JsonElement element : list(pool, "entries")) {
				JsonObject entry = element.getAsJsonObject();
				int weight = (int) Math.max(0, Math.floor((entry.has("weight") ? entry.get("weight").getAsInt() : 1) + (entry.has("quality") ? entry.get("quality").getAsFloat() : 0) * context.getLuck()));
				if (weight > 0 && conditions(entry, context)) {
					entries.add(entry);
					weights.add(weight);
				}
			}
			int pick = entries.isEmpty() ? -1 : context.getRandom().nextInt(weights.stream().mapToInt(Integer::intValue).sum());
			for (int i = 0; i < entries.size() && pick >= 0; pick -= weights.get(i++))
				if (pick < weights.get(i)) result.addAll(entry(entries.get(i), context));
		}
		return functions(pool, result, context);
	}

	private static List<ItemStack> entry(JsonObject entry, LootContext context) {
		return switch (entry.get("type").getAsString().replace("minecraft:", "")) {
			case "empty" -> List.of();
			case "item" -> functions(entry, List.of(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString())))), context);
			// Only empty and item entries are rolled here; Minecraft also has tag, loot_table,
			// group and other entry kinds.
			default -> throw new IllegalArgumentException("Unknown loot entry " + entry.get("type"));
		};
	}

	private static List<ItemStack> functions(JsonObject owner, List<ItemStack> stacks, LootContext context) {
		List<ItemStack> result = new ArrayList<>();
		for (ItemStack stack : stacks) {
			for (JsonElement function : list(owner, "functions")) stack = LootItemFunctions.DIRECT_CODEC.read(function).apply(stack, context);
			if (!stack.isEmpty()) result.add(stack);
		}
		return result;
	}

	private static boolean conditions(JsonObject owner, LootContext context) {
		for (JsonElement condition : list(owner, "conditions"))
			if (!LootItemCondition.DIRECT_CODEC.read(condition).test(context)) return false;
		return true;
	}

	private static JsonArray list(JsonObject owner, String name) {
		return owner.has(name) ? owner.getAsJsonArray(name) : new JsonArray();
	}
}
