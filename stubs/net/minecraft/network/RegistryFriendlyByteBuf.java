// Stand-in for Minecraft's packet buffer: bytes written in order and read back in the same order.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;

public class RegistryFriendlyByteBuf {
	private final ByteBuffer bytes = ByteBuffer.allocate(32 * 1024);
	private int read;

	public void writeBoolean(boolean value) {
		bytes.put((byte) (value ? 1 : 0));
	}

	public void writeDouble(double value) {
		bytes.putDouble(value);
	}

	/**
	 * Prefixes a two-byte length, where Minecraft writes a VarInt length.
	 */
	public void writeResourceLocation(ResourceLocation id) {
		byte[] text = id.toString().getBytes(StandardCharsets.UTF_8);
		bytes.putShort((short) text.length).put(text);
	}

	public boolean readBoolean() {
		return bytes.get(read++) != 0;
	}

	public double readDouble() {
		read += 8;
		return bytes.getDouble(read - 8);
	}

	public ResourceLocation readResourceLocation() {
		int length = bytes.getShort(read);
		read += 2 + length;
		return ResourceLocation.parse(new String(bytes.array(), read - length, length, StandardCharsets.UTF_8));
	}
}
