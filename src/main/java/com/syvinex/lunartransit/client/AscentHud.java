/*
 * Draws a vertical ascent meter on the client HUD from the latest payload the server sent, and
 * caps the player's upward speed near the slowdown altitude. initialize registers the config and
 * installs a payload receiver. The receiver stores the payload and its arrival time in shared
 * static fields and forwards it to FlightAtmosphere. initialize also hooks the GUI layer, client
 * tick and logout listeners. render and limitMovement read that shared state and do nothing when
 * it is older than 2500 ms or belongs to another dimension, and current gives FlightAtmosphere the
 * same checks.
 */
package com.syvinex.lunartransit.client;

import com.syvinex.lunartransit.AscentPayload;
import com.syvinex.lunartransit.LunarTransit;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;

public final class AscentHud {
	private static final ModConfigSpec SPEC;
	private static final ModConfigSpec.BooleanValue ENABLED;
	private static final ModConfigSpec.IntValue X_OFFSET;
	private static final ModConfigSpec.IntValue Y_OFFSET;
	/**
	 * state and receivedAt are written by the payload receiver and cleared on logout; render and
	 * limitMovement copy state into a local so one frame or tick works on a single payload.
	 */
	private static AscentPayload state;
	private static long receivedAt;

	static {
		ModConfigSpec.Builder b = new ModConfigSpec.Builder();
		ENABLED = b.comment("Show the ascent meter when the server offers Lunar Transit HUD data.")
				.define("ascent_meter", true);
		// Both offsets are clamped again in render, so even a value inside the allowed range
		// cannot push the meter off screen.
		X_OFFSET = b.comment("Move the meter right by this many GUI pixels.").defineInRange("horizontal_offset", 0, -10000, 10000);
		Y_OFFSET = b.comment("Move the meter down by this many GUI pixels.").defineInRange("vertical_offset", 0, -10000, 10000);
		SPEC = b.build();
	}

	public static void initialize(IEventBus modBus, ModContainer container) {
		container.registerConfig(ModConfig.Type.CLIENT, SPEC, "lunar-transit-client.toml");
		// The receiver runs for each incoming payload, and receivedAt uses the same Util.getMillis
		// clock that the 2500 ms freshness checks compare against.
		AscentPayload.setReceiver(payload -> {
			state = payload;
			receivedAt = Util.getMillis();
			FlightAtmosphere.receive(payload);
		});
		FlightAtmosphere.initialize(modBus, container);
		// Registered at lowest priority, so it runs after client-tick listeners of higher priority
		// on the same tick.
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, AscentHud::limitMovement);
		modBus.addListener(AscentHud::register);
		// On logout the old payload is dropped and the atmosphere state, including any playing
		// hum, is reset, so nothing from the previous server carries over.
		NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut ignored) -> {
			state = null;
			receivedAt = 0;
			FlightAtmosphere.reset();
		});
	}

	private static void register(RegisterGuiLayersEvent event) {
		event.registerAboveAll(ResourceLocation.parse("lunar_transit:ascent_meter"),
				(graphics, delta) -> render(graphics));
	}

	private static void render(GuiGraphics graphics) {
		Minecraft mc = Minecraft.getInstance();
		AscentPayload p = state;
		// Drawing needs the meter enabled, the GUI shown with no screen open, a non-spectator
		// player, and a valid payload under 2500 ms old for the current dimension, so the server
		// must keep sending while the player ascends.
		if (!ENABLED.get() || mc.options.hideGui || mc.screen != null || mc.player == null || mc.player.isSpectator()
				|| mc.level == null || p == null || !p.valid()
				|| Util.getMillis() - receivedAt > 2500
				|| !mc.level.dimension().location().equals(p.dimension())) return;
		int height = graphics.guiHeight();
		int width = graphics.guiWidth();
		// Below 160 by 130 GUI pixels the meter and its labels do not fit.
		if (height < 160 || width < 130) return;

		// Bar length is half the height minus 65, kept in 32..112: height 240 gives 55, height 480
		// gives 175 capped to 112, and height 160 gives 15 raised to 32.
		int length = Math.max(32, Math.min(112, height / 2 - 65));
		int x = Math.clamp(8 + X_OFFSET.get(), 2, width - 110);
		// bottom defaults to 55 above the screen edge and stays between length+24 and height-24,
		// which leaves room for the planet and labels drawn above top and below bottom.
		int bottom = Math.clamp(height - 55 + Y_OFFSET.get(), length + 24, height - 24);
		int top = bottom - length;
		boolean fromMoon = p.dimension().equals(LunarTransit.MOON.location());
		double progress = p.progress();
		// The marker rises from bottom by progress times length; with length 100 and progress 0.25
		// it sits 25 pixels above bottom.
		int marker = bottom - (int) Math.round(length * progress);
		int accent = fromMoon ? 0xff74dab5 : 0xffb7acff;

		// The background is drawn first, then four 1-pixel borders, the track, and a gradient from
		// the marker down to bottom; later fills overwrite earlier ones.
		graphics.fill(x, top - 3, x + 19, bottom + 4, 0xb00a111f);
		graphics.fill(x, top - 3, x + 1, bottom + 4, 0xff71829c);
		graphics.fill(x + 18, top - 3, x + 19, bottom + 4, 0xff71829c);
		graphics.fill(x + 1, top - 3, x + 18, top - 2, 0xff71829c);
		graphics.fill(x + 1, bottom + 3, x + 18, bottom + 4, 0xff71829c);
		graphics.fill(x + 7, top, x + 12, bottom + 1, 0xff222f47);
		graphics.fillGradient(x + 7, marker, x + 12, bottom + 1, accent, 0xff405779);

		// Five ticks at quarters of the length on both sides; i*length is multiplied before
		// dividing, so length 55 puts them 0, 13, 27, 41 and 55 pixels above bottom.
		for (int i = 0; i <= 4; i++) {
			int y = bottom - i * length / 4;
			graphics.fill(x + 2, y, x + 5, y + 1, 0xff92a1b7);
			graphics.fill(x + 14, y, x + 17, y + 1, 0xff92a1b7);
		}
		graphics.fill(x + 8, marker - 5, x + 11, marker + 6, 0xff111b2d);
		graphics.fill(x + 4, marker - 1, x + 15, marker + 2, 0xff111b2d);
		graphics.fill(x + 9, marker - 4, x + 10, marker + 5, 0xfff4f8ff);
		graphics.fill(x + 5, marker, x + 14, marker + 1, 0xfff4f8ff);
		graphics.fill(x + 8, marker - 1, x + 11, marker + 2, accent);

		planet(graphics, x + 9, top - 13, !fromMoon);
		planet(graphics, x + 9, bottom + 14, fromMoon);
		int textX = x + 25;
		graphics.drawString(mc.font, Component.translatable(fromMoon ? "hud.lunar_transit.overworld" : "hud.lunar_transit.moon"),
				textX, top - 17, 0xffe3eaf7);
		// Remaining blocks are triggerY minus altitude, rounded up and never negative.
		graphics.drawString(mc.font, Component.translatable("hud.lunar_transit.remaining",
						(int) Math.ceil(Math.max(0, p.triggerY() - p.altitude()))),
				textX, top - 6, 0xff9aaac4);
		// The percentage is floored and capped at 100, and its label follows the marker but stays
		// between top+10 and bottom-6.
		graphics.drawString(mc.font, Math.min(100, (int) Math.floor(progress * 100)) + "%",
				textX, Math.clamp(marker - 4, top + 10, bottom - 6), accent);
		graphics.drawString(mc.font, "Y " + (int) Math.floor(p.altitude()) + " / " + (int) Math.ceil(p.triggerY()),
				textX, bottom + 10, 0xffc3cfe3);
	}

	/**
	 * Applies the same payload, player, dimension and freshness checks as render but ignores the
	 * config switch and GUI state, so FlightAtmosphere's effects do not depend on whether the
	 * meter is shown.
	 */
	static AscentPayload current() {
		Minecraft mc = Minecraft.getInstance();
		return state == null || !state.valid() || mc.level == null
				|| mc.player == null || mc.player.isSpectator()
				|| !mc.level.dimension().location().equals(state.dimension())
				|| Util.getMillis() - receivedAt > 2500 ? null : state;
	}

	private static void limitMovement(ClientTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		AscentPayload p = state;
		// valid() is not checked here; instead the three numbers used below must be finite and the
		// speed positive.
		if (p == null || mc.player == null || mc.level == null || mc.player.isSpectator()
				|| mc.isPaused() || !mc.level.dimension().location().equals(p.dimension())
				|| Util.getMillis() - receivedAt > 2500 || !Double.isFinite(p.altitude())
				|| !Double.isFinite(p.slowdownY()) || !Double.isFinite(p.ascentSpeed()) || p.ascentSpeed() <= 0) return;

		// The root vehicle is used so the cap applies to whatever the player rides.
		Entity root = mc.player.getRootVehicle();
		// Cap the upward speed (blocks per second) once the next step reaches the slowdown altitude.
		Vec3 v = root.getDeltaMovement();
		// Motion is per tick, hence /20: with ascentSpeed 10, altitude 695 and slowdownY 700, a
		// velocity of 6 (reaching 701) is cut to 0.5, while 3 (reaching 698) is left alone;
		// horizontal motion is kept.
		if (v.y > p.ascentSpeed() / 20
				&& p.altitude() + v.y >= p.slowdownY()) {
			root.setDeltaMovement(v.x, p.ascentSpeed() / 20, v.z);
		}
	}

	/**
	 * Fills each pixel of an 11 by 11 square whose squared distance from the centre is at most 29,
	 * giving a disc; each variant picks a two-tone pattern from dx and dy, and pixel (-4, 0) gets
	 * a highlight colour.
	 */
	private static void planet(GuiGraphics graphics, int cx, int cy, boolean moon) {
		for (int dy = -5; dy <= 5; dy++) for (int dx = -5; dx <= 5; dx++) {
			if (dx * dx + dy * dy > 29) continue;
			int color;
			if (moon) {
				color = dx >= -1 && (dx <= 1 || dy >= 0) ? 0xffccd3e1 : 0xff80899e;
			} else {
				color = (dx == -2 && dy < 2) || (dx >= 0 && dx <= 2 && dy >= 0) || (dy == -3 && dx > 0) ? 0xff74c79b : 0xff568fcc;
			}
			if (dx == -4 && dy == 0) color = moon ? 0xffeef1fa : 0xffb1e4f5;
			graphics.fill(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
		}
	}

	private AscentHud() {}
}
