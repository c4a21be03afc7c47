// Stand-in for Fabric API's server networking: payloads go through their codecs to the player's client and back.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	/** True when the player's client registered a receiver for the type. */
	public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
		Minecraft client = player.connection.client;
		return client != null && client.receivers.containsKey(type);
	}

	@SuppressWarnings("unchecked")
	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		if (!canSend(player, payload.type())) throw new IllegalStateException("The client of " + player.getUUID() + " cannot receive " + payload.type().id());
		Minecraft client = player.connection.client;
		// The payload is encoded, decoded and handed straight to the client's receiver on this
		// thread, while Fabric API sends it over the player's connection.
		CustomPacketPayload received = PayloadTypeRegistry.transfer(PayloadTypeRegistry.clientboundPlay(), payload, player.registryAccess());
		((ClientPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) client.receivers.get(payload.type())).receive(received, new ClientPlayNetworking.Context(client));
	}

	/** A payload that the client of this connection sent; one without a receiver is dropped. */
	@SuppressWarnings("unchecked")
	public static void receive(ServerGamePacketListenerImpl connection, CustomPacketPayload payload) {
		PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type());
		CustomPacketPayload received = PayloadTypeRegistry.transfer(PayloadTypeRegistry.serverboundPlay(), payload, connection.player.registryAccess());
		if (handler != null) handler.receive(received, new Context(connection.player.level().getServer(), connection.player));
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	/**
	 * Holds only the server and the player; Fabric API's play context also offers a response
	 * sender.
	 */
	public record Context(MinecraftServer server, ServerPlayer player) {}
}
