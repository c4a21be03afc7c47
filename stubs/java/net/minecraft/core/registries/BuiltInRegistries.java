// Stand-in for Minecraft's built-in registries: the items that the loot data names, and the entity types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class BuiltInRegistries {
	public static final Registry<Item> ITEM = new Registry<>();
	public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

	static {
		// id, stack size and durability
		for (String item : ("rotten_flesh iron_ingot carrot potato leather beef cooked_beef bone arrow gunpowder blaze_rod"
			+ " mutton cooked_mutton white_wool nether_star ender_pearl:16 bow:1:384 diamond_sword:1:1561").split(" ")) {
			String[] parts = (item + ":64:0").split(":");
			ITEM.register(Identifier.withDefaultNamespace(parts[0]), new Item(Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
		}
		for (String mob : new String[]{"zombie", "cow", "creeper", "blaze", "enderman", "bat", "sheep"})
			ENTITY_TYPE.register(Identifier.withDefaultNamespace(mob), new EntityType<Mob>(Mob::new));
		// The skeleton holds its bow from creation here; Minecraft's gets the bow only when its
		// spawn is finalized.
		ENTITY_TYPE.register(Identifier.withDefaultNamespace("skeleton"), new EntityType<Mob>((type, level) -> {
			Mob skeleton = new Mob(type, level);
			skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ITEM.getValue(Identifier.withDefaultNamespace("bow"))));
			return skeleton;
		}));
		ENTITY_TYPE.register(Identifier.withDefaultNamespace("wither"), new EntityType<WitherBoss>(WitherBoss::new));
		ENTITY_TYPE.register(Identifier.withDefaultNamespace("item"), new EntityType<ItemEntity>(ItemEntity::new));
		// Players join; they are never created from their type.
		ENTITY_TYPE.register(Identifier.withDefaultNamespace("player"), new EntityType<>((type, level) -> null));
	}
}
