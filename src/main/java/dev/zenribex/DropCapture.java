/*
 * Keeps a per-thread stack of capture scopes around a mob's death. begin records the mob for loot
 * analysis and pushes a scope. capture diverts item entities in the mob's level into the top
 * scope. end pops that scope, lets the roulette take the drops if enabled, then spawns whatever is
 * left. Each end must follow a begin on the same thread; nested scopes work because only the top
 * one is used.
 */
package dev.zenribex;

import dev.zenribex.loot.LootAnalyzer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;

/** Collects item entities dropped while a scope is open, then adds the ones still left to the world when it closes. */
public final class DropCapture {
	private record Scope(Mob mob, DamageSource source, boolean recentlyHit, List<ItemEntity> drops) {}
	private static final ThreadLocal<Deque<Scope>> SCOPES = ThreadLocal.withInitial(ArrayDeque::new);

	public static void begin(Mob mob, DamageSource source, boolean recentlyHit) {
		LootAnalyzer.capture(mob);
		SCOPES.get().push(new Scope(mob, source, recentlyHit, new ArrayList<>()));
	}

	public static boolean capture(Entity entity) {
		Scope scope = SCOPES.get().peek();
		if (scope == null || !(entity instanceof ItemEntity item) || entity.level() != scope.mob.level())
			return false;
		scope.drops.add(item);
		return true;
	}

	public static void end(Mob mob, boolean enabled) {
		Deque<Scope> scopes = SCOPES.get();
		Scope scope = scopes.pop();
		if (scopes.isEmpty())
			SCOPES.remove();
		if (enabled)
			RouletteEvents.drops(mob, scope.source, scope.drops, scope.recentlyHit);
		for (ItemEntity drop : scope.drops)
			mob.level().addFreshEntity(drop);
	}
}
