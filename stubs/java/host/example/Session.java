// The example start's game: one integrated server and this process's client, with the operator player connected.
package host.example;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Session {
	public static final UUID OPERATOR = UUID.nameUUIDFromBytes("Operator".getBytes(StandardCharsets.UTF_8));
	public final Minecraft client = Minecraft.getInstance();
	public MinecraftServer server;
	public ServerPlayer player;
	public int mouseX, mouseY;

	public Session(boolean singleplayer) {
		server = new MinecraftServer(singleplayer);
		player = server.getPlayerList().placeNewPlayer(OPERATOR, client);
	}

	/** The client's frame, then the server's tick, which a pausing screen in singleplayer holds back. */
	public void tick() {
		client.frame(mouseX, mouseY);
		Screen screen = client.gui.screen();
		server.paused = server.isSingleplayer() && !server.isPublished() && screen != null && screen.isPauseScreen();
		server.tick();
	}

	/** Ticks 20 times a second for the given time. */
	public void run(double seconds) throws InterruptedException {
		for (long end = System.nanoTime() + (long) (seconds * 1e9); System.nanoTime() < end; Thread.sleep(50)) tick();
	}

	/** A chat command, without its slash, as the player types it. */
	public void command(String line) {
		try {
			server.commands.execute(line, player.createCommandSourceStack());
		} catch (CommandSyntaxException error) {
			System.out.println("[chat] " + error.getMessage());
		}
	}

	public void relog() {
		server.getPlayerList().remove(player);
		player = server.getPlayerList().placeNewPlayer(player.getUUID(), client);
	}

	/** The server saves its players, as its autosave does, then dies without them leaving; the player joins a new one. */
	public void crash() {
		server.getPlayerList().getPlayers().forEach(server.getPlayerList()::save);
		client.disconnect();
		server = new MinecraftServer(server.isSingleplayer());
		player = server.getPlayerList().placeNewPlayer(player.getUUID(), client);
	}

	/** Stops the server, which saves the player, and joins a new one on the same world. */
	public void restart() {
		server.stop();
		server = new MinecraftServer(server.isSingleplayer());
		player = server.getPlayerList().placeNewPlayer(player.getUUID(), client);
	}
}
