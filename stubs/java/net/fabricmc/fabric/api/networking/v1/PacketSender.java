// Stand-in for Fabric API's PacketSender; the mod does not use it.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {}
