// Stand-in for Minecraft's loot context parameters.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Declares only six keys, while Minecraft's class also has others such as block state, tool and
 * explosion radius.
 */
public final class LootContextParams {
	public static final ContextKey<Entity> THIS_ENTITY = new ContextKey<>(Identifier.withDefaultNamespace("this_entity"));
	public static final ContextKey<Vec3> ORIGIN = new ContextKey<>(Identifier.withDefaultNamespace("origin"));
	public static final ContextKey<DamageSource> DAMAGE_SOURCE = new ContextKey<>(Identifier.withDefaultNamespace("damage_source"));
	public static final ContextKey<Entity> ATTACKING_ENTITY = new ContextKey<>(Identifier.withDefaultNamespace("attacking_entity"));
	public static final ContextKey<Entity> DIRECT_ATTACKING_ENTITY = new ContextKey<>(Identifier.withDefaultNamespace("direct_attacking_entity"));
	public static final ContextKey<Player> LAST_DAMAGE_PLAYER = new ContextKey<>(Identifier.withDefaultNamespace("last_damage_player"));
}
