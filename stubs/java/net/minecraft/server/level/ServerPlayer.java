// Stand-in for Minecraft's ServerPlayer: the connected player, with inventory, saving and respawning.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.util.Prediction;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
	public ServerGamePacketListenerImpl connection;
	public PermissionSet permissions = PermissionSet.ALL_PERMISSIONS;
	private Inventory inventory = new Inventory();

	public ServerPlayer(ServerLevel level, UUID id) {
		super(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace("player")), level);
		this.uuid = id;
	}

	@Override public ServerLevel level() { return (ServerLevel) super.level(); }
	public RegistryAccess registryAccess() { return level().registryAccess(); }
	public Inventory getInventory() { return inventory; }
	public boolean isSpectator() { return false; }
	public DamageSources damageSources() { return new DamageSources(); }
	public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, permissions); }

	public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
		if (stack.isEmpty()) return null;
		ItemEntity item = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
		level().addFreshEntity(item);
		return item;
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		ListTag items = new ListTag();
		for (ItemStack stack : inventory.items)
			if (!stack.isEmpty()) items.add(ItemStack.CODEC.encodeStart(NbtOps.INSTANCE, stack).getOrThrow());
		tag.put("Inventory", items);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		for (Tag item : tag.getListOrEmpty("Inventory")) inventory.add(ItemStack.CODEC.parse(NbtOps.INSTANCE, item).getOrThrow());
	}

	/** A respawned player gets the copyOnDeath attachments; one returning alive from the End gets everything. */
	public void restoreFrom(ServerPlayer oldPlayer, boolean alive) {
		oldPlayer.attachments.forEach((type, value) -> {
			if (alive || type.copyOnDeath()) attachments.put(type, value);
		});
		// A dead player always loses the inventory here, ignoring Minecraft's keepInventory game
		// rule; when alive, the old Inventory object itself is shared rather than its contents
		// copied.
		if (alive) inventory = oldPlayer.inventory;
	}
}
