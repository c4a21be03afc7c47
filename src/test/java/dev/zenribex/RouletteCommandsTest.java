/*
 * Drives the zenribex test command through Probe and checks what happens to a mob's drops. They
 * are held in the player's pending list while a wheel is sent, or left on the ground when no wheel
 * can be shown. The kill helper reproduces a death with extra stacks, so unexpected or oversized
 * drops can be tested without the command.
 */
package dev.zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.zenribex.RouletteNetwork.Sector;
import dev.zenribex.RouletteNetwork.Spin;
import dev.zenribex.loot.LootAnalyzer;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class RouletteCommandsTest {
	@Test
	void testCommandHoldsTheDropsAndSendsTheWheel() throws Exception {
		Probe probe = new Probe(true, false);
		String output = Probe.output(() -> assertEquals(1, probe.command("zenribex test zombie")));
		assertTrue(output.contains("LOOT_ROULETTE_SPIN mob=minecraft:zombie"), output);
		Spin spin = probe.spins.get(0);
		assertEquals(1.0, spin.sectors().stream().mapToDouble(Sector::probability).sum(), 1e-9);
		assertTrue(spin.exact());
		List<LootAnalyzer.Sector> sectors = spin.sectors().stream().map(s -> new LootAnalyzer.Sector(s.items(), s.probability())).toList();
		// The sector the wheel lands on must be the one the real drops match, found by converting
		// the payload's sectors back into analyzer sectors.
		assertEquals(spin.selected(), LootAnalyzer.matchingSector(sectors, spin.actualDrops()));
		// One pending entry per dropped stack; nothing is on the ground and the mob is gone.
		assertEquals(spin.actualDrops().size(), probe.escrow().size());
		assertTrue(probe.ground().isEmpty());
		assertFalse(probe.mobsLeft());
	}

	@Test
	void commandRules() throws Exception {
		Probe probe = new Probe(true, false);
		// An unknown name returns 0 and prints nothing. The entity type item, which is not a mob,
		// returns 0 with the prompt and spawns no entity.
		assertEquals("", Probe.output(() -> assertEquals(0, probe.command("zenribex test nothing"))));
		String output = Probe.output(() -> assertEquals(0, probe.command("zenribex test item")));
		assertTrue(output.contains("Укажите моба, например zombie или cow"), output);
		assertTrue(probe.server.overworld().entities.isEmpty());
		// Suggestions for an empty last word come in this fixed order.
		assertEquals(List.of("zombie", "cow", "skeleton", "creeper", "blaze", "enderman", "bat", "sheep"),
			probe.server.commands.suggest("zenribex test ", probe.player.createCommandSourceStack()));
		probe.player.permissions = PermissionSet.NO_PERMISSIONS;
		// With no permissions the requirement hides the command, so the dispatcher throws and no
		// spin is sent.
		assertThrows(CommandSyntaxException.class, () -> probe.command("zenribex test zombie"));
		assertTrue(probe.spins.isEmpty());
	}

	@Test
	void dropsStayWhenTheWheelCannotBeShown() throws Exception {
		Probe vanilla = new Probe(false, false);
		vanilla.command("zenribex test cow");
		// A client without the mod's receiver gets no wheel: drops stay on the ground and nothing
		// is held.
		assertFalse(vanilla.ground().isEmpty());
		assertTrue(vanilla.escrow().isEmpty());

		Probe probe = new Probe(true, false);
		for (int kill = 0; kill < 16; kill++) probe.command("zenribex test cow");
		// All sixteen kills are held, with one wheel shown and the rest waiting. The seventeenth
		// kill is not held, and its drops fall to the ground.
		assertEquals(1, probe.spins.size());
		assertTrue(probe.ground().isEmpty());
		probe.command("zenribex test cow");
		assertFalse(probe.ground().isEmpty());

		// Counts that overflow when bundled make the analysis fail; the drops are kept.
		Probe failing = new Probe(true, false);
		kill(failing, "cow", new ItemStack(item("bone"), Integer.MAX_VALUE), new ItemStack(item("bone"), Integer.MAX_VALUE));
		// Both stacks keep their full counts on the ground, and no wheel is sent.
		assertEquals(2, failing.ground().stream().filter(drop -> drop.getItem().getCount() == Integer.MAX_VALUE).count());
		assertTrue(failing.spins.isEmpty());
	}

	@Test
	void unexpectedDropsShowTheActualResult() throws Exception {
		Probe probe = new Probe(true, false);
		kill(probe, "bat", new ItemStack(item("diamond_sword")));
		Spin special = probe.spins.get(0);
		// A drop the table cannot produce replaces the wheel with a single certain sector of the
		// actual drops, marked inexact.
		assertEquals(List.of(new Sector(special.actualDrops(), 1.0)).toString(), special.sectors().toString());
		assertFalse(special.exact());
		assertTrue(special.note().startsWith("Особый дроп"), special.note());

		// The enderman's pearl has a random entry condition, which the analyzer cannot prove.
		Probe enderman = new Probe(true, false);
		enderman.command("zenribex test enderman");
		Spin fallback = enderman.spins.get(0);
		assertEquals(List.of(new Sector(fallback.actualDrops(), 1.0)).toString(), fallback.sectors().toString());
		assertFalse(fallback.exact());
		assertEquals("Вероятности недоступны для этой таблицы; показан фактический лут", fallback.note());
	}

	/** A mob of the type dies by the player's hand, with extra drops spawned during its death. */
	private static void kill(Probe probe, String type, ItemStack... extra) {
		Mob mob = (Mob) BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace(type)).create(probe.server.overworld(), EntitySpawnReason.COMMAND);
		// Stacks added to the world between begin and end count as drops of this death.
		DropCapture.begin(mob, probe.player.damageSources().playerAttack(probe.player), true);
		for (ItemStack stack : extra) probe.server.overworld().addFreshEntity(new ItemEntity(probe.server.overworld(), 0, 0, 0, stack));
		DropCapture.end(mob, true);
	}

	private static net.minecraft.world.item.Item item(String id) {
		return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(id));
	}
}
