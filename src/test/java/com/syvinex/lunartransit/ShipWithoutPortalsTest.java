/*
 * Checks that with sable loaded but not aeroportals, a ship above the trigger height does not
 * travel: over three ticks the warning naming AeroPortals is logged once, and the ship, the player
 * inside it and the mob on its deck all stay in the Overworld.
 */
package com.syvinex.lunartransit;

import static host.SinglePlayer.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import host.SinglePlayer;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShipWithoutPortalsTest extends InWorld {
	@TempDir
	static Path config;

	@BeforeAll
	static void load() {
		SinglePlayer.start(config, "sable");
	}

	@Test
	void sableAloneWarnsOnceAndEveryoneStaysWithTheShip() {
		// Made with no velocity; its Y of 1001 is already past the trigger.
		ServerSubLevel ship = new ServerSubLevel(overworld, new Vector3d(0, 1001, 0), new Vector3d(8, 10, 8));
		Entity inside = spawn(new ServerPlayer(overworld, false), 0.5, 1000, 0.5, 0);
		ship.inside.add(inside);
		Entity deck = spawn(new LivingEntity(overworld), 2.5, 1006, 0.5, 0);
		ship.aboard.add(deck);
		// logged counts the text in standard error while the ticks run, so one over three ticks
		// means the warning is not repeated.
		assertEquals(1, logged("Install AeroPortals", () -> {
			for (int i = 0; i < 3; i++) server.tickServer();
		}));
		for (Object stayed : List.of(ship.getLevel(), inside.level(), deck.level())) assertSame(overworld, stayed);
	}
}
