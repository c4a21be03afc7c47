/*
 * Runs LootAnalyzer on mobs made from the entity registry inside a Probe server, with the probe's
 * player as the attacker. The helpers reduce each case to the summed probability of the sectors
 * whose item list prints as a given string, so every expected value is a product of pool chances
 * worked out by hand. One test equips a looting sword before analysing, and the last calls
 * matchingSector directly on sectors built here.
 */
package dev.zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenribex.loot.LootAnalyzer;
import dev.zenribex.loot.LootAnalyzer.Analysis;
import dev.zenribex.loot.LootAnalyzer.Sector;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;

class LootAnalyzerTest {
	/**
	 * JUnit makes a new instance of this class for each test, so each test has its own server and
	 * player, and a sword given in one test never reaches another.
	 */
	private final Probe probe = new Probe(true, false);

	/**
	 * Builds a mob from the given registry path and calls capture before analyze. The kill is
	 * credited to the probe player's attack, and playerContext decides whether the player's hit
	 * counts.
	 */
	private Analysis analyze(String type, boolean playerContext) {
		Mob mob = (Mob) BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace(type)).create(probe.server.overworld(), EntitySpawnReason.COMMAND);
		LootAnalyzer.capture(mob);
		return LootAnalyzer.analyze(mob, probe.player.damageSources().playerAttack(probe.player), probe.player, List.of(), playerContext);
	}

	private static double chance(Analysis analysis, String items) {
		// Sectors with equal item lists add together, and an item list that no sector has gives 0.
		return analysis.sectors().stream().filter(sector -> sector.items().toString().equals(items)).mapToDouble(Sector::probability).sum();
	}

	private static ItemStack stack(String id, int count) {
		return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(id)), count);
	}

	private void giveLootingSword(int level) {
		// getOrThrow fails the test at once if the registry has no looting enchantment.
		Holder<Enchantment> looting = RegistryAccess.INSTANCE.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("looting")));
		Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();
		levels.put(looting, level);
		ItemStack sword = stack("diamond_sword", 1);
		sword.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(levels));
		probe.player.setItemSlot(EquipmentSlot.MAINHAND, sword);
	}

	@Test
	void rollsWeightsAndConditions() {
		Analysis zombie = analyze("zombie", true);
		assertEquals(12, zombie.sectors().size());
		assertEquals(1.0, zombie.sectors().stream().mapToDouble(Sector::probability).sum(), 1e-9);
		// A third of the time the count is one rotten flesh, and 0.975 of that is with the rare
		// pool not dropping. The next two lines imply the rare pool weighs the iron ingot 1 and
		// the carrot 2 out of 5.
		assertEquals(1 / 3.0 * 0.975, chance(zombie, "[1 minecraft:rotten_flesh]"), 1e-9);
		assertEquals(1 / 3.0 * 0.025 / 5, chance(zombie, "[1 minecraft:iron_ingot, 1 minecraft:rotten_flesh]"), 1e-9);
		assertEquals(1 / 3.0 * 0.025 * 2 / 5, chance(zombie, "[1 minecraft:carrot, 1 minecraft:rotten_flesh]"), 1e-9);
		assertTrue(zombie.exact());
		// Without a player's hit, the blaze's killed_by_player pool never drops.
		assertEquals(1.0, chance(analyze("blaze", false), "[]"), 1e-9);
		assertEquals(1.0, chance(analyze("wither", true), "[1 minecraft:nether_star]"), 1e-9);
	}

	@Test
	void lootingRoundsTheBonusAndRaisesChances() {
		giveLootingSword(3);
		// set_count 0..2, plus round(3 * uniform 0..1): 0 for 1/6 of the range; the rare pool: 0.035 + 2 * 0.01.
		assertEquals(1 / 3.0 / 6 * (1 - 0.055), chance(analyze("zombie", true), "[]"), 1e-9);
		// The skeleton's bow drops with 0.085 plus looting's 0.01 + 2 * 0.01, worn at random.
		Analysis skeleton = analyze("skeleton", true);
		assertEquals(0.115, skeleton.sectors().stream().filter(sector -> sector.items().toString().contains("bow")).mapToDouble(Sector::probability).sum(), 1e-6);
		assertTrue(skeleton.note().contains("прочность"), skeleton.note());
		// Without a player's hit, no sector holds the bow at all.
		assertEquals(0, analyze("skeleton", false).sectors().stream().filter(sector -> sector.items().toString().contains("bow")).count());
	}

	@Test
	void matchingBundlesStacksAndIgnoresWear() {
		List<Sector> sectors = List.of(new Sector(List.of(stack("bone", 1)), 0.5), new Sector(List.of(stack("ender_pearl", 16), stack("ender_pearl", 4), stack("bow", 1)), 0.5));
		ItemStack worn = stack("bow", 1);
		worn.set(DataComponents.DAMAGE, 5);
		// Sector 1 matches although its pearls come as 16 and 4 against two stacks of 10, in
		// another order, and the bow is damaged. Stacks are compared by total count per item, and
		// wear is ignored.
		assertEquals(1, LootAnalyzer.matchingSector(sectors, List.of(stack("ender_pearl", 10), worn, stack("ender_pearl", 10))));
		assertEquals(0, LootAnalyzer.matchingSector(sectors, List.of(stack("bone", 1), ItemStack.EMPTY)));
		// An empty stack in the drops is skipped, and a count of 2 against the sector's 1 finds no
		// match, giving -1.
		assertEquals(-1, LootAnalyzer.matchingSector(sectors, List.of(stack("bone", 2))));
	}
}
