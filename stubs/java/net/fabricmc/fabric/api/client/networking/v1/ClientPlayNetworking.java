// Stand-in for Fabric API's client networking: receivers are the client's own; sent payloads reach the server side of its connection.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return Minecraft.getInstance().receivers.putIfAbsent(type, handler) == null;
	}

	public static void send(CustomPacketPayload payload) {
		Minecraft client = Minecraft.getInstance();
		if (client.connection == null) throw new IllegalStateException("Cannot send " + payload.type().id() + " while not in game");
		ServerPlayNetworking.receive(client.connection.server(), payload);
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(Minecraft client) {}
}
