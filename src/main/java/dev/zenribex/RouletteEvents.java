/*
 * Turns a player's captured mob drops into queued roulette spins. drops analyses the loot, escrows
 * the real items in the player's attachment and sends the first spin. finish pays out one spin's
 * items when the client reports it and then sends the next spin. tick releases all escrowed items
 * once the timeout passes, and login and logout do so when the session changes. ACTIVE lives only
 * in memory while the escrow list is saved with the player, so login pays out items left from an
 * earlier session.
 */
package dev.zenribex;

import com.mojang.logging.LogUtils;

import dev.zenribex.RouletteNetwork.Sector;
import dev.zenribex.RouletteNetwork.Spin;
import dev.zenribex.loot.LootAnalyzer;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public final class RouletteEvents {
	public static final int DURATION_MS = 6000;
	private static final String ESCROW = "zenribex_pending";
	/**
	 * An entry exists only while its player has queued spins; the queue head is the spin currently
	 * shown on the client.
	 */
	private static final Map<UUID, Pending> ACTIVE = new HashMap<>();

	private static final class Pending {
		final Deque<Spin> queue = new ArrayDeque<>();
		/**
		 * Nanotime bounds for the head spin: finish is ignored before earliest, and protectedNow
		 * and tick compare against timeout. worldTime is the game tick when the head spin was sent
		 * and is only logged.
		 */
		long earliest;
		long timeout;
		long worldTime;

		void start() {
			long now = System.nanoTime();
			// 6000 ms times 1_000_000L gives 6_000_000_000 ns; the long literal keeps this from
			// overflowing int.
			earliest = now + DURATION_MS * 1_000_000L;
			// Spins not finished by this deadline are released by tick().
			timeout = now + (DURATION_MS + 5_000) * 1_000_000L;
		}
	}

	/** Called from DropCapture.end before the captured drops are added to the world. */
	public static void drops(Mob mob, DamageSource source, List<ItemEntity> entities, boolean recentlyHit) {
		// Credit goes to a player who dealt the damage directly, otherwise to a player holding the
		// mob's kill credit.
		ServerPlayer player = source.getEntity() instanceof ServerPlayer direct ? direct
			: mob.getKillCredit() instanceof ServerPlayer credited ? credited : null;
		if (player == null || !player.isAlive() || player.isSpectator()) return;
		// Without the client mod the drops stay as they are.
		if (!ServerPlayNetworking.canSend(player, RouletteNetwork.SPIN_TYPE)) return;
		Pending active = ACTIVE.get(player.getUUID());
		// A player may have at most 16 queued spins; returning early leaves the list untouched, so
		// DropCapture spawns the drops normally.
		if (active != null && active.queue.size() >= 16) return;

		List<ItemStack> actual = entities.stream().map(entity -> entity.getItem().copy()).toList();
		try {
			LootAnalyzer.Analysis analysis = LootAnalyzer.analyze(mob, source, player, actual, recentlyHit);
			List<Sector> sectors = analysis.sectors().stream().map(s -> new Sector(s.items(), s.probability())).toList();
			// Returning here, or an exception before entities.clear(), leaves the drops to spawn
			// normally.
			if (sectors.isEmpty() || actual.size() > 512) return;

			// If no sector matches, or the sector count is above the decoder's 65536 limit, the
			// spin falls back to one certain sector that holds the actual drops.
			int selected = LootAnalyzer.matchingSector(analysis.sectors(), actual);
			boolean exact = analysis.exact();
			String note = analysis.note();
			// Too many sectors to send; only the actual result is shown.
			if (sectors.size() > 65536) selected = -1;
			if (selected < 0) {
				sectors = List.of(new Sector(actual, 1.0));
				selected = 0;
				exact = false;
				note = "Особый дроп: вероятность неизвестна; показан фактический результат.";
			}

			UUID id = UUID.randomUUID();
			// Pausing is requested only on a single-player world that is not opened to LAN.
			boolean pause = player.level().getServer().isSingleplayer() && !player.level().getServer().isPublished();
			String mobName = mob.hasCustomName() ? mob.getName().getString() : mob.getType().getDescriptionId();
			Spin spin = new Spin(id, mobName, sectors, selected, actual, exact, note, pause, DURATION_MS);

			// ACTIVE.put comes after send, so a failed send leaves no entry and the drops still
			// spawn. A later spin waits in the queue until finish sends it.
			if (active == null) {
				Pending created = new Pending();
				created.queue.add(spin);
				created.start();
				created.worldTime = player.level().getGameTime();
				RouletteNetwork.send(player, spin);
				ACTIVE.put(player.getUUID(), created);
			} else active.queue.add(spin);

			// Escrow appends to one shared list, so the items from every queued spin sit there in
			// kill order.
			store(player, actual);
			entities.clear();
			LogUtils.getLogger().info("LOOT_ROULETTE_SPIN mob={} sectors={} exact={} pause={} drops={}", mob.getType(), sectors.size(), exact, pause, actual);
		} catch (Exception error) {
			LogUtils.getLogger().error("Loot analysis failed; preserving original drops", error);
		}
	}

	private static void store(ServerPlayer player, List<ItemStack> drops) {
		ListTag list = RouletteData.get(player).getListOrEmpty(ESCROW);
		for (ItemStack stack : drops) list.add(ItemStack.CODEC.encodeStart(player.registryAccess().createSerializationContext(NbtOps.INSTANCE), stack).getOrThrow());
		CompoundTag root = RouletteData.get(player);
		root.put(ESCROW, list);
		RouletteData.set(player, root);
	}

	public static void finish(ServerPlayer player, UUID id) {
		// A report that arrives before the head spin's full duration has passed on the server is
		// also ignored; those items then wait for the timeout.
		Pending active = ACTIVE.get(player.getUUID());
		// Reject stale/delayed packets instead of ending a newer kill or wrongly awarding its escrow.
		if (active == null || !active.queue.getFirst().id().equals(id) || System.nanoTime() < active.earliest) return;
		Spin completed = active.queue.removeFirst();

		LogUtils.getLogger().info("LOOT_ROULETTE_FINISH pause={} elapsedWorldTicks={} health={} mob={}",
			completed.pause(), player.level().getGameTime() - active.worldTime, player.getHealth(), completed.mobName());

		ListTag list = RouletteData.get(player).getListOrEmpty(ESCROW);
		// Pays this spin's share from the front of the shared list. For example, with 3 drops and
		// 5 escrowed entries, 3 are paid and 2 stay for the next spin. min stops at the end of the
		// list if fewer entries remain.
		int count = Math.min(completed.actualDrops().size(), list.size());
		for (int i = 0; i < count; i++) award(player, ItemStack.CODEC.parse(player.registryAccess().createSerializationContext(NbtOps.INSTANCE), list.remove(0)).getOrThrow());
		CompoundTag root = RouletteData.get(player);
		if (list.isEmpty()) root.remove(ESCROW); else root.put(ESCROW, list);
		RouletteData.set(player, root);

		if (active.queue.isEmpty()) ACTIVE.remove(player.getUUID());
		else {
			// The next spin gets fresh timers counted from now, not from its kill. If sending
			// fails, all escrowed items are released.
			active.start();
			active.worldTime = player.level().getGameTime();
			try { RouletteNetwork.send(player, active.queue.getFirst()); } catch (Exception error) { release(player); }
		}
	}

	public static boolean protectedNow(ServerPlayer player) {
		Pending active = ACTIVE.get(player.getUUID());
		// Protection lasts until timeout, 11 seconds after the head spin started.
		return active != null && System.nanoTime() < active.timeout;
	}

	private static void release(ServerPlayer player) {
		ACTIVE.remove(player.getUUID());
		ListTag list = RouletteData.get(player).getListOrEmpty(ESCROW);
		CompoundTag root = RouletteData.get(player);
		root.remove(ESCROW);
		RouletteData.set(player, root);
		for (Tag entry : list) award(player, ItemStack.CODEC.parse(player.registryAccess().createSerializationContext(NbtOps.INSTANCE), entry).getOrThrow());
	}

	private static void award(ServerPlayer player, ItemStack stack) {
		if (stack.isEmpty() || player.getInventory().add(stack)) return;
		// Items that do not fit are dropped at the player with no pickup delay and targeted to
		// them.
		var dropped = player.drop(stack, false, Prediction.PREDICTED);
		if (dropped != null) {
			dropped.setNoPickUpDelay();
			dropped.setTarget(player.getUUID());
		}
	}

	public static void tick(ServerPlayer player) {
		Pending active = ACTIVE.get(player.getUUID());
		// Once the timeout has passed, the whole escrow is paid out, including items for spins
		// still queued, and the queue is dropped.
		if (active != null && System.nanoTime() >= active.timeout) release(player);
	}
	public static void logout(ServerPlayer player) { release(player); }
	/** Hands out escrowed items left over from an earlier session. */
	public static void login(ServerPlayer player) { release(player); }
	/**
	 * Only the in-memory queues are cleared; escrowed items stay in player data and are paid out
	 * at the next login.
	 */
	public static void stopped() { ACTIVE.clear(); }
}
