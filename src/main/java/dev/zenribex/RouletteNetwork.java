/*
 * Defines the roulette packets and their wire format. The server sends a Spin with its sectors,
 * the selected index and the real drops, and the client answers with a Finish carrying the spin's
 * UUID. register passes each Finish to RouletteEvents.finish. A Spin is written to a scratch
 * buffer, deflated and prefixed with its expanded length. Decoding inflates exactly that many
 * bytes and rejects bad counts, probabilities, selection or duration, and any leftover bytes. The
 * count limits in decode match the caps RouletteEvents applies before sending.
 */
package dev.zenribex;

import dev.zenribex.client.RouletteFabricClient;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class RouletteNetwork {
	public static final CustomPacketPayload.Type<Spin> SPIN_TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(ZenriBex.ID, "spin_v3"));
	public static final CustomPacketPayload.Type<Finish> FINISH_TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(ZenriBex.ID, "finish_v3"));
	public static final StreamCodec<RegistryFriendlyByteBuf, Spin> SPIN_CODEC = StreamCodec.of(RouletteNetwork::encodeCompressed, RouletteNetwork::decodeCompressed);
	public static final StreamCodec<RegistryFriendlyByteBuf, Finish> FINISH_CODEC = StreamCodec.of((buf, packet) -> buf.writeUUID(packet.id()), buf -> new Finish(buf.readUUID()));

	public static void register() {
		PayloadTypeRegistry.clientboundPlay().register(SPIN_TYPE, SPIN_CODEC);
		PayloadTypeRegistry.serverboundPlay().register(FINISH_TYPE, FINISH_CODEC);
		// finish runs through the server's task queue. Stale, early or unknown ids are filtered in
		// RouletteEvents.finish, not here.
		ServerPlayNetworking.registerGlobalReceiver(FINISH_TYPE, (payload, context) -> context.server().execute(() -> RouletteEvents.finish(context.player(), payload.id())));
	}

	private static void stacks(RegistryFriendlyByteBuf buf, List<ItemStack> values) {
		buf.writeVarInt(values.size());
		// OPTIONAL_STREAM_CODEC also accepts empty stacks.
		for (ItemStack value : values) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, value);
	}

	private static int size(RegistryFriendlyByteBuf buf, int max) {
		// A negative count or one above max throws before anything is allocated, so callers can
		// size lists from the result.
		int size = buf.readVarInt();
		if (size < 0 || size > max) throw new IllegalArgumentException("Invalid roulette packet length");
		return size;
	}

	private static List<ItemStack> stacks(RegistryFriendlyByteBuf buf) {
		int size = size(buf, 512);
		List<ItemStack> values = new ArrayList<>(size);
		for (int i = 0; i < size; i++) values.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
		return List.copyOf(values);
	}

	private static void encodeCompressed(RegistryFriendlyByteBuf buf, Spin packet) {
		RegistryFriendlyByteBuf scratch = new RegistryFriendlyByteBuf(Unpooled.buffer(), buf.registryAccess());
		try {
			encode(scratch, packet);
			byte[] raw = new byte[scratch.readableBytes()];
			scratch.readBytes(raw);
			// The 32 MiB raw cap matches the expanded-size limit in decodeCompressed, and the
			// 1_000_000-byte compressed cap matches its readByteArray limit. A payload over either
			// cap throws here.
			if (raw.length > 32 * 1024 * 1024) throw new IllegalArgumentException("Roulette expanded payload too large");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (DeflaterOutputStream deflate = new DeflaterOutputStream(bytes)) {
				deflate.write(raw);
			}
			byte[] compressed = bytes.toByteArray();
			if (compressed.length > 1_000_000) throw new IllegalArgumentException("Roulette compressed payload too large");
			// Layout is a VarInt expanded length, then the deflated bytes as a length-prefixed
			// array.
			buf.writeVarInt(raw.length);
			buf.writeByteArray(compressed);
		} catch (IOException error) {
			throw new IllegalArgumentException("Cannot encode roulette", error);
		} finally {
			// The scratch buffer is released even when encoding or a size check throws.
			scratch.release();
		}
	}

	private static Spin decodeCompressed(RegistryFriendlyByteBuf buf) {
		int expectedSize = size(buf, 32 * 1024 * 1024);
		byte[] compressed = buf.readByteArray(1_000_000);
		try (InflaterInputStream inflate = new InflaterInputStream(new ByteArrayInputStream(compressed))) {
			// Reading one byte past the expected size catches data that inflates to more than
			// announced. For example, with expectedSize 100, 150 inflated bytes yield 101 and
			// fail, and 90 yield 90 and also fail.
			byte[] raw = inflate.readNBytes(expectedSize + 1);
			if (raw.length != expectedSize) throw new IllegalArgumentException("Invalid expanded roulette size");
			RegistryFriendlyByteBuf wrapped = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(raw), buf.registryAccess());
			try {
				Spin packet = decode(wrapped);
				if (wrapped.isReadable()) throw new IllegalArgumentException("Trailing roulette data");
				return packet;
			} finally {
				wrapped.release();
			}
		} catch (IOException error) {
			throw new IllegalArgumentException("Cannot decode roulette", error);
		}
	}

	private static void encode(RegistryFriendlyByteBuf buf, Spin packet) {
		buf.writeUUID(packet.id());
		// The 512 and 2048 character limits match the read limits in decode.
		buf.writeUtf(packet.mobName(), 512);
		buf.writeVarInt(packet.sectors().size());
		for (Sector sector : packet.sectors()) {
			stacks(buf, sector.items());
			buf.writeDouble(sector.probability());
		}
		buf.writeVarInt(packet.selected());
		stacks(buf, packet.actualDrops());
		buf.writeBoolean(packet.exact());
		buf.writeUtf(packet.note(), 2048);
		buf.writeBoolean(packet.pause());
		buf.writeVarInt(packet.durationMillis());
	}

	private static Spin decode(RegistryFriendlyByteBuf buf) {
		UUID id = buf.readUUID();
		String mob = buf.readUtf(512);
		int sectorCount = size(buf, 65536);
		List<Sector> sectors = new ArrayList<>(sectorCount);
		for (int i = 0; i < sectorCount; i++) {
			List<ItemStack> items = stacks(buf);
			double probability = buf.readDouble();
			// A probability must be finite and between 0 and 1.000001.
			if (!Double.isFinite(probability) || probability < 0 || probability > 1.000001) throw new IllegalArgumentException("Invalid probability");
			sectors.add(new Sector(items, probability));
		}
		int selected = buf.readVarInt();
		List<ItemStack> drops = stacks(buf);
		boolean exact = buf.readBoolean();
		String note = buf.readUtf(2048);
		boolean pause = buf.readBoolean();
		int duration = buf.readVarInt();
		// selected must index a sector, and the duration must be 1000 to 15000 ms; DURATION_MS of
		// 6000 falls inside this range.
		if (sectorCount == 0 || selected < 0 || selected >= sectorCount || duration < 1000 || duration > 15000) throw new IllegalArgumentException("Invalid spin");
		return new Spin(id, mob, List.copyOf(sectors), selected, drops, exact, note, pause, duration);
	}

	public static void send(ServerPlayer player, Spin spin) {
		ServerPlayNetworking.send(player, spin);
	}
	public static void finish(UUID id) { RouletteFabricClient.finish(id); }

	public record Sector(List<ItemStack> items, double probability) {}
	/** Sent to the client to show one roulette spin. */
	public record Spin(UUID id, String mobName, List<Sector> sectors, int selected, List<ItemStack> actualDrops,
		boolean exact, String note, boolean pause, int durationMillis) implements CustomPacketPayload {
		@Override
		public CustomPacketPayload.Type<Spin> type() { return SPIN_TYPE; }
	}
	public record Finish(UUID id) implements CustomPacketPayload {
		@Override
		public CustomPacketPayload.Type<Finish> type() { return FINISH_TYPE; }
	}
}
