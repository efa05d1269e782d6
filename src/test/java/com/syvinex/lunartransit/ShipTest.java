/*
 * Tests ship travel with sable and aeroportals both loaded: a linked group crossing with everyone
 * in and on it and held still on arrival, groups that stay when one member cannot go, a rider on
 * deck whose arrival sets the ship's height, and the ascent limit applied to ships. ship builds an
 * 8 by 10 by 8 sub-level at the given X and Y with an upward velocity set through that level's
 * physics pipeline.
 */
package com.syvinex.lunartransit;

import static host.SinglePlayer.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import host.SinglePlayer;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShipTest extends InWorld {
	@TempDir
	static Path config;

	@BeforeAll
	static void load() {
		SinglePlayer.start(config, "sable", "aeroportals");
	}

	ServerSubLevel ship(ServerLevel level, double x, double y, double climb) {
		ServerSubLevel ship = new ServerSubLevel(level, new Vector3d(x, y, 0), new Vector3d(8, 10, 8));
		pipeline(level).addLinearAndAngularVelocity(ship, new Vector3d(0, climb, 0), new Vector3d());
		return ship;
	}

	PhysicsPipeline pipeline(ServerLevel level) {
		return SubLevelPhysicsSystem.require(level).getPipeline();
	}

	@Test
	void linkedShipTravelsWithEveryoneAboardAndIsHeldOnArrival() {
		// At Y 990 and rising 200 blocks per second, one tick takes both parts past the trigger.
		ServerSubLevel part = ship(overworld, 0, 990, 200);
		ServerSubLevel other = ship(overworld, 10, 990, 200);
		part.link(other);
		ServerPlayer inside = spawn(new ServerPlayer(overworld, false), 0.5, 989, 0.5, 0);
		part.inside.add(inside);
		Entity deck = spawn(new LivingEntity(overworld), 12.5, 995, 0.5, 0);
		other.aboard.add(deck);
		server.tickServer();
		assertEquals(List.of(moon, moon), List.of(part.getLevel(), other.getLevel()));
		assertEquals(List.of(600.0, 600.0), List.of(part.logicalPose().position().y, other.logicalPose().position().y));
		// The partner keeps its 10-block X offset from the first part.
		assertEquals(10, other.logicalPose().position().x);
		assertSame(moon, inside.level());
		// The player started one block below the ship's 990 and is still one below 600; the deck
		// mob keeps its 5 above.
		assertEquals(599, inside.getY());
		assertSame(moon, deck.level());
		assertEquals(605, deck.getY());
		assertEquals(List.of("Arrived in Moon orbit | Ship stabilizing"), inside.actionBar);
		// Held still for 100 ticks, whatever pushes it.
		for (int i = 0; i < 99; i++) {
			pipeline(moon).addLinearAndAngularVelocity(part, new Vector3d(0, 100, 0), new Vector3d());
			server.tickServer();
		}
		assertEquals(600, part.logicalPose().position().y);
		// Arrival was tick 1 and the loop ran ticks 2 to 100; after tick 101 the hold is over, so
		// a push of 100 blocks per second moves it 5 in one twentieth of a second.
		server.tickServer();
		pipeline(moon).addLinearAndAngularVelocity(part, new Vector3d(0, 100, 0), new Vector3d());
		server.tickServer();
		assertEquals(605, part.logicalPose().position().y);
	}

	@Test
	void groupStaysWhenAMemberIsHeldOrWouldLandOutsideTheBorder() {
		// The partner at X 60 lies outside a border 100 wide around the origin, so the whole
		// linked pair stays.
		moon.getWorldBorder().setSize(100);
		ServerSubLevel near = ship(overworld, 0, 1001, 0);
		near.link(ship(overworld, 60, 1001, 0));
		// This one travels down to the Overworld and is held there.
		ServerSubLevel held = ship(moon, 0, 1001, 0);
		server.tickServer();
		assertSame(overworld, near.getLevel());
		assertSame(overworld, held.getLevel());
		// Linked to the ship that is being held, the climber is expected to stay too.
		ServerSubLevel climber = ship(moon, 20, 1001, 0);
		climber.link(held);
		server.tickServer();
		assertSame(moon, climber.getLevel());
	}

	@Test
	void riderOnDeckAtTheTriggerLiftsTheShipSoThatTheRiderArrivesAtArrivalY() {
		// The rider's 1000.5 is past the trigger though the ship at 995 is not; the rider lands at
		// 600 and the ship 5.5 lower at 594.5.
		ServerSubLevel ship = ship(overworld, 0, 995, 0);
		ServerPlayer rider = spawn(new ServerPlayer(overworld, false), 0.5, 1000.5, 0.5, 0);
		ship.aboard.add(rider);
		server.tickServer();
		assertSame(moon, rider.level());
		assertEquals(600, rider.getY());
		assertEquals(594.5, ship.logicalPose().position().y);
	}

	@Test
	void shipLimitTakesOffOnlyTheExcessUpwardSpeedOfTheGroup() {
		TransitConfig.LIMIT_ASCENT.set(true);
		// Rising 200 with 30 sideways; the sideways part is expected to survive the cap.
		ServerSubLevel fast = ship(overworld, 0, 840, 200);
		pipeline(overworld).addLinearAndAngularVelocity(fast, new Vector3d(30, 0, 0), new Vector3d());
		ServerSubLevel linked = ship(overworld, 0, 500, 300);
		fast.link(linked);
		ServerSubLevel slow = ship(overworld, 20, 845, 50);
		ServerSubLevel low = ship(overworld, 40, 500, 200);
		// Both linked ships end at 100 upward; slow is under the cap and low is below the start Y,
		// so both keep their speed.
		server.tickServer();
		assertEquals(new Vector3d(30, 100, 0), pipeline(overworld).getLinearVelocity(fast, new Vector3d()));
		assertEquals(100, linked.latestLinearVelocity.y);
		assertEquals(List.of(50.0, 200.0), List.of(slow, low).stream().map(s -> s.latestLinearVelocity.y).toList());
	}
}
