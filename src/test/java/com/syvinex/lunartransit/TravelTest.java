/*
 * Tests entity travel without ships: a boat and its rider crossing to the Moon and coming back
 * after the cooldown, the cases where nothing moves, the missing-Moon warning and the switches,
 * the arrival effects and message, the per-tick effect budget and the ascent limit. The mod is
 * loaded once with default config; InWorld makes a new world per test, and EFFECT_BUDGET goes back
 * to 8 and LIMIT_ASCENT to false after each.
 */
package com.syvinex.lunartransit;

import static host.SinglePlayer.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import host.SinglePlayer;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TravelTest extends InWorld {
	@TempDir
	static Path config;

	@BeforeAll
	static void load() {
		SinglePlayer.start(config);
	}

	@AfterEach
	void reset() {
		TransitConfig.EFFECT_BUDGET.set(8);
	}

	@Test
	void climberArrivesOnTheMoonWithItsRiderAndComesBackAfterTheCooldown() {
		Entity boat = spawn(new VehicleEntity(overworld), 10.5, 999, -20.5, 2);
		// A yaw of 90, checked after arrival to show rotation is carried over.
		boat.moveTo(10.5, 999, -20.5, 90, 10);
		Entity mob = spawn(new LivingEntity(overworld), 10.5, 999.5, -20.5, 0);
		mob.startRiding(boat);
		server.tickServer();
		assertSame(moon, boat.level());
		assertSame(moon, mob.level());
		assertSame(boat, mob.getVehicle());
		assertEquals("(10.50, 600.00, -20.50)", boat.position().toString());
		// The rider keeps its half block above the boat; the boat's upward motion of 2 is carried
		// over too.
		assertEquals(600.5, mob.getY());
		assertEquals(2, boat.getDeltaMovement().y);
		assertEquals(90, boat.getYRot());
		boat.setDeltaMovement(0, 0, 0);
		// Position minus itself is zero, so this moves the stopped boat 400 up, to 1000 on the
		// Moon.
		boat.move(boat.position().subtract(boat.position()).add(0, 400, 0));
		while (server.getTickCount() < 100) {
			server.tickServer();
			assertSame(moon, boat.level());
		}
		// Tick 101 is the first after the cooldown, and the rider lands half a block above the
		// boat again.
		server.tickServer();
		assertSame(overworld, boat.level());
		assertEquals(600.5, mob.getY());
	}

	@Test
	void nothingMovesWhenAMemberRefusesTheTargetIsNotFiniteOrOutsideTheBorder() {
		// The border is 1000 wide, so its edge is at X 500: 500.5 lies outside and 498.5 inside.
		moon.getWorldBorder().setSize(1000);
		Entity boat = spawn(new VehicleEntity(overworld), 0, 1000, 0, 0);
		spawn(new LivingEntity(overworld) {
			@Override
			public boolean canChangeDimensions(Level from, Level to) {
				return false;
			}
		}, 0, 1000, 0, 0).startRiding(boat);
		Entity lost = spawn(new LivingEntity(overworld), Double.NaN, 1000, 0, 0);
		Entity far = spawn(new LivingEntity(overworld), 500.5, 1000, 0, 0);
		Entity near = spawn(new LivingEntity(overworld), 498.5, 1000, 0, 0);
		server.tickServer();
		for (Entity stayed : List.of(boat, lost, far)) assertSame(overworld, stayed.level());
		assertSame(moon, near.level());
	}

	@Test
	void missingMoonIsWarnedOnceAndSwitchesStopTravel() {
		// A second server with only the Overworld, so the Moon lookup fails on every tick.
		MinecraftServer alone = new MinecraftServer();
		ServerLevel only = new ServerLevel(alone, Level.OVERWORLD);
		Entity climber = spawn(new LivingEntity(only), 0, 1000, 0, 0);
		assertEquals(1, logged("destination ad_astra:moon is missing", () -> {
			for (int i = 0; i < 3; i++) alone.tickServer();
		}));
		assertSame(only, climber.level());
		// Each switch is turned off alone and back on before the next; the world used is
		// InWorld's, not the lone server.
		for (var toggle : List.of(TransitConfig.ENABLED, TransitConfig.ENTITIES)) {
			toggle.set(false);
			Entity stays = spawn(new LivingEntity(overworld), 0, 1000, 0, 0);
			server.tickServer();
			assertSame(overworld, stays.level());
			toggle.set(true);
		}
	}

	@Test
	void arrivalShowsRingsSoundsAndTheActionBarMessage() {
		ServerPlayer player = spawn(new ServerPlayer(overworld, false), 5.5, 1000, 5.5, 0);
		spawn(new LivingEntity(overworld), 40.5, 1000, 5.5, 0);
		server.tickServer();
		assertEquals(List.of("Arrived in Moon orbit"), player.actionBar);
		// 17 particle calls per traveller on each side, for two travellers.
		assertEquals(2 * 17, overworld.effects.stream().filter(e -> e.startsWith("particles minecraft:reverse_portal")).count());
		assertEquals(2 * 17, moon.effects.stream().filter(e -> e.startsWith("particles minecraft:end_rod")).count());
		// The player's arrival burst is at the player, the mob's at its arrival point.
		assertEquals(List.of("sound minecraft:block.amethyst_block.chime at (5.5, 601.0, 5.5)",
			"sound minecraft:block.amethyst_block.chime at (40.5, 601.0, 5.5)"), moon.effects.stream().filter(e -> e.startsWith("sound")).toList());
	}

	@Test
	void burstBudgetIsSharedByAllTravelInATick() {
		// A budget of one: the first player gets the burst; the second still travels and gets its
		// message but no effects.
		TransitConfig.EFFECT_BUDGET.set(1);
		spawn(new ServerPlayer(overworld, false), 0, 1000, 0, 0);
		ServerPlayer second = spawn(new ServerPlayer(overworld, false), 9, 1000, 0, 0);
		server.tickServer();
		assertEquals(List.of("Arrived in Moon orbit"), second.actionBar);
		// 18 entries in all: one traveller's particles on both sides plus its departure sound one
		// block above its start.
		assertEquals(18, overworld.effects.size() + moon.effects.size());
		assertEquals(List.of("sound minecraft:entity.enderman.teleport at (0.0, 1001.0, 0.0)"),
			overworld.effects.stream().filter(e -> e.startsWith("sound")).toList());
		// The next tick has a budget of its own.
		spawn(new LivingEntity(overworld), 0, 1000, 0, 0);
		// Effects are not cleared, so the new mob's own burst doubles the total.
		server.tickServer();
		assertEquals(2 * 18, overworld.effects.size() + moon.effects.size());
	}

	@Test
	void ascentLimitSlowsOnlyFastFreeClimbersFromStartY() {
		TransitConfig.LIMIT_ASCENT.set(true);
		// From 840 climbing 10, it moves 5 to 845 and keeps a motion of 5.
		Entity fast = spawn(new LivingEntity(overworld), 0, 840, 0, 10);
		Entity low = spawn(new LivingEntity(overworld), 0, 500, 0, 10);
		Entity slow = spawn(new VehicleEntity(overworld), 0, 900, 0, 2);
		Entity item = spawn(new Entity(overworld), 0, 900, 0, 10);
		server.tickServer();
		assertEquals(845, fast.getY());
		assertEquals(5, fast.getDeltaMovement().y);
		// The entity below the start Y, the vehicle climbing only 2 and the plain Entity all keep
		// their motion.
		assertEquals(List.of(10.0, 2.0, 10.0), List.of(low, slow, item).stream().map(e -> e.getDeltaMovement().y).toList());
	}
}
