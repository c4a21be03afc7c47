// Stand-in for Minecraft's enchantment effect components: the id an enchantment's effects list it under.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponentType;

public final class EnchantmentEffectComponents {
	public static final DataComponentType<?> PREVENT_EQUIPMENT_DROP = new DataComponentType<>("minecraft:prevent_equipment_drop", null);
	public static final DataComponentType<?> EQUIPMENT_DROPS = new DataComponentType<>("minecraft:equipment_drops", null);
}
