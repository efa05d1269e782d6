/*
 * Checks that the three config files are read from the given folder, rewritten with commented
 * defaults, and that the user's values change play. trigger_y is lowered to 960; the out-of-range
 * cooldown and the string given for teleport_entities fall back to defaults, which the return
 * timing shows, and the meter and notices, turned off, draw nothing.
 */
package com.syvinex.lunartransit;

import static host.SinglePlayer.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.SinglePlayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
	@Test
	void filesAreWrittenWithDefaultsAndTheUsersValuesChangeTheGame(@TempDir Path config) throws Exception {
		Files.writeString(config.resolve("lunar-transit-server.toml"),
			"cooldown_ticks = 0\nteleport_entities = \"yes\"\n[overworld_to_moon]\ntrigger_y = 960\n");
		Files.writeString(config.resolve("lunar-transit-atmosphere-client.toml"), "pressure_messages = false\n");
		Files.writeString(config.resolve("lunar-transit-client.toml"), "ascent_meter = false\n");
		MinecraftServer server = SinglePlayer.start(config);
		String written = Files.readString(config.resolve("lunar-transit-server.toml"));
		assertTrue(written.contains("#Moon arrival Y. X and Z are preserved without dimension scaling.\n\tarrival_y = 600.0"), written);
		assertTrue(Files.readString(config.resolve("lunar-transit-atmosphere-client.toml")).contains("#Darken the Overworld sky"));
		assertTrue(Files.readString(config.resolve("lunar-transit-client.toml")).contains("horizontal_offset = 0"));

		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		// Starting at 955 with a climb of 5, one tick reaches 960, the configured trigger.
		ServerPlayer player = spawn(new ServerPlayer(overworld, true), 0, 955, 0, 5);
		Minecraft.getInstance().join(player);
		server.tickServer();
		// trigger_y 960 is read; the wrong type and the out-of-range cooldown fall back to their defaults.
		assertSame(server.getLevel(LunarTransit.MOON), player.level());
		assertEquals(List.of(), Minecraft.getInstance().renderFrame(427, 240).texts);
		player.setPos(0, 1000, 0);
		// Arrival was tick 1; these 99 ticks keep the player on the Moon and tick 101 returns it,
		// the default cooldown rather than 0.
		for (int i = 0; i < 99; i++) server.tickServer();
		assertSame(server.getLevel(LunarTransit.MOON), player.level());
		server.tickServer();
		assertSame(overworld, player.level());
		// Nor are the notices shown: the meter and notices are off.
		player.setPos(0, 690, 0);
		player.setDeltaMovement(0, 5, 0);
		for (int i = 0; i < 5; i++) {
			server.tickServer();
			Minecraft.getInstance().tick();
			assertEquals(List.of(), Minecraft.getInstance().renderFrame(427, 240).texts);
		}
	}
}
