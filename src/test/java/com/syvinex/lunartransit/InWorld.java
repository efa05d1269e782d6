package com.syvinex.lunartransit;

import host.SinglePlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * A new world for each test; each test class loads the mod once, through the example's start.
 */
abstract class InWorld {
	MinecraftServer server;
	ServerLevel overworld;
	ServerLevel moon;

	@BeforeEach
	void world() {
		server = SinglePlayer.world();
		overworld = server.getLevel(Level.OVERWORLD);
		moon = server.getLevel(LunarTransit.MOON);
	}

	@AfterEach
	void stop() {
		server.stopServer();
		TransitConfig.LIMIT_ASCENT.set(false);
	}

	/** How often the text was logged while the action ran. */
	static int logged(String text, Runnable action) {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			action.run();
		} finally {
			System.setErr(err);
		}
		return log.toString().split(text, -1).length - 1;
	}
}
