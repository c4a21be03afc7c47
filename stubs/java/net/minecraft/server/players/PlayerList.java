// Stand-in for Minecraft's PlayerList: joins, leaves, saves and respawns players; saved players outlive the server object.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
	/** The world's player files. */
	private static final Map<UUID, CompoundTag> SAVED = new HashMap<>();
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public List<ServerPlayer> getPlayers() { return players; }

	/** Loads the player's file if there is one, connects the client (null for one without mods) and fires JOIN. */
	public ServerPlayer placeNewPlayer(UUID id, Minecraft client) {
		ServerPlayer player = new ServerPlayer(server.overworld(), id);
		if (SAVED.containsKey(id)) player.readAdditionalSaveData(SAVED.get(id).copy());
		player.connection = new ServerGamePacketListenerImpl(player, client);
		if (client != null) client.connect(new ClientPacketListener(player.connection), server.overworld(), player);
		players.add(player);
		// The PacketSender argument is null here, where Fabric passes a sender for the connection.
		ServerPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(player.connection, null, server));
		return player;
	}

	/** Fires DISCONNECT, then saves the player. */
	public void remove(ServerPlayer player) {
		ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(player.connection, server));
		save(player);
		players.remove(player);
		if (player.connection.client != null) player.connection.client.disconnect();
	}

	public void save(ServerPlayer player) {
		CompoundTag tag = new CompoundTag();
		player.addAdditionalSaveData(tag);
		SAVED.put(player.getUUID(), tag);
	}

	public ServerPlayer respawn(ServerPlayer player, boolean alive) {
		ServerPlayer fresh = new ServerPlayer(server.overworld(), player.getUUID());
		// Unlike Fabric, neither ServerPlayerEvents.COPY_FROM nor AFTER_RESPAWN fires for this
		// respawn.
		fresh.restoreFrom(player, alive);
		fresh.connection = player.connection;
		fresh.connection.player = fresh;
		players.set(players.indexOf(player), fresh);
		if (fresh.connection.client != null) fresh.connection.client.player = fresh;
		return fresh;
	}
}
