// Stand-in for Sable's SubLevel: a ship with a pose, a size and the box they give; it keeps the entities inside it and aboard it.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.Sable;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class SubLevel {
	private final UUID id = UUID.randomUUID();
	private final Pose pose;
	private final Vector3d size;
	private Box box;
	/** Entities inside the ship's blocks, and entities standing on its deck. */
	public final Set<Entity> inside = new LinkedHashSet<>();
	public final Set<Entity> aboard = new LinkedHashSet<>();

	public SubLevel(Vector3d position, Vector3d size) {
		this.pose = new Pose(new Vector3d(position), new Quaterniond());
		this.size = new Vector3d(size);
		updateBoundingBox();
	}

	public record Pose(Vector3d position, Quaterniond orientation) {
	}

	public record Box(AABB toMojang) {
	}

	public UUID getUniqueId() {
		return id;
	}

	/** Nothing in the stand-in world removes a ship. */
	public boolean isRemoved() {
		return false;
	}

	public Pose logicalPose() {
		return pose;
	}

	public Box boundingBox() {
		return box;
	}

	/** The box is centred on the pose's position; rotation is not modelled. */
	public void updateBoundingBox() {
		Vector3d p = pose.position();
		box = new Box(new AABB(p.x - size.x / 2, p.y - size.y / 2, p.z - size.z / 2, p.x + size.x / 2, p.y + size.y / 2, p.z + size.z / 2));
	}

	public void leave(Entity entity) {
		inside.remove(entity);
		if (aboard.remove(entity)) Sable.HELPER.left(entity, this);
	}
}
