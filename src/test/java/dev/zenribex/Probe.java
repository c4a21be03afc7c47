/*
 * Builds the fixture the other tests share: a server, a Minecraft client and one player with a
 * random UUID who joins through that client. When modded, the client appends each Spin payload it
 * receives to spins. Tests then drive the fixture through command and finish, read the overworld
 * and the player's pending list through the other helpers, and use output to capture whatever an
 * action prints to System.out.
 */
package dev.zenribex;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.zenribex.RouletteNetwork.Spin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;

/** A server with one player whose client records the spins it gets; the test decides when to send Finish. */
public final class Probe {
	final MinecraftServer server;
	final Minecraft client = new Minecraft();
	final List<Spin> spins = new ArrayList<>();
	ServerPlayer player;

	Probe(boolean modded, boolean singleplayer) {
		server = new MinecraftServer(singleplayer);
		// Without this receiver the client acts as one without the mod, which RouletteCommandsTest
		// uses to show that drops stay on the ground.
		if (modded) client.receivers.put(RouletteNetwork.SPIN_TYPE, (ClientPlayNetworking.PlayPayloadHandler<Spin>) (spin, context) -> spins.add(spin));
		player = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), client);
	}

	int command(String line) throws CommandSyntaxException {
		return server.commands.execute(line, player.createCommandSourceStack());
	}

	/** The Finish payload from this player's client, handled on the next server tick. */
	void finish(UUID id) {
		ServerPlayNetworking.receive(player.connection, new RouletteNetwork.Finish(id));
		server.tick();
	}

	List<ItemEntity> ground() {
		return server.overworld().entities.stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
	}

	boolean mobsLeft() {
		return server.overworld().entities.stream().anyMatch(Mob.class::isInstance);
	}

	ListTag escrow() {
		// Empty when the player has no list under that key.
		return RouletteData.get(player).getListOrEmpty("zenribex_pending");
	}

	public interface Action {
		void run() throws Exception;
	}

	/** What the action printed: what the player would see. */
	public static String output(Action action) throws Exception {
		PrintStream previous = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			System.setOut(previous);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
