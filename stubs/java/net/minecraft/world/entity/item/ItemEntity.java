// Stand-in for Minecraft's ItemEntity: an item stack lying in the world.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
	private final ItemStack item;
	private int pickupDelay = 10;
	private UUID target;

	public ItemEntity(EntityType<ItemEntity> type, Level level) {
		super(type, level);
		this.item = ItemStack.EMPTY;
	}

	public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
		super(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace("item")), level);
		this.item = item;
		// Minecraft also gives a new item entity a small random motion; this stub only places it.
		setPos(x, y, z);
	}

	public ItemStack getItem() { return item; }
	public void setNoPickUpDelay() { pickupDelay = 0; }
	public void setTarget(UUID target) { this.target = target; }

	@Override
	public String toString() {
		return item + " (pickup delay " + pickupDelay + (target == null ? "" : ", for " + target) + ")";
	}
}
