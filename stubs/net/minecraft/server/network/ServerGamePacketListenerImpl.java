// Stand-in for a player's connection: a payload goes through its registered codec to the integrated client's handler.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ServerGamePacketListenerImpl {
	private final boolean hasMod;
	/** The payloads the client received, as decoded there. */
	public final List<CustomPacketPayload> received = new ArrayList<>();

	public ServerGamePacketListenerImpl(boolean hasMod) {
		this.hasMod = hasMod;
	}

	public boolean hasChannel(CustomPacketPayload.Type<?> type) {
		return hasMod && PayloadRegistrar.get(type) != null;
	}

	public void send(CustomPacketPayload payload) {
		PayloadRegistrar.Registration<?> channel = hasChannel(payload.type()) ? PayloadRegistrar.get(payload.type()) : null;
		if (channel != null) received.add(channel.deliver(payload, new RegistryFriendlyByteBuf()));
	}
}
