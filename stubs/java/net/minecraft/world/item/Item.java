// Stand-in for Minecraft's Item: its stack size and durability.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

public final class Item implements ItemLike {
	private final int maxStackSize;
	private final int maxDamage;

	/**
	 * Minecraft's Item is built from Properties; this stub takes two numbers only.
	 */
	public Item(int maxStackSize, int maxDamage) {
		this.maxStackSize = maxStackSize;
		this.maxDamage = maxDamage;
	}

	public int maxStackSize() { return maxStackSize; }
	public int maxDamage() { return maxDamage; }
	@Override public Item asItem() { return this; }

	@Override
	public String toString() {
		return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
	}
}
