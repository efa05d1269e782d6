// Stand-in for NeoForge's PayloadRegistrar: keeps each payload type's codec and client handler, for the connection to use.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
	private static final Map<CustomPacketPayload.Type<?>, Registration<?>> REGISTERED = new HashMap<>();

	public record Registration<T extends CustomPacketPayload>(StreamCodec<RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		/** Encodes the payload, decodes a copy and hands the copy to the client's handler. */
		@SuppressWarnings("unchecked")
		public T deliver(CustomPacketPayload payload, RegistryFriendlyByteBuf buf) {
			codec.encode(buf, (T) payload);
			T copy = codec.decode(buf);
			handler.handle(copy, new IPayloadContext() {});
			return copy;
		}
	}

	public static Registration<?> get(CustomPacketPayload.Type<?> type) {
		return REGISTERED.get(type);
	}

	public PayloadRegistrar optional() {
		return this;
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
			StreamCodec<RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		REGISTERED.put(type, new Registration<>(codec, handler));
		return this;
	}
}
