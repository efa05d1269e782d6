/*
 * Adds client-side ascent atmosphere: a darkening veil and star field drawn after the sky, darker
 * fog colour, one-time altitude notices and a quiet looping hum. receive gets each payload from
 * AscentHud and manages only the notices. tick eases a shared strength value toward smoothed
 * progress from AscentHud.current, counts notices down and starts or drops the hum. renderSky, fog
 * and OrbitHum.tick all read strength, so the effects fade in and out together. reset clears
 * everything when the level or player is missing, or on logout.
 */
package com.syvinex.lunartransit.client;

import com.syvinex.lunartransit.AscentPayload;
import com.syvinex.lunartransit.LunarTransit;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.material.FogType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class FlightAtmosphere {
	private static final ModConfigSpec SPEC;
	private static final ModConfigSpec.BooleanValue SKY;
	private static final ModConfigSpec.BooleanValue NOTICES;
	private static final ModConfigSpec.BooleanValue SOUND;
	private static final ModConfigSpec.DoubleValue VOLUME;
	/**
	 * Built once from a fixed seed, so the star field is the same on every run and is only
	 * transformed at draw time.
	 */
	private static final List<Dot> STARS = createStars();
	/**
	 * strength is the smoothed effect level; previousStrength keeps the previous tick's value so
	 * frames can interpolate between ticks.
	 */
	private static float strength;
	private static float previousStrength;
	/**
	 * Lets receive detect a change of dimension.
	 */
	private static ResourceLocation lastDimension;
	private static boolean pressureShown;
	private static boolean silenceShown;
	private static Component notice;
	/**
	 * Counts down from 100 ticks; renderNotice derives the fade from it.
	 */
	private static int noticeTicks;
	private static OrbitHum hum;

	static {
		ModConfigSpec.Builder b = new ModConfigSpec.Builder();
		SKY = b.comment("Darken the Overworld sky gradually and reveal an original star field with faint distant galaxies during ascent. The Moon keeps its normal sky and fog colors.")
				.define("space_sky", true);
		NOTICES = b.comment("Show fading green messages at Y 700 and Y 900, once per ascent.")
				.define("pressure_messages", true);
		SOUND = b.comment("Play a very quiet, fading Minecraft ambient rumble during ascent. Respects the Ambient sound slider.")
				.define("ambient_sound", true);
		// Peak hum volume, reached at strength 1.
		VOLUME = b.defineInRange("ambient_volume", 0.045, 0.0, 0.25);
		SPEC = b.build();
	}

	static void initialize(IEventBus bus, ModContainer container) {
		container.registerConfig(ModConfig.Type.CLIENT, SPEC, "lunar-transit-atmosphere-client.toml");
		bus.addListener((RegisterGuiLayersEvent event) -> event.registerAboveAll(
				ResourceLocation.parse("lunar_transit:pressure"), (graphics, delta) -> renderNotice(graphics)));
		NeoForge.EVENT_BUS.addListener(FlightAtmosphere::tick);
		NeoForge.EVENT_BUS.addListener(FlightAtmosphere::renderSky);
		NeoForge.EVENT_BUS.addListener(FlightAtmosphere::fog);
	}

	static void receive(AscentPayload p) {
		// An invalid payload re-arms both notices without touching strength, so a later ascent can
		// show them again.
		if (!p.valid()) {
			silenceShown = false;
			pressureShown = false;
			notice = null;
			noticeTicks = 0;
			return;
		}
		// A new dimension also restarts the fade from zero; the first payload after reset takes
		// this branch too, because lastDimension is null.
		if (!p.dimension().equals(lastDimension)) {
			silenceShown = false;
			pressureShown = false;
			notice = null;
			noticeTicks = 0;
			previousStrength = 0;
			strength = 0;
		}
		lastDimension = p.dimension();
		// Checked highest first, so jumping straight past 900 shows only the silence notice and
		// marks the 700 one as shown as well.
		if (p.altitude() >= 900 && !silenceShown) {
			pressureShown = true;
			silenceShown = true;
			show("hud.lunar_transit.silence");
		} else if (p.altitude() >= 700 && !pressureShown) {
			pressureShown = true;
			show("hud.lunar_transit.pressure");
		}
	}

	private static void show(String key) {
		// With notices off nothing is stored, but the shown flags are already set, so enabling
		// notices mid-ascent does not replay them.
		if (NOTICES.get()) {
			notice = Component.translatable(key);
			noticeTicks = 100;
		}
	}

	private static void tick(ClientTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null || mc.player == null) {
			reset();
			return;
		}
		// While paused, the fade and countdown freeze rather than reset.
		if (mc.isPaused()) return;

		AscentPayload p = AscentHud.current();
		float target = p == null ? 0 : (float) p.progress();
		// Smoothstep 3t²−2t³: progress 0.25 becomes 0.156, 0.5 stays 0.5, and 0.9 becomes 0.972.
		target = target * target * (3 - 2 * target);
		previousStrength = strength;
		// strength closes 12 percent of the remaining gap each tick and snaps to 0 below 0.001,
		// which lets renderSky and fog stop once it has faded.
		strength += (target - strength) * 0.12f;
		if (strength < 0.001f) strength = 0;
		if (p == null) {
			noticeTicks = 0;
			notice = null;
		} else if (noticeTicks > 0) {
			noticeTicks--;
		}

		// At most one hum plays at a time. When it stops, by itself or because the game stopped
		// every sound on a change of dimension, the reference is cleared below so a later ascent
		// can start a new one.
		if (hum == null && SOUND.get() && VOLUME.get() > 0 && strength > 0.025f) {
			// The hum only starts once strength passes 0.025.
			hum = new OrbitHum();
			mc.getSoundManager().play(hum);
		}
		if (hum != null && !mc.getSoundManager().isActive(hum)) hum = null;
	}

	private static void renderNotice(GuiGraphics graphics) {
		Minecraft mc = Minecraft.getInstance();
		if (!NOTICES.get() || notice == null || noticeTicks <= 0 || mc.options.hideGui
				|| mc.screen != null || AscentHud.current() == null) return;
		// Ramps in over the first 15 ticks and out over the last 25: noticeTicks 100 gives 0, 93
		// gives 0.47, 50 gives 1, and 10 gives 0.4.
		float alpha = Math.min(1, Math.min((100 - noticeTicks) / 15f, noticeTicks / 25f));
		int alphaBits = (int) (alpha * 255);
		// Alpha below 5 of 255 draws nothing; otherwise it becomes the top byte of the text
		// colour.
		if (alphaBits < 5) return;
		graphics.drawCenteredString(mc.font, notice, graphics.guiWidth() / 2,
				graphics.guiHeight() / 2 - 24, alphaBits << 24 | 0x7adb96);
	}

	private static void fog(ViewportEvent.ComputeFogColor event) {
		AscentPayload p = AscentHud.current();
		if (!SKY.get() || strength <= 0 || p == null || !darkensSky(p.dimension())
				|| event.getCamera().getFluidInCamera() != FogType.NONE) return;
		// Full strength leaves 8 percent of the fog colour, and strength 0.5 leaves 54 percent.
		float scale = 1 - 0.92f * strength;
		event.setRed(event.getRed() * scale);
		event.setGreen(event.getGreen() * scale);
		event.setBlue(event.getBlue() * scale);
	}

	private static void renderSky(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY || !SKY.get()
				|| strength <= 0.001f || AscentHud.current() == null
				|| event.getCamera().getFluidInCamera() != FogType.NONE) return;
		// fade interpolates between the last two tick values using the frame's partial tick.
		float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		float fade = previousStrength + (strength - previousStrength) * partial;
		// A copy, because it is rotated below for the stars.
		Matrix4f matrix = new Matrix4f(event.getModelViewMatrix());

		// Depth test, depth writes and culling are off so the veil and stars overlay the drawn sky
		// whichever way quads wind; the finally block restores these states even if drawing
		// throws.
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableDepthTest();
		RenderSystem.depthMask(false);
		RenderSystem.disableCull();
		RenderSystem.setShader(GameRenderer::getPositionColorShader);
		RenderSystem.setShaderColor(1, 1, 1, 1);
		try {
			// Only the veil is limited to dimensions other than the moon; stars are drawn whenever
			// a fresh payload exists.
			if (darkensSky(Minecraft.getInstance().level.dimension().location())) {
				BufferBuilder veil = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
						DefaultVertexFormat.POSITION_COLOR);
				// Veil alpha reaches at most 235 of 255 at full fade.
				int alpha = (int) (fade * 235);
				// 8 latitude bands by 24 longitude slices give 192 quads on a sphere of radius 100
				// around the camera.
				for (int lat = 0; lat < 8; lat++) for (int lon = 0; lon < 24; lon++) {
					skyVertex(veil, matrix, lat, lon, alpha);
					skyVertex(veil, matrix, lat + 1, lon, alpha);
					skyVertex(veil, matrix, lat + 1, lon + 1, alpha);
					skyVertex(veil, matrix, lat, lon + 1, alpha);
				}
				BufferUploader.drawWithShader(veil.buildOrThrow());
			}
			// Turn the star field with the time of day.
			matrix.rotateY((float) Math.toRadians(-90)).rotateX(
					Minecraft.getInstance().level.getTimeOfDay(partial) * (float) (Math.PI * 2));
			BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
					DefaultVertexFormat.POSITION_COLOR);
			// All stars go into one buffer and one draw call.
			for (Dot star : STARS) star.draw(builder, matrix, fade);
			BufferUploader.drawWithShader(builder.buildOrThrow());
		} finally {
			RenderSystem.setShaderColor(1, 1, 1, 1);
			RenderSystem.depthMask(true);
			RenderSystem.enableDepthTest();
			RenderSystem.enableCull();
			RenderSystem.disableBlend();
			RenderSystem.defaultBlendFunc();
		}
	}

	private static boolean darkensSky(ResourceLocation dimension) {
		return !dimension.equals(LunarTransit.MOON.location());
	}

	private static void skyVertex(BufferBuilder buffer, Matrix4f matrix, int lat, int lon, int alpha) {
		// Latitude 0..8 maps pitch from -90° to +90° in 22.5° steps, and longitude 0..24 maps yaw
		// around the circle in 15° steps; the colour is fixed and only alpha varies.
		double pitch = -Math.PI / 2 + lat * Math.PI / 8;
		double yaw = lon * Math.PI * 2 / 24;
		buffer.addVertex(matrix, (float) (Math.cos(pitch) * Math.cos(yaw) * 100), (float) (Math.sin(pitch) * 100),
				(float) (Math.cos(pitch) * Math.sin(yaw) * 100)).setColor(2, 4, 10, alpha);
	}

	private record Dot(Vector3f center, Vector3f right, Vector3f up,
			int red, int green, int blue, float opacity) {
		void draw(BufferBuilder builder, Matrix4f matrix, float fade) {
			// Each star's alpha is its opacity times fade, never below 1.
			int a = Math.max(1, (int) (255 * opacity * fade));
			vertex(builder, matrix, -1, -1, a);
			vertex(builder, matrix, 1, -1, a);
			vertex(builder, matrix, 1, 1, a);
			vertex(builder, matrix, -1, 1, a);
		}

		void vertex(BufferBuilder builder, Matrix4f matrix, int x, int y, int a) {
			// Corners are center ± right ± up, so right and up set the quad's half-size and
			// orientation.
			builder.addVertex(matrix, center.x + right.x * x + up.x * y,
					center.y + right.y * x + up.y * y, center.z + right.z * x + up.z * y)
					.setColor(red, green, blue, a);
		}
	}

	private static Dot dot(Vector3f direction, float size, int color, float opacity) {
		// right is crossed with X instead of Y when the direction is near vertical, where a cross
		// with Y would be near zero; up is perpendicular to both, both are scaled to size, and the
		// centre is pushed 100 units out.
		Vector3f n = new Vector3f(direction).normalize();
		Vector3f right = new Vector3f(n).cross(Math.abs(n.y) > 0.9f ? new Vector3f(1, 0, 0)
				: new Vector3f(0, 1, 0)).normalize().mul(size);
		Vector3f up = new Vector3f(right).cross(n).normalize().mul(size);
		return new Dot(n.mul(100), right, up, color >> 16 & 255, color >> 8 & 255, color & 255, opacity);
	}

	private static List<Dot> createStars() {
		Random random = new Random(0x4c554e41524cL);
		ArrayList<Dot> result = new ArrayList<>();
		// Gaussian vectors become evenly spread directions once normalised; every 13th index gets
		// one tint, every 17th another (13 wins when both apply), and every 53rd also gets a large
		// faint halo in the same direction.
		for (int i = 0; i < 680; i++) {
			Vector3f direction = new Vector3f((float) random.nextGaussian(),
					(float) random.nextGaussian(), (float) random.nextGaussian());
			int color = i % 13 == 0 ? 0xc8daf2 : i % 17 == 0 ? 0xeee0c6 : 0xe1e6ee;
			result.add(dot(direction, 0.035f + random.nextFloat() * 0.085f, color,
					0.35f + random.nextFloat() * 0.5f));
			if (i % 53 == 0) result.add(dot(direction, 0.22f, color, 0.045f));
		}

		// Three galaxy centres are spaced 2.1 radians apart and raised a little more each time.
		// Each has 95 dots in two arms, offset by π for odd i, which wind with radius plus
		// Gaussian jitter and are flattened to 0.42 along up. Opacity falls from 0.14 at the
		// centre to 0.04 at the edge.
		for (int galaxy = 0; galaxy < 3; galaxy++) {
			Vector3f center = new Vector3f((float) Math.cos(galaxy * 2.1), .35f + galaxy * .12f,
					(float) Math.sin(galaxy * 2.1)).normalize();
			Vector3f right = new Vector3f(center).cross(0, 1, 0).normalize();
			Vector3f up = new Vector3f(right).cross(center).normalize();
			for (int i = 0; i < 95; i++) {
				float r = (float) Math.sqrt(random.nextDouble()) * 0.047f;
				double angle = (i % 2) * Math.PI + r * 120 + random.nextGaussian() * .24;
				Vector3f dir = new Vector3f(center).fma((float) Math.cos(angle) * r, right)
						.fma((float) Math.sin(angle) * r * .42f, up);
				result.add(dot(dir, .025f + random.nextFloat() * .045f, 0xadb6cb,
						.04f + (1 - r / .047f) * .10f));
			}
		}
		// An unmodifiable copy, so the shared list cannot be changed.
		return List.copyOf(result);
	}

	static void reset() {
		previousStrength = 0;
		strength = 0;
		notice = null;
		noticeTicks = 0;
		lastDimension = null;
		silenceShown = false;
		pressureShown = false;
		// end() stops the instance from outside its subclass, and the sound manager is also told
		// to stop it immediately.
		if (hum != null) {
			hum.end();
			Minecraft.getInstance().getSoundManager().stop(hum);
			hum = null;
		}
	}

	private static final class OrbitHum extends AbstractTickableSoundInstance {
		OrbitHum() {
			// Looping, relative and without attenuation, so it sounds the same wherever the player
			// is; it starts near silent and fades in through tick, and canStartSilent lets it
			// start at that volume.
			super(SoundEvents.AMBIENT_SOUL_SAND_VALLEY_LOOP.value(), SoundSource.AMBIENT, RandomSource.create());
			this.looping = true;
			this.relative = true;
			this.attenuation = Attenuation.NONE;
			this.volume = .001f;
			this.pitch = .65f;
		}

		@Override
		public boolean canStartSilent() { return true; }

		@Override
		public void tick() {
			// Volume eases 10 percent toward strength times VOLUME each tick: at strength 1 and
			// volume setting 0.045 it goes from 0.001 to 0.0054 in one tick. It stops itself once
			// nearly silent after the ascent fades or sound is switched off, and
			// FlightAtmosphere.tick then clears the reference.
			float target = SOUND.get() ? (float) (strength * VOLUME.get()) : 0;
			volume += (target - volume) * 0.1f;
			if (volume < 0.001f && (strength < 0.01f || !SOUND.get())) stop();
		}

		void end() { stop(); }
	}

	private FlightAtmosphere() {}
}
