/*
 * Each server tick builds an ascent payload for every player whose client has the channel, and
 * sends it while visible, when visibility changes, or every 20 ticks while hidden. The visible map
 * keeps the last state sent to each player so a change can be spotted; it is pruned every 200
 * ticks and emptied on server stop.
 */
package com.syvinex.lunartransit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

final class AscentSync {

	private final Map<UUID, Boolean> visible = new HashMap<>();

	void tick(MinecraftServer server, LunarTransit transit, ShipAccess ships) {
		if (server.getTickCount() % 200 == 0) {
			// Drop entries for players who are no longer online.
			this.visible.keySet().removeIf(id -> server.getPlayerList().getPlayer(id) == null);
		}
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (!player.connection.hasChannel(AscentPayload.TYPE)) {
				// Clients without this mod cannot receive the payload.
				continue;
			}
			LunarTransit.Route route = TransitConfig.ENABLED.get() && !player.isSpectator()
				? transit.route(player.serverLevel()) : null;
			// Without a route the altitude is 0 and the payload is not visible; with one it may be
			// NaN from ShipAccess, which makes valid() false.
			double y = route == null ? 0.0 : ships.ascentAltitude(player);
			AscentPayload packet = new AscentPayload(
				player.level().dimension().location(),
				route != null && TransitConfig.ASCENT_HUD.get(),
				y,
				TransitConfig.ASCENT_START.get(),
				route == null ? 0.0 : route.triggerY(),
				TransitConfig.SLOWDOWN_START.get(),
				route != null && Double.isFinite(y) && TransitConfig.LIMIT_ASCENT.get()
					? TransitConfig.ASCENT_SPEED.get() : 0.0
			);
			boolean show = packet.valid();
			Boolean previous = this.visible.put(player.getUUID(), show);
			// Show updates immediately; keep progress fresh but avoid spamming when hidden.
			if (previous == null || previous != show || show || server.getTickCount() % 20 == 0) {
				player.connection.send(packet);
			}
		}
	}

	void clear() {
		this.visible.clear();
	}
}
