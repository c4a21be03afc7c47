// Stand-in for Minecraft's Mob: a living entity without AI whose equipment may drop on death.
package net.minecraft.world.entity;

import java.util.Random;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
	private static final Random RANDOM = new Random();
	private final DropChances dropChances = new DropChances();

	public Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
	}

	public DropChances getDropChances() { return dropChances; }
	/** The stand-in's mobs never move. */
	public void setNoAi(boolean noAi) {}
	/** The stand-in has no name tags. */
	public boolean hasCustomName() { return false; }
	public Component getName() { return Component.translatable(getType().getDescriptionId()); }

	/**
	 * Each slot drops on its own: only after a player's hit unless preserved, never with an enchantment that prevents it,
	 * and with a chance the killer's enchantments may change. An item that is not preserved drops worn at random.
	 */
	@Override
	protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
		for (EquipmentSlot slot : EquipmentSlot.VALUES) {
			ItemStack item = getItemBySlot(slot);
			float chance = dropChances.byEquipment(slot);
			boolean preserved = dropChances.isPreserved(slot);
			if (item.isEmpty() || chance == 0 || EnchantmentHelper.has(item, EnchantmentEffectComponents.PREVENT_EQUIPMENT_DROP) || !recentlyHit && !preserved)
				continue;
			if (source.getEntity() instanceof LivingEntity killer)
				chance = EnchantmentHelper.processEquipmentDropChance(level, killer, source, chance);
			if (RANDOM.nextFloat() >= chance) continue;
			// The stub draws the damage uniformly below the maximum. Minecraft uses a nested
			// random draw that favours heavy wear.
			if (!preserved && item.isDamageableItem()) item.set(DataComponents.DAMAGE, RANDOM.nextInt(item.getItem().maxDamage()));
			spawnAtLocation(level, item);
			setItemSlot(slot, ItemStack.EMPTY);
		}
	}
}
