// Stand-in for Minecraft's loot conditions: the kinds the stand-in's loot data use.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.function.Predicate;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.LevelBasedValue;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public interface LootItemCondition extends Predicate<LootContext> {
	/**
	 * Unlike Minecraft's condition codec, which can also write conditions, encoding here always
	 * throws.
	 */
	Codec<LootItemCondition> DIRECT_CODEC = Codec.of(condition -> {
		throw new UnsupportedOperationException("The stand-in only reads loot conditions");
	}, json -> {
		JsonObject data = json.getAsJsonObject();
		return switch (data.get("condition").getAsString().replace("minecraft:", "")) {
			case "killed_by_player" -> context -> context.getOptional(LootContextParams.LAST_DAMAGE_PLAYER) != null;
			case "random_chance" -> context -> context.getRandom().nextFloat() < data.get("chance").getAsFloat();
			case "random_chance_with_enchanted_bonus" -> context -> {
				int level = enchantmentLevel(context, data.get("enchantment").getAsString());
				float chance = level > 0 ? LevelBasedValue.CODEC.read(data.get("enchanted_chance")).calculate(level) : data.get("unenchanted_chance").getAsFloat();
				return context.getRandom().nextFloat() < chance;
			};
			// Only these three condition kinds can be read and any other throws, whereas Minecraft
			// accepts many more.
			default -> throw new IllegalArgumentException("Unknown loot condition " + data.get("condition"));
		};
	});

	/** The level of an enchantment on the attacker, as the enchantment-based conditions and functions read it. */
	static int enchantmentLevel(LootContext context, String enchantment) {
		return context.getOptional(LootContextParams.ATTACKING_ENTITY) instanceof LivingEntity attacker
			? EnchantmentHelper.getEnchantmentLevel(RegistryAccess.INSTANCE.lookupOrThrow(Registries.ENCHANTMENT)
				.getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(enchantment))), attacker)
			: 0;
	}
}
