/*
 * Defines the mod's configuration spec in one static initializer, grouping values into sections
 * with push and pop before building SPEC last. The other classes read each value through get()
 * when they act, so a changed value applies from the next use. All altitude values share one range
 * through height.
 */
package com.syvinex.lunartransit;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class TransitConfig {
	public static final ModConfigSpec SPEC;
	public static final ModConfigSpec.BooleanValue ENABLED;
	public static final ModConfigSpec.BooleanValue ENTITIES;
	public static final ModConfigSpec.BooleanValue SHIPS;
	public static final ModConfigSpec.BooleanValue EFFECT_PARTICLES;
	public static final ModConfigSpec.BooleanValue EFFECT_SOUNDS;
	public static final ModConfigSpec.BooleanValue ARRIVAL_MESSAGES;
	public static final ModConfigSpec.IntValue EFFECT_RING_POINTS;
	public static final ModConfigSpec.IntValue EFFECT_BUDGET;
	public static final ModConfigSpec.IntValue COOLDOWN;
	public static final ModConfigSpec.DoubleValue OVERWORLD_TRIGGER;
	public static final ModConfigSpec.DoubleValue MOON_ARRIVAL;
	public static final ModConfigSpec.DoubleValue MOON_TRIGGER;
	public static final ModConfigSpec.DoubleValue OVERWORLD_ARRIVAL;
	public static final ModConfigSpec.BooleanValue ASCENT_HUD;
	public static final ModConfigSpec.DoubleValue ASCENT_START;
	public static final ModConfigSpec.BooleanValue LIMIT_ASCENT;
	public static final ModConfigSpec.DoubleValue SLOWDOWN_START;
	public static final ModConfigSpec.DoubleValue ASCENT_SPEED;

	static {
		// Section order matters: trigger_y, arrival_y, enabled and start_y each appear under more
		// than one section, and only the enclosing push keeps their paths distinct, so every push
		// needs its matching pop.
		var b = new ModConfigSpec.Builder();
		ENABLED = b.comment("Enable automatic altitude travel.").define("enabled", true);
		ENTITIES = b.comment("Move players, mobs, dropped items, projectiles, vehicles and other dimension-capable entities.")
				.define("teleport_entities", true);
		SHIPS = b.comment("Move entire Sable / Create Aeronautics ships. Requires a compatible AeroPortals 1.3.x release (1.3.3 or newer).")
				.define("teleport_ships", true);
		COOLDOWN = b.comment("Ticks before a transferred entity or ship may travel again. 20 ticks = 1 second.")
				.defineInRange("cooldown_ticks", 100, 1, 12000);
		b.push("overworld_to_moon");
		// Each trigger defaults to 1000 and each arrival to 600, so a default arrival lands below
		// the destination's own trigger.
		OVERWORLD_TRIGGER = height(b, "trigger_y", 1000, "Transfer at or above this world Y coordinate in the Overworld.");
		MOON_ARRIVAL = height(b, "arrival_y", 600, "Moon arrival Y. X and Z are preserved without dimension scaling.");
		// Closes one section and opens the next in a single chain; moving a define across this
		// line changes its config path.
		b.pop().push("moon_to_overworld");
		MOON_TRIGGER = height(b, "trigger_y", 1000, "Transfer at or above this world Y coordinate on the Moon.");
		OVERWORLD_ARRIVAL = height(b, "arrival_y", 600, "Overworld arrival Y. X and Z are preserved without dimension scaling.");
		b.pop();
		b.push("effects");
		EFFECT_PARTICLES = b.comment("Show a rift ring at departure and a star ring on arrival. Uses vanilla particles.")
				.define("particles", true);
		EFFECT_SOUNDS = b.comment("Play a short departure whoosh and arrival chime.").define("sounds", true);
		ARRIVAL_MESSAGES = b.comment("Show the destination in the action bar of successfully transferred players.")
				.define("arrival_messages", true);
		EFFECT_RING_POINTS = b.comment("Points in each particle ring. Lower values reduce particle traffic.")
				.defineInRange("ring_points", 16, 8, 48);
		EFFECT_BUDGET = b.comment("Maximum particle/sound bursts per server tick across all travel. Excess effects are skipped; travel and arrival messages still work.")
				.defineInRange("max_bursts_per_tick", 8, 1, 32);
		b.pop();
		b.push("ascent_hud");
		ASCENT_HUD = b.comment("Send altitude progress to clients with Lunar Transit installed. Clients without it can still travel.")
				.define("enabled", true);
		// With the defaults the meter spans 600 to 1000, a 400-block climb.
		ASCENT_START = height(b, "start_y", 600, "Show the ascent meter above this world altitude, filling toward this dimension's trigger_y. Hidden if start_y >= trigger_y.");
		b.pop();
		b.push("ascent_speed");
		LIMIT_ASCENT = b.comment("Optional upward speed limit near departure. Disabled by default. Horizontal steering and downward movement are preserved.")
				.define("enabled", false);
		// Defaults to 850, between the 600 meter start and the 1000 trigger.
		SLOWDOWN_START = height(b, "start_y", 850, "Begin limiting fast upward travel at this world altitude. A predictive check prevents skipping the band in one physics step.");
		// The default sits at the top of the 0.5 to 100 range, so the limit can only be made
		// stricter.
		ASCENT_SPEED = b.comment("Maximum upward speed in blocks per second after start_y. Slower vehicles are never sped up.")
				.defineInRange("blocks_per_second", 100.0, 0.5, 100.0);
		b.pop();
		SPEC = b.build();
	}

	private static ModConfigSpec.DoubleValue height(ModConfigSpec.Builder b, String key, double def, String comment) {
		// Every altitude is bounded to plus or minus 20,000,000.
		return b.comment(comment).defineInRange(key, def, -20_000_000D, 20_000_000D);
	}

	/**
	 * Holder of static values only; never instantiated.
	 */
	private TransitConfig() {}
}
