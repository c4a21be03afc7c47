// Stand-in for Minecraft's client-side connection: the server side it talks to.
package net.minecraft.client.multiplayer;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record ClientPacketListener(ServerGamePacketListenerImpl server) {}
