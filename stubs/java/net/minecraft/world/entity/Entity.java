// Stand-in for Minecraft's Entity: type, level, position, UUID, and the Fabric attachments an entity carries.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity implements AttachmentTarget {
	private final EntityType<?> type;
	private final Level level;
	protected UUID uuid = UUID.randomUUID();
	protected final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
	private double x, y, z;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
	}

	public EntityType<?> getType() { return type; }
	public Level level() { return level; }
	public UUID getUUID() { return uuid; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public Vec3 position() { return new Vec3(x, y, z); }

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void discard() {
		// Only removes the entity from the server level's list; nothing marks it removed, unlike
		// Minecraft's discard.
		if (level instanceof ServerLevel server) server.entities.remove(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <A> A getAttachedOrCreate(AttachmentType<A> type) {
		return (A) attachments.computeIfAbsent(type, key -> type.initializer().get());
	}

	@Override
	@SuppressWarnings("unchecked")
	public <A> A setAttached(AttachmentType<A> type, A value) {
		return (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
	}

	/** Saves the persistent attachments, as Fabric does. */
	public void addAdditionalSaveData(CompoundTag tag) {
		CompoundTag saved = new CompoundTag();
		attachments.forEach((type, value) -> {
			if (type.persistenceCodec() != null) saved.put(type.identifier().toString(), encode(type, value));
		});
		tag.put("fabric:attachments", saved);
	}

	public void readAdditionalSaveData(CompoundTag tag) {
		CompoundTag saved = tag.getCompoundOrEmpty("fabric:attachments");
		for (String id : saved.keySet()) {
			AttachmentType<?> type = AttachmentRegistry.byId(Identifier.parse(id));
			// An id with no registered type is skipped silently; Fabric logs a warning for it.
			if (type != null) attachments.put(type, type.persistenceCodec().parse(NbtOps.INSTANCE, saved.get(id)).getOrThrow());
		}
	}

	@SuppressWarnings("unchecked")
	private static <A> Tag encode(AttachmentType<A> type, Object value) {
		return type.persistenceCodec().encodeStart(NbtOps.INSTANCE, (A) value).getOrThrow();
	}
}
