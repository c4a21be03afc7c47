// Stand-in for Minecraft's item constants.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
	/**
	 * Only the nether star is defined here, unlike Minecraft's full item list.
	 */
	public static final Item NETHER_STAR = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("nether_star"));
}
