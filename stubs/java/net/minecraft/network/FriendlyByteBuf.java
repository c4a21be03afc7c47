// Stand-in for Minecraft's FriendlyByteBuf: wraps a netty buffer with the encodings Minecraft's protocol uses.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FriendlyByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public FriendlyByteBuf writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			source.writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		source.writeByte(value);
		return this;
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
			byte next = source.readByte();
			value |= (next & 0x7F) << shift;
			if ((next & 0x80) == 0) return value;
		}
	}

	public FriendlyByteBuf writeUUID(UUID id) {
		source.writeLong(id.getMostSignificantBits());
		source.writeLong(id.getLeastSignificantBits());
		return this;
	}

	public UUID readUUID() { return new UUID(source.readLong(), source.readLong()); }

	public FriendlyByteBuf writeByteArray(byte[] bytes) {
		writeVarInt(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	public byte[] readByteArray(int maxLength) {
		int length = readVarInt();
		// An oversized or negative length throws IllegalArgumentException here, where Minecraft
		// throws netty's DecoderException.
		if (length < 0 || length > maxLength) throw new IllegalArgumentException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
		byte[] bytes = new byte[length];
		source.readBytes(bytes);
		return bytes;
	}

	public FriendlyByteBuf writeUtf(String text, int maxLength) {
		// Only the character count is checked here; Minecraft also rejects text whose UTF-8 bytes
		// exceed three times maxLength, and throws netty's EncoderException rather than
		// IllegalArgumentException.
		if (text.length() > maxLength) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
		return writeByteArray(text.getBytes(StandardCharsets.UTF_8));
	}

	public String readUtf(int maxLength) {
		String text = new String(readByteArray(maxLength * 3), StandardCharsets.UTF_8);
		if (text.length() > maxLength) throw new IllegalArgumentException("The received string is longer than allowed " + maxLength);
		return text;
	}

	public FriendlyByteBuf writeDouble(double value) { source.writeDouble(value); return this; }
	public double readDouble() { return source.readDouble(); }
	public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }
	public boolean readBoolean() { return source.readBoolean(); }
	public int readableBytes() { return source.readableBytes(); }
	public FriendlyByteBuf readBytes(byte[] target) { source.readBytes(target); return this; }
	public boolean isReadable() { return source.isReadable(); }
	public boolean release() { return source.release(); }
}
