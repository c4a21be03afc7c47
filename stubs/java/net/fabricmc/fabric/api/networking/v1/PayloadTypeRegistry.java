// Stand-in for Fabric API's payload registry: the codec of each payload type, in each direction.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry<B> {
	private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>();
	private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>();
	private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super B, ?>> codecs = new HashMap<>();

	public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() { return CLIENTBOUND; }
	public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() { return SERVERBOUND; }

	/**
	 * Returns nothing, where Fabric API returns the registered type and codec.
	 */
	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
		if (codecs.putIfAbsent(type, codec) != null) throw new IllegalArgumentException("Payload type " + type.id() + " is already registered");
	}

	/** Sends a payload over the wire: encodes it with its codec to bytes, and returns what the other side decodes. */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> T transfer(PayloadTypeRegistry<RegistryFriendlyByteBuf> direction, T payload, RegistryAccess access) {
		StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) direction.codecs.get(payload.type());
		if (codec == null) throw new IllegalArgumentException("Unregistered payload type " + payload.type().id());
		RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
		codec.encode(out, payload);
		byte[] wire = new byte[out.readableBytes()];
		out.readBytes(wire);
		out.release();
		System.out.println("[network] " + (direction == CLIENTBOUND ? "server -> client: " : "client -> server: ") + payload.type().id() + " (" + wire.length + " bytes)");
		RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(wire), access);
		try {
			T received = codec.decode(in);
			if (in.isReadable()) throw new IllegalArgumentException("Payload " + payload.type().id() + " was not fully read");
			return received;
		} finally {
			in.release();
		}
	}
}
