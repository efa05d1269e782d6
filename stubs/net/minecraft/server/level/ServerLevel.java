// Stand-in for Minecraft's ServerLevel: a dimension's entities and border. Particles and sounds are kept as text lines, to be read.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final WorldBorder border = new WorldBorder();
	private final ServerChunkCache chunkSource = new ServerChunkCache();
	private final List<Entity> entities = new ArrayList<>();
	/** What sendParticles and playSound were asked to show, one line a call. */
	public final List<String> effects = new ArrayList<>();

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension);
		this.server = server;
		server.addLevel(this);
	}

	public MinecraftServer getServer() {
		return server;
	}

	public WorldBorder getWorldBorder() {
		return border;
	}

	public ServerChunkCache getChunkSource() {
		return chunkSource;
	}

	public ChunkPos getChunk(BlockPos pos) {
		return new ChunkPos(pos);
	}

	/**
	 * Duplicate UUIDs are accepted and true is always returned; Minecraft refuses a duplicate with
	 * false.
	 */
	public boolean addFreshEntity(Entity entity) {
		return entities.add(entity);
	}

	public void removeEntity(Entity entity) {
		entities.remove(entity);
	}

	public List<Entity> getAllEntities() {
		return List.copyOf(entities);
	}

	public Entity getEntity(UUID id) {
		return entities.stream().filter(e -> e.getUUID().equals(id)).findFirst().orElse(null);
	}

	public List<Entity> getEntities(Entity except, AABB box) {
		return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box)).toList();
	}

	public List<ServerPlayer> players() {
		return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
	}

	/**
	 * Sends nothing and returns nothing; Minecraft sends to nearby players and returns how many
	 * received it.
	 */
	public void sendParticles(ResourceLocation particle, double x, double y, double z, int count, double dx, double dy,
			double dz, double speed) {
		effects.add(String.format("particles %s x%d at (%.1f, %.1f, %.1f)", particle, count, x, y, z));
	}

	/**
	 * The excluded player, volume and pitch are ignored here.
	 */
	public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
			float pitch) {
		effects.add(String.format("sound %s at (%.1f, %.1f, %.1f)", sound.location(), x, y, z));
	}

	/** Ticks the entities that ride nothing; they carry their passengers. */
	public void tick() {
		for (Entity entity : getAllEntities()) {
			if (!entity.isRemoved() && entity.level() == this) entity.tick();
		}
	}
}
