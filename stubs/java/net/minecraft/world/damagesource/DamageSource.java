// Stand-in for Minecraft's DamageSource: who dealt the damage, directly and in the end.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final Entity direct;
	private final Entity causing;

	public DamageSource(Entity direct, Entity causing) {
		this.direct = direct;
		this.causing = causing;
	}

	public Entity getEntity() { return causing; }
	public Entity getDirectEntity() { return direct; }
}
