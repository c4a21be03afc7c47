// Stand-in for Minecraft's Inventory: 36 slots; add tops up matching stacks, then fills empty slots.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
	public final List<ItemStack> items = Arrays.asList(new ItemStack[36]);

	public Inventory() {
		items.replaceAll(slot -> ItemStack.EMPTY);
	}

	/** What does not fit stays in the given stack, and add returns false. */
	public boolean add(ItemStack stack) {
		// Unlike Minecraft, the selected and offhand slots get no priority here.
		for (ItemStack slot : items) {
			if (stack.isEmpty()) return true;
			if (ItemStack.isSameItemSameComponents(slot, stack)) {
				int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
				slot.setCount(slot.getCount() + moved);
				stack.setCount(stack.getCount() - moved);
			}
		}
		for (int i = 0; i < items.size() && !stack.isEmpty(); i++)
			if (items.get(i).isEmpty()) {
				items.set(i, stack.copy());
				stack.setCount(0);
			}
		return stack.isEmpty();
	}

	@Override
	public String toString() {
		return items.stream().filter(stack -> !stack.isEmpty()).toList().toString();
	}
}
