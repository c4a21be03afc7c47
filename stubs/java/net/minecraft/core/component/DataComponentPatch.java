// Stand-in for Minecraft's component patch: an item stack's components by id, in id order.
package net.minecraft.core.component;

import java.util.SortedMap;

public record DataComponentPatch(SortedMap<String, Object> components) {
	@Override
	public String toString() {
		return components.toString();
	}
}
