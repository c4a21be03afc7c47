// Stand-in for Minecraft's LivingEntity: health, equipment, damage and death, which rolls the loot table into item entities.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LivingEntity extends Entity {
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private float health = 20;
	private Player lastHurtByPlayer;
	private int lastHurtByPlayerMemoryTime;

	public LivingEntity(EntityType<?> type, Level level) {
		super(type, level);
	}

	public float getHealth() { return health; }
	public boolean isAlive() { return health > 0; }
	public boolean isBaby() { return false; }
	public int getLastHurtByPlayerMemoryTime() { return lastHurtByPlayerMemoryTime; }
	public LivingEntity getKillCredit() { return lastHurtByPlayer; }
	public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

	public Optional<ResourceKey<LootTable>> getLootTable() {
		Identifier type = BuiltInRegistries.ENTITY_TYPE.getKey(getType());
		return Optional.of(ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(type.namespace(), "entities/" + type.path())));
	}

	/** A listener of ALLOW_DAMAGE may refuse the damage; at zero health the entity dies and drops its loot. */
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (!isAlive() || !ServerLivingEntityEvents.ALLOW_DAMAGE.listeners().stream().allMatch(listener -> listener.allowDamage(this, source, amount)))
			return false;
		if (source.getEntity() instanceof Player player) {
			lastHurtByPlayer = player;
			// A player's hit counts for player-only loot for the next 100 ticks; the stand-in's kills are immediate.
			lastHurtByPlayerMemoryTime = 100;
		}
		health = Math.max(0, health - amount);
		// Neither ALLOW_DEATH nor AFTER_DEATH fires at zero health, and AFTER_DAMAGE never fires,
		// unlike Fabric; death drops loot and discards at once, with no dying ticks.
		if (health == 0) {
			dropAllDeathLoot(level, source);
			discard();
		}
		return true;
	}

	protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
		boolean recentlyHit = lastHurtByPlayerMemoryTime > 0;
		if (isBaby() || !level.getGameRules().get(GameRules.MOB_DROPS)) return;
		Player player = recentlyHit ? lastHurtByPlayer : null;
		LootParams parameters = new LootParams.Builder(level)
			.withParameter(LootContextParams.THIS_ENTITY, this)
			.withParameter(LootContextParams.ORIGIN, position())
			.withParameter(LootContextParams.DAMAGE_SOURCE, source)
			.withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity())
			.withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, source.getDirectEntity())
			.withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, player)
			.withLuck(player == null ? 0 : player.getLuck())
			.create(LootContextParamSets.ENTITY);
		getLootTable().ifPresent(key -> level.getServer().reloadableRegistries().getLootTable(key).getRandomItems(parameters).forEach(stack -> spawnAtLocation(level, stack)));
		// Equipment and experience are never dropped here; Minecraft also drops equipment and
		// experience after the loot table.
		dropCustomDeathLoot(level, source, recentlyHit);
	}

	protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}

	protected void spawnAtLocation(ServerLevel level, ItemStack stack) {
		// An empty stack is still spawned here; Minecraft skips empty stacks and returns null.
		ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
		level.addFreshEntity(item);
	}
}
