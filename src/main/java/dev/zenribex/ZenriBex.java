/*
 * Mod entry point that sets up the roulette at startup: the escrow attachment, the packet types
 * and Finish receiver, and the test command. It also hooks server events that check timeouts each
 * tick, release escrow on join and disconnect, and drop queues when the server stops. A damage
 * hook vetoes damage to a player while their spin is pending.
 */
package dev.zenribex;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerPlayer;

public final class ZenriBex implements ModInitializer {
	public static final String ID = "zenribex";

	@Override
	public void onInitialize() {
		// Calling register initializes RouletteData, so its static attachment is created during
		// mod initialization.
		RouletteData.register();
		RouletteNetwork.register();
		CommandRegistrationCallback.EVENT.register((dispatcher, access, env) -> RouletteCommands.register(dispatcher));
		ServerTickEvents.END_SERVER_TICK.register(server -> server.getPlayerList().getPlayers().forEach(RouletteEvents::tick));
		ServerPlayConnectionEvents.JOIN.register((h, s, srv) -> RouletteEvents.login(h.player));
		ServerPlayConnectionEvents.DISCONNECT.register((h, srv) -> RouletteEvents.logout(h.player));
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> RouletteEvents.stopped());
		// A player is protected from damage while a spin covers their screen.
		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> !(entity instanceof ServerPlayer player && RouletteEvents.protectedNow(player)));
	}
}
