/*
 * Keeps one persistent CompoundTag per player as a Fabric attachment, saved with the player and
 * carried over on death. Both get and set copy the tag, so callers edit a detached tag and must
 * call set for changes to stick.
 */
package dev.zenribex;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class RouletteData {
	private static final AttachmentType<CompoundTag> DATA = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath(ZenriBex.ID, "escrow"),
		builder -> builder.initializer(CompoundTag::new).persistent(CompoundTag.CODEC).copyOnDeath());

	public static CompoundTag get(ServerPlayer player) {
		return player.getAttachedOrCreate(DATA).copy();
	}

	public static void set(ServerPlayer player, CompoundTag data) {
		player.setAttached(DATA, data.copy());
	}

	public static void register() {
	}
}
