// Stand-in for Minecraft's ItemEnchantments: enchantment levels on an item.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels) {
	public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());
	public static final Codec<ItemEnchantments> CODEC = Codec.of(enchantments -> {
		JsonObject json = new JsonObject();
		enchantments.levels.forEach((enchantment, level) -> json.addProperty(enchantment.toString(), level));
		return json;
	}, json -> {
		Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();
		// Levels are taken as written here, while Minecraft's codec accepts only 1 to 255.
		json.getAsJsonObject().entrySet().forEach(entry -> levels.put(RegistryAccess.INSTANCE.lookupOrThrow(Registries.ENCHANTMENT)
			.getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(entry.getKey()))), entry.getValue().getAsInt()));
		return new ItemEnchantments(levels);
	});

	public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return levels.object2IntEntrySet(); }
	public int getLevel(Holder<Enchantment> enchantment) { return levels.getInt(enchantment); }

	@Override
	public String toString() {
		return levels.toString();
	}
}
