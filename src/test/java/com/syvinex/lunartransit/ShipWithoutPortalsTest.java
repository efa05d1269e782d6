package com.syvinex.lunartransit;

import static host.SinglePlayer.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import host.SinglePlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShipWithoutPortalsTest {
	@Test
	void sableAloneWarnsOnceAndEveryoneStaysWithTheShip(@TempDir Path config) {
		MinecraftServer server = SinglePlayer.start(config, "sable");
		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		ServerSubLevel ship = new ServerSubLevel(overworld, new Vector3d(0, 1001, 0), new Vector3d(8, 10, 8));
		Entity inside = spawn(new ServerPlayer(overworld, false), 0.5, 1000, 0.5, 0);
		ship.inside.add(inside);
		Entity deck = spawn(new LivingEntity(overworld), 2.5, 1006, 0.5, 0);
		ship.aboard.add(deck);
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		for (int i = 0; i < 3; i++) server.tickServer();
		System.setErr(err);
		assertEquals(1, log.toString().split("Install AeroPortals", -1).length - 1);
		for (Object stayed : List.of(ship.getLevel(), inside.level(), deck.level())) assertSame(overworld, stayed);
	}
}
