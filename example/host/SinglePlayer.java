// The example: does the game's part for a single-player world, so the mod can be started and watched here. Not part of the mod's jar.
// Usage: SinglePlayer [sable] [aeroportals]; the config files are in run/config.
package host;

import com.syvinex.lunartransit.LunarTransit;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.joml.Vector3d;

/**
 * Runs a scripted 200-tick session and prints to standard output only what changes: a traveller's
 * move to another dimension, action-bar messages, particle counts and sounds per level, the ship's
 * early climb, and every tenth tick the screen texts and the hum. The tests reuse start, world and
 * spawn to build their own worlds.
 */
public final class SinglePlayer {
	public static void main(String[] args) {
		// The arguments are taken as extra mod ids, so passing sable switches on the ship scene
		// below and aeroportals is loaded beside it.
		MinecraftServer server = start(Path.of("run/config"), args);
		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		// Values are either an Entity or a ServerSubLevel, the two cases the loop below handles;
		// the LinkedHashMap keeps output in the order the travellers were added.
		Map<String, Object> travellers = new LinkedHashMap<>();
		// Starts 50 blocks under Y 1000 with an upward motion of 2.5; this is the player the
		// client joins, so its screen is what renderFrame draws.
		ServerPlayer player = spawn(new ServerPlayer(overworld, true), 100.5, 950, -40.5, 2.5);
		Minecraft.getInstance().join(player);
		travellers.put("player", player);
		Entity boat = spawn(new VehicleEntity(overworld), 110.5, 945, -40.5, 2.5);
		travellers.put("boat", boat);
		// The mob's own motion is zero; riding the boat is what moves it.
		LivingEntity mob = spawn(new LivingEntity(overworld), 110.5, 945.5, -40.5, 0);
		mob.startRiding(boat);
		travellers.put("mob in the boat", mob);
		// True only when sable was among the ids given to start.
		if (ModList.get().isLoaded("sable")) {
			// Two linked parts rising at 150 blocks per second, a player inside one, a mob on deck.
			ServerSubLevel part = new ServerSubLevel(overworld, new Vector3d(200, 800, 0), new Vector3d(8, 10, 8));
			// Ten blocks along X from the first part; link puts the two in one group, so they are
			// expected to cross together.
			ServerSubLevel other = new ServerSubLevel(overworld, new Vector3d(210, 800, 0), new Vector3d(8, 10, 8));
			part.link(other);
			for (ServerSubLevel ship : List.of(part, other)) {
				// Velocity is set through the physics pipeline of the level the parts are in.
				SubLevelPhysicsSystem.require(overworld).getPipeline().addLinearAndAngularVelocity(ship, new Vector3d(0, 150, 0), new Vector3d());
			}
			ServerPlayer inside = spawn(new ServerPlayer(overworld, false), 200.5, 799, 0.5, 0);
			LivingEntity deck = spawn(new LivingEntity(overworld), 202.5, 805, 0.5, 0);
			part.inside.add(inside);
			part.aboard.add(deck);
			travellers.put("ship part", part);
			travellers.put("linked part", other);
			travellers.put("player in the ship", inside);
			travellers.put("mob on deck", deck);
		}
		// Holds each traveller's last place, dimension included; a line is printed only when the
		// dimension part differs, not on every move.
		Map<String, String> seen = new LinkedHashMap<>();
		for (int tick = 1; tick <= 200; tick++) {
			// Order matters: the server tick sends, the client tick receives, and only then does
			// the frame draw what arrived.
			server.tickServer();
			Minecraft.getInstance().tick();
			List<String> drawn = Minecraft.getInstance().renderFrame(427, 240).texts;
			travellers.forEach((name, t) -> {
				// The prefix ends in " at " so that startsWith compares the whole dimension id;
				// without it "a:b" would wrongly match "a:bc".
				String dimension = (t instanceof Entity e ? e.level() : ((ServerSubLevel) t).getLevel()).dimension().location() + " at ";
				String where = dimension + (t instanceof Entity e ? e.position() : vec(((ServerSubLevel) t).logicalPose().position()));
				// put returns the previous entry, null on a traveller's first tick, so first
				// positions are stored without a line.
				String before = seen.put(name, where);
				if (before != null && !before.startsWith(dimension)) {
					System.out.printf("tick %d: %s: %s -> %s%n", server.getTickCount(), name, before, where);
				}
				if (t instanceof ServerPlayer p) {
					p.actionBar.forEach(m -> System.out.printf("tick %d: %s's action bar: %s%n", server.getTickCount(), name, m));
					// Cleared after printing so each message is printed once.
					p.actionBar.clear();
				}
			});
			for (ServerLevel level : server.getAllLevels()) {
				// Particle calls are only counted, as there are many per arrival; sounds are
				// printed one by one.
				long particles = level.effects.stream().filter(e -> e.startsWith("particles")).count();
				if (particles > 0) System.out.printf("tick %d: %d particle calls in %s%n", server.getTickCount(), particles, level.dimension().location());
				level.effects.stream().filter(e -> e.startsWith("sound")).forEach(e -> System.out.printf("tick %d: %s%n", server.getTickCount(), e));
				// Cleared every tick, so the counts above are per tick.
				level.effects.clear();
			}
			// Only when the ship scene exists, and on ticks 3, 6 and so on up to 39: thirteen
			// lines.
			if (travellers.get("ship part") instanceof ServerSubLevel ship && tick % 3 == 0 && tick < 40) {
				System.out.printf("tick %d: ship part at %s, rising %.0f blocks/s%n", tick, vec(ship.logicalPose().position()), ship.latestLinearVelocity.y);
			}
			if (tick % 10 == 0) {
				System.out.printf("tick %d: screen shows %s; hum %s%n", tick, drawn,
					Minecraft.getInstance().getSoundManager().playing.isEmpty() ? "silent" : "playing");
			}
		}
		server.stopServer();
	}

	/** Loads this mod and the named ones as the game does, then creates the world. */
	public static MinecraftServer start(Path config, String... mods) {
		FMLEnvironment.dist = Dist.CLIENT;
		// Always starts with lunar_transit, then the named ids; ModList.of makes isLoaded answer
		// for exactly these.
		List<String> ids = new ArrayList<>(List.of("lunar_transit"));
		ids.addAll(List.of(mods));
		ModList.of(ids);
		// A fresh mod bus; the config path given here is where the mod's config files are read and
		// written.
		IEventBus modBus = BusBuilder.builder().build();
		new LunarTransit(modBus, new ModContainer(config));
		// Posted only after the constructor, since its registration handlers must be on the bus to
		// receive them.
		modBus.post(new RegisterPayloadHandlersEvent());
		modBus.post(new RegisterGuiLayersEvent());
		return world();
	}

	/** A new server with the Overworld and the Moon. */
	public static MinecraftServer world() {
		// The levels are not kept: constructing one is what adds it to the server, which getLevel
		// reads later.
		MinecraftServer server = new MinecraftServer();
		new ServerLevel(server, Level.OVERWORLD);
		new ServerLevel(server, LunarTransit.MOON);
		return server;
	}

	/**
	 * Turns a ship position into a Vec3 so ships print in the same form as entities.
	 */
	private static Vec3 vec(Vector3d p) {
		return new Vec3(p.x, p.y, p.z);
	}

	/**
	 * Sets the position before adding the entity to its own level; horizontal motion is zeroed and
	 * only the climb is kept. The same typed object is returned so callers can keep using it.
	 */
	public static <E extends Entity> E spawn(E entity, double x, double y, double z, double climb) {
		entity.setPos(x, y, z);
		entity.setDeltaMovement(0, climb, 0);
		((ServerLevel) entity.level()).addFreshEntity(entity);
		return entity;
	}
}
