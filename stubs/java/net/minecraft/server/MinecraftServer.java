// Stand-in for Minecraft's server: one level, the players, a task queue and a tick that fires END_SERVER_TICK.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer implements Executor {
	public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
	/** Set while a singleplayer game's pause screen is open: no ticks then, though tasks still run. */
	public boolean paused;
	public boolean published;
	private final boolean singleplayer;
	private final ServerLevel overworld = new ServerLevel(this);
	private final PlayerList playerList = new PlayerList(this);
	private final ReloadableServerRegistries.Holder registries = new ReloadableServerRegistries.Holder();
	private final ResourceManager resourceManager = new ResourceManager();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public MinecraftServer(boolean singleplayer) {
		this.singleplayer = singleplayer;
		Commands.CommandSelection selection = singleplayer ? Commands.CommandSelection.INTEGRATED : Commands.CommandSelection.DEDICATED;
		CommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(commands, new CommandBuildContext(), selection));
	}

	public ServerLevel overworld() { return overworld; }
	public PlayerList getPlayerList() { return playerList; }
	public boolean isSingleplayer() { return singleplayer; }
	public boolean isPublished() { return published; }
	public ResourceManager getResourceManager() { return resourceManager; }
	public ReloadableServerRegistries.Holder reloadableRegistries() { return registries; }

	@Override
	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		if (paused) return;
		overworld.tick();
		// Only END_SERVER_TICK fires here; Fabric also fires START_SERVER_TICK before each tick.
		ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(this));
	}

	/** Saves and removes every player, then fires SERVER_STOPPED. */
	public void stop() {
		for (var player : java.util.List.copyOf(playerList.getPlayers())) playerList.remove(player);
		// SERVER_STOPPING is never fired here, unlike Fabric, which fires it before players are
		// saved and removed.
		ServerLifecycleEvents.SERVER_STOPPED.listeners().forEach(listener -> listener.onServerStopped(this));
	}
}
