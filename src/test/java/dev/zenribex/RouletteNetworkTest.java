/*
 * Round-trips a Spin through the clientbound payload codec and checks what decoding refuses. The
 * spin helper takes the actual drops from the first sector and marks the spin exact, so only the
 * argument under test varies.
 */
package dev.zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.zenribex.RouletteNetwork.Sector;
import dev.zenribex.RouletteNetwork.Spin;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class RouletteNetworkTest {
	private static final List<Sector> SECTORS = List.of(
		new Sector(List.of(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("bone")), 2)), 0.25), new Sector(List.of(), 0.75));

	private static Spin spin(String mob, List<Sector> sectors, int selected, int duration) {
		return new Spin(UUID.randomUUID(), mob, sectors, selected, sectors.get(0).items(), true, "note", false, duration);
	}

	private static Spin transfer(Spin spin) {
		return PayloadTypeRegistry.transfer(PayloadTypeRegistry.clientboundPlay(), spin, RegistryAccess.INSTANCE);
	}

	@Test
	void spinCodecRoundTripsAndRejectsBadSpins() throws Exception {
		Spin spin = spin("entity.minecraft.cow", SECTORS, 1, 6000);
		// Compared by toString, since ItemStack does not override equals.
		assertEquals(spin.toString(), transfer(spin).toString());
		// Each of these is rejected in turn: a probability of 1.5, a selected index of 2 with only
		// two sectors, durations of 999 and 15001 on either side of the accepted 6000, and a
		// 513-character mob name.
		List<Spin> bad = List.of(spin("cow", List.of(new Sector(List.of(), 1.5)), 0, 6000), spin("cow", SECTORS, 2, 6000),
			spin("cow", SECTORS, 0, 999), spin("cow", SECTORS, 0, 15001), spin("x".repeat(513), SECTORS, 0, 6000));
		for (Spin each : bad) assertThrows(IllegalArgumentException.class, () -> transfer(each), each.toString());

		RegistryFriendlyByteBuf negative = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.INSTANCE);
		negative.writeVarInt(-1);
		// A negative announced size is refused.
		assertThrows(IllegalArgumentException.class, () -> RouletteNetwork.SPIN_CODEC.decode(negative));
		// The announced size must be what the data inflates to.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflate = new DeflaterOutputStream(bytes)) {
			deflate.write(new byte[5]);
		}
		RegistryFriendlyByteBuf lying = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.INSTANCE);
		// Five zero bytes are deflated but 10 are announced, so decoding must fail rather than
		// return short data.
		lying.writeVarInt(10);
		lying.writeByteArray(bytes.toByteArray());
		assertThrows(IllegalArgumentException.class, () -> RouletteNetwork.SPIN_CODEC.decode(lying));
	}
}
