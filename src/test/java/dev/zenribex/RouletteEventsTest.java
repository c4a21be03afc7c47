/*
 * Follows held drops from the wheel to the player. A Finish pays the pending items into the
 * inventory, and damage is refused while the wheel turns. Queued spins, timeouts, logouts, server
 * restarts and full inventories each end with the items delivered or dropped. Tests compare the
 * inventory's printed list with the spins' actual drops, and they sleep in real time before
 * sending Finish or waiting for the timeout.
 */
package dev.zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenribex.RouletteNetwork.Spin;

import host.example.Session;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class RouletteEventsTest {
	private static String items(Spin... spins) {
		return List.of(spins).stream().flatMap(spin -> spin.actualDrops().stream()).toList().toString();
	}

	private static int count(List<ItemStack> stacks) {
		return stacks.stream().mapToInt(ItemStack::getCount).sum();
	}

	@Test
	void testFinishPaysTheHeldItems() throws Exception {
		Probe probe = new Probe(true, false);
		probe.command("zenribex test cow");
		// A Finish sent before this wait is ignored, as finishRulesQueueAndTimeout shows.
		Thread.sleep(6050);
		String output = Probe.output(() -> probe.finish(probe.spins.get(0).id()));
		assertTrue(output.contains("LOOT_ROULETTE_FINISH"), output);
		assertEquals(items(probe.spins.get(0)), probe.player.getInventory().toString());
		assertTrue(probe.escrow().isEmpty());
	}

	@Test
	void testDamageIsRefusedDuringTheSpin() throws Exception {
		Session session = new Session(false);
		try {
			session.command("zenribex test cow");
			String shown = Probe.output(() -> session.run(0.2));
			assertTrue(shown.contains("[text] Вы под защитой"), shown);
			DamageSource hit = new DamageSource(null, null);
			session.player.hurtServer(session.player.level(), hit, 4);
			// The hit is refused while the wheel is up. After run(6.2) the items are in the first
			// slot, and the same hit takes 4 of the 20 health.
			assertEquals(20, session.player.getHealth());
			session.run(6.2);
			assertFalse(session.player.getInventory().items.get(0).isEmpty());
			session.player.hurtServer(session.player.level(), hit, 4);
			assertEquals(16, session.player.getHealth());
		} finally {
			// Stopped in finally, so the session ends even when an assertion fails.
			session.server.stop();
		}
	}

	@Test
	void finishRulesQueueAndTimeout() throws Exception {
		Probe probe = new Probe(true, false);
		for (int kill = 0; kill < 3; kill++) probe.command("zenribex test cow");
		assertEquals(1, probe.spins.size());
		Spin first = probe.spins.get(0);
		probe.finish(first.id());
		// A Finish sent before the wheel's time is up pays nothing.
		assertEquals("[]", probe.player.getInventory().toString());
		Thread.sleep(6050);
		probe.finish(UUID.randomUUID());
		// A Finish with an unknown id pays nothing either.
		assertEquals("[]", probe.player.getInventory().toString());
		probe.finish(first.id());
		assertEquals(items(first), probe.player.getInventory().toString());
		// The next spin is sent with a fresh window; the third waits behind it, and the timeout releases both.
		assertEquals(2, probe.spins.size());
		probe.finish(probe.spins.get(1).id());
		assertEquals(items(first), probe.player.getInventory().toString());
		int held = count(first.actualDrops());
		// held totals the first spin's paid stacks plus every stack still pending for the second
		// and third spins.
		for (Tag tag : probe.escrow()) held += ItemStack.CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow().getCount();
		Thread.sleep(11050);
		probe.server.tick();
		// Once the timeout has passed, a tick empties the pending list, and every held item is in
		// the inventory.
		assertTrue(probe.escrow().isEmpty());
		assertEquals(held, count(probe.player.getInventory().items));
	}

	@Test
	void logoutRestartAndFullInventoryRelease() throws Exception {
		Probe probe = new Probe(true, false);
		probe.command("zenribex test cow");
		probe.server.getPlayerList().remove(probe.player);
		ServerPlayer back = probe.server.getPlayerList().placeNewPlayer(probe.player.getUUID(), probe.client);
		// Logging out and back in delivers the pending items.
		assertEquals(items(probe.spins.get(0)), back.getInventory().toString());

		// Saved with its escrow, then loaded by a new server: the items arrive on joining.
		Probe saved = new Probe(true, false);
		saved.command("zenribex test cow");
		saved.server.getPlayerList().save(saved.player);
		ServerPlayer restored = new MinecraftServer(false).getPlayerList().placeNewPlayer(saved.player.getUUID(), saved.client);
		assertEquals(items(saved.spins.get(0)), restored.getInventory().toString());

		Probe full = new Probe(true, false);
		// Thirty-six swords fill the 36 main slots, so on logout the drops are spawned instead.
		// There is one item entity per stack, each with pickup delay 0 and this player's UUID.
		for (int slot = 0; slot < 36; slot++) full.player.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("diamond_sword"))));
		full.command("zenribex test cow");
		full.server.getPlayerList().remove(full.player);
		assertEquals(full.spins.get(0).actualDrops().size(), full.ground().size());
		assertTrue(full.ground().get(0).toString().endsWith("(pickup delay 0, for " + full.player.getUUID() + ")"), full.ground().toString());
	}
}
