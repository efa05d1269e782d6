// Stand-in for Minecraft's integrated client: the local player's view of the world, its GUI layers and sounds.
// Its level and player follow the local server player directly, as the game's packets would, with no delay.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	private final SoundManager soundManager = new SoundManager();
	/** The GUI layers that mods registered, drawn in order each frame. */
	public final List<LayeredDraw.Layer> layers = new ArrayList<>();
	public final Options options = new Options();
	public final Font font = new Font();
	public ClientLevel level;
	public LocalPlayer player;
	public Screen screen;
	/** The dimension that the client last loaded. */
	private ResourceKey<Level> loaded;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	/** A single-player game pauses while a screen is open. */
	public boolean isPaused() {
		return screen != null;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	/** Joins the world as the given server player. */
	public void join(ServerPlayer serverPlayer) {
		player = new LocalPlayer(serverPlayer);
		level = new ClientLevel(serverPlayer);
	}

	public void disconnect() {
		NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		player = null;
		level = null;
	}

	public void tick() {
		// Loading another dimension stops every sound, as the game does.
		if (level != null && !level.dimension().equals(loaded)) {
			loaded = level.dimension();
			soundManager.stop();
		}
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
		soundManager.tick();
	}

	/** One frame at the end of a tick, on a GUI of the given size: sky, fog, then the GUI layers. */
	public GuiGraphics renderFrame(int width, int height) {
		Camera camera = new Camera();
		NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, 0.6f, 0.75f, 1f));
		NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, camera, running -> 1f, new Matrix4f()));
		GuiGraphics graphics = new GuiGraphics(width, height);
		for (LayeredDraw.Layer layer : layers) layer.render(graphics, running -> 1f);
		return graphics;
	}
}
