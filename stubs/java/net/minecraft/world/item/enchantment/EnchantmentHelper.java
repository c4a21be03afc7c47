// Stand-in for Minecraft's EnchantmentHelper: levels and effects of the enchantments an entity wears.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
	public static boolean has(ItemStack stack, DataComponentType<?> effect) {
		return stack.getEnchantments().entrySet().stream().anyMatch(entry -> effects(entry.getKey()).has(effect.id()));
	}

	public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
		int level = 0;
		for (EquipmentSlot slot : EquipmentSlot.VALUES)
			if (enchantment.value().matchingSlot(slot)) level = Math.max(level, entity.getItemBySlot(slot).getEnchantments().getLevel(enchantment));
		return level;
	}

	/** Applies the killer's equipment_drops effects, each an add, multiply or set of a level based value. */
	public static float processEquipmentDropChance(ServerLevel level, LivingEntity killer, DamageSource source, float chance) {
		for (EquipmentSlot slot : EquipmentSlot.VALUES)
			for (Object2IntMap.Entry<Holder<Enchantment>> entry : killer.getItemBySlot(slot).getEnchantments().entrySet()) {
				if (!entry.getKey().value().matchingSlot(slot) || !effects(entry.getKey()).has(EnchantmentEffectComponents.EQUIPMENT_DROPS.id())) continue;
				// Each effect's enchanted target and requirements are ignored here, while
				// Minecraft applies an effect only when they match.
				for (JsonElement element : effects(entry.getKey()).getAsJsonArray(EnchantmentEffectComponents.EQUIPMENT_DROPS.id())) {
					JsonObject effect = element.getAsJsonObject().getAsJsonObject("effect");
					float value = LevelBasedValue.CODEC.read(effect.get("value")).calculate(entry.getIntValue());
					// Value effects other than add, multiply and set throw here, though Minecraft
					// also defines kinds such as all_of.
					chance = switch (effect.get("type").getAsString().replace("minecraft:", "")) {
						case "add" -> chance + value;
						case "multiply" -> chance * value;
						case "set" -> value;
						default -> throw new IllegalArgumentException("Unknown value effect " + effect);
					};
				}
			}
		return chance;
	}

	private static JsonObject effects(Holder<Enchantment> enchantment) {
		JsonObject effects = enchantment.value().definition.getAsJsonObject("effects");
		return effects == null ? new JsonObject() : effects;
	}
}
