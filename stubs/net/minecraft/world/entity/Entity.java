// Stand-in for Minecraft's Entity: position, velocity, rotation, riding and changing dimension. No physics: a tick adds the velocity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class Entity {
	private final UUID uuid = UUID.randomUUID();
	private final List<Entity> passengers = new ArrayList<>();
	private Level level;
	private Entity vehicle;
	private Vec3 position = Vec3.ZERO;
	private Vec3 deltaMovement = Vec3.ZERO;
	private float yRot;
	private float xRot;
	public float fallDistance;
	public boolean hurtMarked;
	public boolean hasImpulse;

	public Entity(Level level) {
		this.level = level;
	}

	public UUID getUUID() {
		return uuid;
	}

	public Level level() {
		return level;
	}

	public Vec3 position() {
		return position;
	}

	public double getY() {
		return position.y;
	}

	public void setPos(double x, double y, double z) {
		position = new Vec3(x, y, z);
	}

	public void moveTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		this.yRot = yRot;
		this.xRot = xRot;
	}

	public float getYRot() {
		return yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public Vec3 getDeltaMovement() {
		return deltaMovement;
	}

	public void setDeltaMovement(Vec3 v) {
		deltaMovement = v;
	}

	public void setDeltaMovement(double x, double y, double z) {
		setDeltaMovement(new Vec3(x, y, z));
	}

	public AABB getBoundingBox() {
		return new AABB(position.x - 0.3, position.y, position.z - 0.3, position.x + 0.3, position.y + 1.8, position.z + 0.3);
	}

	/** Nothing in the stand-in world removes an entity. */
	public boolean isRemoved() {
		return false;
	}

	public boolean startRiding(Entity mount) {
		vehicle = mount;
		mount.passengers.add(this);
		return true;
	}

	public boolean isPassenger() {
		return vehicle != null;
	}

	public boolean isVehicle() {
		return !passengers.isEmpty();
	}

	public Entity getVehicle() {
		return vehicle;
	}

	public Entity getRootVehicle() {
		return vehicle == null ? this : vehicle.getRootVehicle();
	}

	public Stream<Entity> getSelfAndPassengers() {
		return Stream.concat(Stream.of(this), passengers.stream().flatMap(Entity::getSelfAndPassengers));
	}

	/** Any entity may; a kind that may not overrides this. */
	public boolean canChangeDimensions(Level from, Level to) {
		return true;
	}

	/**
	 * Moves this entity into the new level at the transition's position, with its passengers still
	 * riding at their offsets, and runs the transition's callback for each.
	 */
	public Entity changeDimension(DimensionTransition transition) {
		return changeDimension(transition, transition.pos());
	}

	private Entity changeDimension(DimensionTransition transition, Vec3 pos) {
		Vec3 from = position;
		if (level instanceof ServerLevel old) old.removeEntity(this);
		level = transition.newLevel();
		transition.newLevel().addFreshEntity(this);
		moveTo(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
		setDeltaMovement(transition.speed());
		for (Entity passenger : passengers) passenger.changeDimension(transition, passenger.position.subtract(from).add(pos));
		transition.postDimensionTransition().onTransition(this);
		return this;
	}

	/**
	 * One server tick of a free entity: its velocity moves it and the passengers it carries.
	 */
	public void tick() {
		NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(this));
		if (vehicle == null) move(deltaMovement);
		NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(this));
	}

	public void move(Vec3 by) {
		getSelfAndPassengers().forEach(e -> e.position = e.position.add(by));
	}
}
