/*
 * Mod entry point that links the Overworld and the ad_astra moon by height: anything rising past a
 * configured trigger y in one is moved to a configured arrival y in the other, keeping x and z.
 * Each server tick runs the HUD sync, prunes expired cooldowns, lets the ship access move ships,
 * then walks a snapshot of entities in routed levels and transfers the root vehicle of any above
 * the trigger that no ship claims. UUID cooldowns, set on departure and again on arrival, stop
 * travelers bouncing straight back. All per-server state is cleared on ServerStoppedEvent.
 */
package com.syvinex.lunartransit;

import com.syvinex.lunartransit.client.AscentHud;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

@Mod("lunar_transit")
public final class LunarTransit {

	public static final Logger LOGGER = LogUtils.getLogger();
	public static final ResourceKey<Level> MOON =
		ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("ad_astra:moon"));

	/**
	 * Entity or ship UUID mapped to the tick at which its cooldown ends; a cooldown is active
	 * while its expiry is greater than now.
	 */
	private final Map<UUID, Long> cooldowns = new HashMap<>();
	/**
	 * Destinations already warned about, so a missing dimension is logged once per server run.
	 */
	private final Set<ResourceKey<Level>> warnedMissing = new HashSet<>();
	private final ShipAccess ships;
	final TransitEffects effects = new TransitEffects();
	private final AscentSync ascent = new AscentSync();

	public LunarTransit(IEventBus modBus, ModContainer container) {
		container.registerConfig(ModConfig.Type.SERVER, TransitConfig.SPEC, "lunar-transit-server.toml");
		modBus.addListener(AscentPayload::register);
		if (FMLEnvironment.dist == Dist.CLIENT) {
			AscentHud.initialize(modBus, container);
		}
		// Ship support is chosen once here: Sable gives AeronauticsAccess, aeroportals further
		// enables whole-ship moves, and otherwise NONE is used.
		this.ships = ModList.get().isLoaded("sable")
			? new AeronauticsAccess(this, ModList.get().isLoaded("aeroportals"))
			: ShipAccess.NONE;
		new AscentLimiter(this, this.ships);
		NeoForge.EVENT_BUS.addListener(this::tick);
		NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> {
			this.cooldowns.clear();
			this.warnedMissing.clear();
			this.effects.clear();
			this.ascent.clear();
		});
	}

	/**
	 * triggerY is the height in the source level that starts a trip; arrivalY is the landing
	 * height in the destination.
	 */
	public record Route(ServerLevel destination, double triggerY, double arrivalY) {
	}

	/**
	 * Returns null for any other dimension or when the destination level is absent, and every
	 * caller treats null as no transit.
	 */
	public Route route(ServerLevel source) {
		ResourceKey<Level> target;
		double trigger;
		double arrival;
		if (source.dimension().equals(Level.OVERWORLD)) {
			target = MOON;
			trigger = TransitConfig.OVERWORLD_TRIGGER.get();
			arrival = TransitConfig.MOON_ARRIVAL.get();
		} else {
			if (!source.dimension().equals(MOON)) {
				return null;
			}
			target = Level.OVERWORLD;
			trigger = TransitConfig.MOON_TRIGGER.get();
			arrival = TransitConfig.OVERWORLD_ARRIVAL.get();
		}
		ServerLevel destination = source.getServer().getLevel(target);
		if (destination == null) {
			if (this.warnedMissing.add(target)) {
				LOGGER
					.warn(
						"Lunar Transit destination {} is missing; leaving travelers in their current dimension.",
						target.location()
					);
			}
			return null;
		}
		return new Route(destination, trigger, arrival);
	}

	private void tick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		// The HUD sync runs before the ENABLED check, so when transit is off it still sends
		// payloads that hide the HUD.
		this.ascent.tick(server, this, this.ships);
		if (!TransitConfig.ENABLED.get()) {
			return;
		}
		long now = server.getTickCount();
		// onCooldown already ignores expired entries, so this pruning only keeps the map from
		// growing.
		if (now % 200L == 0L) {
			this.cooldowns.values().removeIf(expiry -> expiry <= now);
		}
		ArrayList<ServerLevel> levels = new ArrayList<>();
		// Entities are copied into a list first, so transfers during the loop do not alter the
		// collection being walked.
		ArrayList<Entity> entities = new ArrayList<>();
		for (ServerLevel level : server.getAllLevels()) {
			if (this.route(level) != null) {
				levels.add(level);
				if (TransitConfig.ENTITIES.get()) {
					level.getAllEntities().forEach(entities::add);
				}
			}
		}
		if (TransitConfig.SHIPS.get()) {
			// Ships move before the entity loop, so anything carried this tick is already on
			// cooldown or removed when the loop reaches it.
			this.ships.tick(levels, now);
		}
		for (Entity entity : entities) {
			// Earlier transfers in this tick may already have removed this entity.
			if (!entity.isRemoved() && entity.level() instanceof ServerLevel source && !this.onCooldown(entity.getUUID(), now)) {
				Route route = this.route(source);
				if (route != null && Double.isFinite(entity.getY()) && !this.ships.handleEntity(entity, route, now)) {
					if (entity.getY() >= route.triggerY()) {
						Entity root = entity.getRootVehicle();
						if (!this.onCooldown(root.getUUID(), now)) {
							// The root shifts by the gap between the triggering entity and the
							// arrival height: a player at 320 in a boat at 319.5 with arrival 80
							// puts the boat at 79.5.
							Vec3 target = root.position().add(0.0, route.arrivalY() - entity.getY(), 0.0);
							this.transferEntity(root, route.destination(), target, now, false);
						}
					}
				}
			}
		}
	}

	public boolean onCooldown(UUID id, long now) {
		// A missing ID defaults to Long.MIN_VALUE, which is never greater than now.
		return this.cooldowns.getOrDefault(id, Long.MIN_VALUE) > now;
	}

	public void mark(UUID id, long now) {
		// A COOLDOWN of 0 gives expiry == now, which onCooldown already treats as expired.
		this.cooldowns.put(id, now + TransitConfig.COOLDOWN.get());
	}

	/**
	 * Moves root and all its passengers as one unit, keeping each member's offset, velocity and
	 * rotation. It returns false, marking nobody, when any member refuses the dimension change or
	 * the target is not finite or lies outside the border. aboard=true sends the move through
	 * ShipAccess.allowTransfer and skips the effects.
	 */
	public boolean transferEntity(Entity root, ServerLevel destination, Vec3 target, long now, boolean aboard) {
		if (!(root.level() instanceof ServerLevel source) || root.isRemoved()) {
			return false;
		}
		List<Entity> members = root.getSelfAndPassengers().toList();
		if (members.stream().anyMatch(entity -> !entity.canChangeDimensions(source, destination))) {
			return false;
		}
		if (!Double.isFinite(target.x) || !Double.isFinite(target.y) || !Double.isFinite(target.z)) {
			return false;
		}
		if (!destination.getWorldBorder().isWithinBounds(BlockPos.containing(target))) {
			return false;
		}
		Vec3 departure = root.position();
		List<UUID> players = members.stream()
			.filter(entity -> entity instanceof ServerPlayer)
			.map(Entity::getUUID)
			.toList();
		// Each member moves by the root's offset, so the stack keeps its layout.
		Vec3 translation = target.subtract(root.position());
		Map<UUID, EntityState> states = new HashMap<>();
		for (Entity entity : members) {
			states.put(
				entity.getUUID(),
				new EntityState(
					entity.position().add(translation),
					entity.getDeltaMovement(),
					entity.getYRot(),
					entity.getXRot()
				)
			);
			this.mark(entity.getUUID(), now);
		}
		// Load the destination chunk and keep it ticketed for the arriving entities.
		destination.getChunk(BlockPos.containing(target));
		destination.getChunkSource()
			.addRegionTicket(TicketType.PORTAL, new ChunkPos(BlockPos.containing(target)), 3, BlockPos.containing(target));
		DimensionTransition transition = new DimensionTransition(
			destination,
			target,
			root.getDeltaMovement(),
			root.getYRot(),
			root.getXRot(),
			entity -> {
				// An entity found in states gets its saved position, velocity and rotation back,
				// with fall distance reset. Any entity reaching this callback is marked again, so
				// its cooldown also covers the destination side.
				EntityState state = states.get(entity.getUUID());
				if (state != null) {
					entity.moveTo(state.position.x, state.position.y, state.position.z, state.yaw, state.pitch);
					entity.setDeltaMovement(state.velocity);
					entity.fallDistance = 0.0F;
					entity.hurtMarked = true;
				}
				this.mark(entity.getUUID(), now);
			}
		);
		Entity moved = aboard
			? this.ships.allowTransfer(root, () -> root.changeDimension(transition))
			: root.changeDimension(transition);
		// changeDimension can return null, and success also requires the result to be in the
		// destination level.
		boolean success = moved != null && moved.level() == destination;
		if (success && !aboard) {
			this.effects.completed(source, destination, departure, target, players, false);
		}
		return success;
	}

	private record EntityState(Vec3 position, Vec3 velocity, float yaw, float pitch) {
	}
}
