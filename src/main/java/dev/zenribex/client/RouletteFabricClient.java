/*
 * Registers the client handler that passes each incoming spin packet to RouletteClient.open on the
 * client's own executor, clears queued and active spins on disconnect, and sends a spin's
 * completion back to the server.
 */
package dev.zenribex.client;

import dev.zenribex.RouletteNetwork;

import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class RouletteFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(
                RouletteNetwork.SPIN_TYPE,
                (spin, context) -> context.client().execute(() -> RouletteClient.open(spin)));
        // Forget queued and active spins when leaving the server.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, minecraft) -> RouletteClient.clear());
    }

    /**
     * Sends the server a Finish payload carrying the spin's id, acknowledging that the spin
     * completed or was dropped.
     */
    public static void finish(UUID spin) {
        ClientPlayNetworking.send(new RouletteNetwork.Finish(spin));
    }
}
