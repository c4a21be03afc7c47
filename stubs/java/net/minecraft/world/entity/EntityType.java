// Stand-in for Minecraft's EntityType: creates entities of one kind; its registry id names its loot table.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
	private final BiFunction<EntityType<T>, Level, T> factory;

	public EntityType(BiFunction<EntityType<T>, Level, T> factory) {
		this.factory = factory;
	}

	public T create(Level level, EntitySpawnReason reason) {
		return factory.apply(this, level);
	}

	public String getDescriptionId() {
		var id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
		return "entity." + id.namespace() + "." + id.path();
	}

	@Override
	public String toString() {
		return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
	}
}
