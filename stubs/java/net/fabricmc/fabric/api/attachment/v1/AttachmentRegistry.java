// Stand-in for Fabric API's AttachmentRegistry: attachment types by id, so saved ones can be read back.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
	private static final Map<Identifier, AttachmentType<?>> TYPES = new HashMap<>();

	public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> setup) {
		Builder<A> builder = new Builder<>();
		setup.accept(builder);
		AttachmentType<A> type = new AttachmentType<>(id, builder.initializer, builder.codec, builder.copyOnDeath);
		// A second type with the same id silently replaces the first here; Fabric API rejects a
		// duplicate id with an exception.
		TYPES.put(id, type);
		return type;
	}

	public static AttachmentType<?> byId(Identifier id) {
		return TYPES.get(id);
	}

	public static final class Builder<A> {
		private Supplier<A> initializer;
		private Codec<A> codec;
		private boolean copyOnDeath;

		public Builder<A> initializer(Supplier<A> initializer) { this.initializer = initializer; return this; }
		public Builder<A> persistent(Codec<A> codec) { this.codec = codec; return this; }
		public Builder<A> copyOnDeath() { this.copyOnDeath = true; return this; }
	}
}
