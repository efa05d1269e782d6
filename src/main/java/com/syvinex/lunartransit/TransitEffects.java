/*
 * Plays departure and arrival bursts of particles and sound, limited by a per-tick budget shared
 * by all travel through this instance, and can send players an arrival message. completed plays
 * one departure burst at the source. It then plays an arrival burst at each traveling player now
 * in the destination, or one at the arrival point if no such player exists.
 */
package com.syvinex.lunartransit;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

final class TransitEffects {
	/**
	 * Starting at Long.MIN_VALUE makes the first burst reset the counter.
	 */
	private long budgetTick = Long.MIN_VALUE;
	private int bursts;

	void completed(ServerLevel source, ServerLevel destination, Vec3 departure,
			Vec3 arrival, Collection<UUID> travelers, boolean ship) {
		burst(source, departure, false);
		boolean playerArrived = false;
		for (UUID id : travelers) {
			var player = destination.getServer().getPlayerList().getPlayer(id);
			// Travelers who are offline or not in the destination get neither a burst nor a
			// message.
			if (player == null || player.serverLevel() != destination) continue;
			playerArrived = true;
			burst(destination, player.position(), true);
			if (!TransitConfig.ARRIVAL_MESSAGES.get()) continue;
			String place = destination.dimension().equals(LunarTransit.MOON) ? "Moon orbit" : "Overworld atmosphere";
			String message = "Arrived in " + place + (ship ? " | Ship stabilizing" : "");
			player.displayClientMessage(Component.literal(message).withStyle(ChatFormatting.AQUA), true);
		}
		if (!playerArrived) burst(destination, arrival, true);
	}

	void clear() {
		budgetTick = Long.MIN_VALUE;
		bursts = 0;
	}

	private void burst(ServerLevel level, Vec3 p, boolean arrival) {
		if (!TransitConfig.EFFECT_PARTICLES.get() && !TransitConfig.EFFECT_SOUNDS.get()) return;
		long tick = level.getServer().getTickCount();
		// The counter resets whenever the server tick changes, so bursts from every dimension in
		// one tick draw on the same budget; with a budget of 8, the ninth burst in a tick is
		// skipped.
		if (budgetTick != tick) {
			budgetTick = tick;
			bursts = 0;
		}
		// A burst is counted even when only sounds are enabled.
		if (bursts >= TransitConfig.EFFECT_BUDGET.get()) return;
		bursts++;
		if (TransitConfig.EFFECT_PARTICLES.get()) {
			var particle = arrival ? ParticleTypes.END_ROD : ParticleTypes.REVERSE_PORTAL;
			int count = TransitConfig.EFFECT_RING_POINTS.get();
			for (int i = 0; i < count; i++) {
				// Spreads the points evenly on a circle of radius 1.6, 0.7 above the position;
				// with 16 points each step is 22.5 degrees.
				double angle = 2 * Math.PI * i / count;
				level.sendParticles(particle, p.x + 1.6 * Math.cos(angle), p.y + 0.7,
						p.z + 1.6 * Math.sin(angle), 1, 0.02, 0.08, 0.02, 0.01);
			}
			level.sendParticles(particle, p.x, p.y + 1, p.z, 12, 0.5, 0.8, 0.5, 0.05);
		}
		if (TransitConfig.EFFECT_SOUNDS.get()) level.playSound(null, p.x, p.y + 1, p.z,
				arrival ? SoundEvents.AMETHYST_BLOCK_CHIME : SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS,
				0.55F, arrival ? 1.2F : 0.7F);
	}
}
