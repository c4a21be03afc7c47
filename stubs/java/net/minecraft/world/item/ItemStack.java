// Stand-in for Minecraft's ItemStack: an item, a count and components, with its NBT and network codecs.
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null, 0);
	public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::write, json -> read(json.getAsJsonObject()));
	/** A count, then the stack as its codec's JSON; a count of 0 is the empty stack. */
	public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
		(buf, stack) -> {
			buf.writeVarInt(stack.getCount());
			if (!stack.isEmpty()) buf.writeUtf(write(stack).toString(), 32767);
		},
		buf -> buf.readVarInt() <= 0 ? EMPTY : read(JsonParser.parseString(buf.readUtf(32767)).getAsJsonObject()));
	private final Item item;
	private int count;
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();

	public ItemStack(ItemLike item) {
		this(item, 1);
	}

	public ItemStack(ItemLike item, int count) {
		this.item = item == null ? null : item.asItem();
		this.count = count;
	}

	public boolean isEmpty() { return item == null || count <= 0; }
	public Item getItem() { return item; }
	public int getCount() { return isEmpty() ? 0 : count; }
	public void setCount(int count) { if (this != EMPTY) this.count = count; }
	public int getMaxStackSize() { return item == null ? 64 : item.maxStackSize(); }
	/**
	 * Unbreakable items still count as damageable here, unlike Minecraft.
	 */
	public boolean isDamageableItem() { return item != null && item.maxDamage() > 0; }

	public ItemStack copy() {
		return copyWithCount(count);
	}

	public ItemStack copyWithCount(int count) {
		if (isEmpty()) return EMPTY;
		ItemStack copy = new ItemStack(item, count);
		copy.components.putAll(components);
		return copy;
	}

	public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }
	public void remove(DataComponentType<?> type) { components.remove(type); }

	public DataComponentPatch getComponentsPatch() {
		TreeMap<String, Object> patch = new TreeMap<>();
		components.forEach((type, value) -> patch.put(type.id(), value));
		return new DataComponentPatch(patch);
	}

	public ItemEnchantments getEnchantments() {
		return (ItemEnchantments) components.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
	}

	public Component getHoverName() {
		Identifier id = BuiltInRegistries.ITEM.getKey(item);
		// Minecraft gives a custom name from the stack's components first; this stub always gives
		// the item's translated name.
		return Component.translatable(id == null ? "item.minecraft.air" : "item." + id.namespace() + "." + id.path());
	}

	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		// Minecraft treats two empty stacks as the same; here an empty first stack never matches.
		return !a.isEmpty() && a.item == b.item && a.components.equals(b.components);
	}

	private static JsonObject write(ItemStack stack) {
		if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack");
		JsonObject json = new JsonObject();
		json.addProperty("id", stack.item.toString());
		json.addProperty("count", stack.count);
		JsonObject components = new JsonObject();
		stack.components.forEach((type, value) -> components.add(type.id(), type.write(value)));
		if (!components.isEmpty()) json.add("components", components);
		return json;
	}

	private static ItemStack read(JsonObject json) {
		Identifier id = Identifier.parse(json.get("id").getAsString());
		if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item " + id);
		// Counts are not range-checked here; Minecraft's codec accepts only 1 to 99.
		ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id), json.has("count") ? json.get("count").getAsInt() : 1);
		JsonObject components = json.has("components") ? json.getAsJsonObject("components") : new JsonObject();
		for (DataComponentType<?> type : DataComponents.ALL)
			if (components.has(type.id())) stack.components.put(type, type.codec().read(components.get(type.id())));
		return stack;
	}

	@Override
	public String toString() {
		return getCount() + " " + item + (components.isEmpty() ? "" : " " + getComponentsPatch());
	}
}
