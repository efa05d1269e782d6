/*
 * Carries one player's ascent HUD state from server to client, and decides on the client whether
 * the bar shows and how full it is. The codec writes the dimension, the visibility flag and five
 * doubles in one fixed order that decode must read back identically. register adds the payload as
 * an optional client-bound channel and hands each incoming packet to the consumer installed by
 * setReceiver.
 */
package com.syvinex.lunartransit;

import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Ascent HUD state sent from the server to the client.
 */
public record AscentPayload(
	ResourceLocation dimension,
	boolean visible,
	double altitude,
	double startY,
	double triggerY,
	double slowdownY,
	double ascentSpeed
) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<AscentPayload> TYPE =
		new CustomPacketPayload.Type<>(ResourceLocation.parse("lunar_transit:ascent"));

	/**
	 * The field order in encode and decode must stay identical, or every value after the first
	 * mismatch is read into the wrong field.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, AscentPayload> CODEC = new StreamCodec<>() {
		@Override
		public AscentPayload decode(RegistryFriendlyByteBuf buf) {
			return new AscentPayload(
				buf.readResourceLocation(),
				buf.readBoolean(),
				buf.readDouble(),
				buf.readDouble(),
				buf.readDouble(),
				buf.readDouble(),
				buf.readDouble()
			);
		}

		@Override
		public void encode(RegistryFriendlyByteBuf buf, AscentPayload payload) {
			buf.writeResourceLocation(payload.dimension);
			buf.writeBoolean(payload.visible);
			buf.writeDouble(payload.altitude);
			buf.writeDouble(payload.startY);
			buf.writeDouble(payload.triggerY);
			buf.writeDouble(payload.slowdownY);
			buf.writeDouble(payload.ascentSpeed);
		}
	};

	// Ignores received packets until a handler is set.
	private static Consumer<AscentPayload> receiver = ignored -> {};

	public static void setReceiver(Consumer<AscentPayload> handler) {
		receiver = handler;
	}

	static void register(RegisterPayloadHandlersEvent event) {
		// optional() lets clients without the channel connect, which is why AscentSync checks
		// hasChannel. receiver is read when each packet arrives, so a later setReceiver takes
		// effect at once.
		event.registrar("1").optional().playToClient(TYPE, CODEC, (payload, context) -> receiver.accept(payload));
	}

	@Override
	public CustomPacketPayload.Type<AscentPayload> type() {
		return TYPE;
	}

	/**
	 * A NaN altitude fails here, and the altitude must be strictly above startY, so at or below
	 * the start height the HUD hides.
	 */
	public boolean valid() {
		return visible && Double.isFinite(altitude)
			&& Double.isFinite(startY) && Double.isFinite(triggerY) && triggerY > startY
			&& altitude > startY;
	}

	/**
	 * Fraction of the climb from startY to triggerY, clamped to 0..1: start 200, trigger 300 and
	 * altitude 250 give 0.5; altitude 350 gives 1.0.
	 */
	public double progress() {
		return valid() ? Math.clamp((altitude - startY) / (triggerY - startY), 0.0, 1.0) : 0.0;
	}
}
