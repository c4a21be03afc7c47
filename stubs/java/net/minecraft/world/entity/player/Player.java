// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	protected Player(EntityType<?> type, Level level) {
		super(type, level);
	}

	/** The stand-in's players have no luck attribute. */
	public float getLuck() {
		return 0;
	}
}
