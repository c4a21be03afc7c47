/*
 * Checks that the tag reached through PlayerData's lootwheel$data survives a save and a load by a
 * second server. It also checks that a respawn copies that tag: the new player gets the same keys
 * in a separate tag, so keys added after the respawn never reach the loaded player.
 */
package dev.zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PlayerDataTest {
	@Test
	void testDataSurvivesSaveLoadAndRespawn() {
		Probe probe = new Probe(false, false);
		((PlayerData) probe.player).lootwheel$data().put("kept", new CompoundTag());
		probe.server.getPlayerList().save(probe.player);
		MinecraftServer next = new MinecraftServer(false);
		ServerPlayer loaded = next.getPlayerList().placeNewPlayer(probe.player.getUUID(), null);
		assertEquals(Set.of("kept"), ((PlayerData) loaded).lootwheel$data().keySet());
		ServerPlayer respawned = next.getPlayerList().respawn(loaded, false);
		CompoundTag data = ((PlayerData) respawned).lootwheel$data();
		assertEquals(Set.of("kept"), data.keySet());
		assertNotSame(((PlayerData) loaded).lootwheel$data(), data);
		data.put("new", new CompoundTag());
		assertEquals(Set.of("kept"), ((PlayerData) loaded).lootwheel$data().keySet());
	}
}
