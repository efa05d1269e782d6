/*
 * Tests the client side in a host world: the ascent payloads a modded player receives, the meter
 * and every case that hides it, the client's own ascent cap, the atmosphere notices, and the sky,
 * fog and hum. The mod is loaded once per class; each test gets a new world from InWorld and a
 * player at Y 650 whom the client joins, and disconnects after. step runs one server tick, one
 * client tick and one frame, in that order, and returns the texts drawn.
 */
package com.syvinex.lunartransit;

import static host.SinglePlayer.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferUploader;

import host.SinglePlayer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest extends InWorld {
	@TempDir
	static Path config;
	final Minecraft mc = Minecraft.getInstance();
	ServerPlayer player;

	@BeforeAll
	static void load() {
		// The world start returns is discarded; InWorld builds a new one before each test.
		SinglePlayer.start(config);
	}

	@BeforeEach
	void join() {
		player = spawn(new ServerPlayer(overworld, true), 0.5, 650, 0.5, 0);
		mc.join(player);
	}

	@AfterEach
	void leave() {
		mc.disconnect();
	}

	List<String> step() {
		server.tickServer();
		mc.tick();
		return mc.renderFrame(427, 240).texts;
	}

	@Test
	void payloadsReachModdedClientsEveryTickWhileVisibleAndEvery20TicksWhileHidden() {
		// Built with false, unlike the joined player; the test expects it to receive nothing.
		ServerPlayer vanilla = spawn(new ServerPlayer(overworld, false), 5, 650, 5, 0);
		for (int i = 0; i < 3; i++) step();
		assertEquals(List.of(), vanilla.connection.received);
		assertEquals(3, player.connection.received.size());
		assertEquals(new AscentPayload(ResourceLocation.parse("overworld"), true, 650, 600, 1000, 850, 0), player.connection.received.get(2));
		player.setPos(0.5, 100, 0.5);
		// These thirty steps are server ticks 4 to 33; with the three earlier payloads the
		// expected total is five.
		for (int i = 0; i < 30; i++) step();
		// Sent when it hid at tick 4 and at tick 20.
		assertEquals(5, player.connection.received.size());
	}

	@Test
	void meterShowsTheWayToTheMoonAndBack() {
		// 350 is 1000 minus the player's Y of 650.
		assertEquals(List.of("Moon", "350 blocks to go", "12%", "Y 650 / 1000"), step());
		player.setPos(0.5, 1000, 0.5);
		// At Y 1000 and still climbing, the next tick sends the player to the Moon.
		player.setDeltaMovement(0, 10, 0);
		// The payload of the tick it leaves names the Overworld, so the meter hides for a tick.
		assertEquals(List.of(), step());
		assertSame(moon, player.level());
		assertEquals("Overworld", step().get(0));
	}

	@Test
	void meterHidesWhenStaleInvalidCoveredOrLoggedOut() {
		assertEquals(4, step().size());
		// Moving the clock three seconds ahead makes the last payload old without ticking; it is
		// put back so later frames are not stale too.
		Util.timeSource = () -> System.nanoTime() + 3_000_000_000L;
		assertEquals(List.of(), mc.renderFrame(427, 240).texts);
		Util.timeSource = System::nanoTime;
		// Each hiding case is set alone and undone before the next, so one assertion checks one
		// cause.
		player.setSpectator(true);
		assertEquals(List.of(), mc.renderFrame(427, 240).texts);
		player.setSpectator(false);
		mc.options.hideGui = true;
		assertEquals(List.of(), mc.renderFrame(427, 240).texts);
		mc.options.hideGui = false;
		mc.screen = new Screen();
		assertEquals(List.of(), mc.renderFrame(427, 240).texts);
		mc.screen = null;
		// A width of 129 hides the meter and 130 shows it, even at a height of only 160.
		assertEquals(List.of(), mc.renderFrame(129, 240).texts);
		assertEquals(4, mc.renderFrame(130, 160).texts.size());
		mc.disconnect();
		mc.join(player);
		// After rejoining, no payload has come yet, so nothing is drawn until a tick sends one.
		assertEquals(List.of(), mc.renderFrame(427, 240).texts);
		player.setPos(0.5, 600, 0.5);
		assertEquals(List.of(), step());
	}

	@Test
	void clientCapsItsOwnAscentOnlyFromTheSlowdownY() {
		TransitConfig.LIMIT_ASCENT.set(true);
		// The step first gives the client a payload at Y 845; the following client tick alone then
		// halves the motion from 10 to 5.
		player.setPos(0.5, 845, 0.5);
		step();
		player.setDeltaMovement(0, 10, 0);
		mc.tick();
		assertEquals(5, player.getDeltaMovement().y);
		// At Y 700 the same motion of 10 is left as it is.
		player.setPos(0.5, 700, 0.5);
		step();
		player.setDeltaMovement(0, 10, 0);
		mc.tick();
		assertEquals(10, player.getDeltaMovement().y);
	}

	@Test
	void noticesShowOncePerAscentAndAgainInTheNewDimension() {
		player.setPos(0.5, 690, 0.5);
		// Climbing 5 per tick from 690 passes 1000 within the hundred steps, so the climb resumes
		// on the Moon; repeats of the same notice on following frames are dropped.
		player.setDeltaMovement(0, 5, 0);
		List<String> notices = new ArrayList<>();
		for (int i = 0; i < 100; i++) {
			step().stream().filter(t -> t.startsWith("The air") || t.startsWith("Sound fades"))
				.filter(t -> notices.isEmpty() || !notices.getLast().equals(t)).forEach(notices::add);
		}
		assertEquals(List.of("The air is growing thin", "Sound fades into silence", "The air is growing thin"), notices);
	}

	@Test
	void skyDarkensWithStarsAndHumButNoVeilOnTheMoon() {
		// Forty steps at 4 per tick take the player from 650 to 810.
		player.setDeltaMovement(0, 4, 0);
		for (int i = 0; i < 40; i++) step();
		assertFalse(mc.getSoundManager().playing.isEmpty());
		ViewportEvent.ComputeFogColor fog = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(new Camera(), 1, 1, 1));
		// Fog sent in as white comes back grey: red and blue equal, red below 0.8.
		assertTrue(fog.getRed() < 0.8f && fog.getBlue() == fog.getRed(), "fog " + fog.getRed());
		// The vertex counter's rise over one step measures the sky drawn in that frame.
		long before = BufferUploader.drawnVertices;
		step();
		long overworldSky = BufferUploader.drawnVertices - before;
		player.setPos(0.5, 1000, 0.5);
		step();
		player.setPos(0.5, 900, 0.5);
		for (int i = 0; i < 40; i++) step();
		// The game stopped the first hum on the change of dimension; the climb on the Moon has its own.
		assertFalse(mc.getSoundManager().playing.isEmpty());
		before = BufferUploader.drawnVertices;
		step();
		assertSame(moon, player.level());
		// The Moon frame draws exactly 768 fewer vertices (8 * 24 * 4) than the Overworld one, the
		// share the test name calls the veil.
		assertEquals(8 * 24 * 4, overworldSky - (BufferUploader.drawnVertices - before));
		fog = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(new Camera(), 1, 1, 1));
		// On the Moon the fog red of 1 is returned unchanged.
		assertEquals(1, fog.getRed());
		player.setPos(0.5, 0, 0.5);
		// Stops early once the hum ends; if it is still playing after 400 steps the assertion
		// fails.
		for (int i = 0; i < 400 && !mc.getSoundManager().playing.isEmpty(); i++) step();
		assertTrue(mc.getSoundManager().playing.isEmpty());
	}
}
