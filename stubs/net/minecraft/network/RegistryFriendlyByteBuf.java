// Stand-in for Minecraft's packet buffer: bytes written in order and read back in the same order.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.resources.ResourceLocation;

public class RegistryFriendlyByteBuf {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);
	private DataInputStream in;

	private interface Io<T> {
		T run() throws IOException;
	}

	private static <T> T io(Io<T> action) {
		try {
			return action.run();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private DataInputStream in() {
		if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		return in;
	}

	public void writeBoolean(boolean value) {
		io(() -> { out.writeBoolean(value); return null; });
	}

	public void writeDouble(double value) {
		io(() -> { out.writeDouble(value); return null; });
	}

	public void writeResourceLocation(ResourceLocation id) {
		io(() -> { out.writeUTF(id.toString()); return null; });
	}

	public boolean readBoolean() {
		return io(() -> in().readBoolean());
	}

	public double readDouble() {
		return io(() -> in().readDouble());
	}

	public ResourceLocation readResourceLocation() {
		return ResourceLocation.parse(io(() -> in().readUTF()));
	}
}
