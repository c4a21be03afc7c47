// Stand-in for Minecraft's DropChances: the stand-in's mobs drop each piece of equipment with the usual 8.5% chance.
package net.minecraft.world.entity;

public class DropChances {
	public float byEquipment(EquipmentSlot slot) {
		return 0.085F;
	}

	/** Equipment with a chance above 1 always drops, intact. */
	public boolean isPreserved(EquipmentSlot slot) {
		return byEquipment(slot) > 1.0F;
	}
}
