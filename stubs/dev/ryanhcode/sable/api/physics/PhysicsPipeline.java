// Stand-in for Sable's physics pipeline: each ship's linear and angular velocity, and teleporting a ship.
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.HashMap;
import java.util.Map;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class PhysicsPipeline {
	private final Map<ServerSubLevel, Vector3d> linear = new HashMap<>();
	private final Map<ServerSubLevel, Vector3d> angular = new HashMap<>();

	public void resetVelocity(ServerSubLevel ship) {
		linear.remove(ship);
		angular.remove(ship);
	}

	public void teleport(ServerSubLevel ship, Vector3d position, Quaterniond orientation) {
		ship.logicalPose().position().set(position);
		ship.logicalPose().orientation().set(orientation);
		ship.updateBoundingBox();
	}

	public Vector3d getLinearVelocity(ServerSubLevel ship, Vector3d dest) {
		return dest.set(linear.getOrDefault(ship, new Vector3d()));
	}

	public void addLinearAndAngularVelocity(ServerSubLevel ship, Vector3d linearVelocity, Vector3d angularVelocity) {
		linear.computeIfAbsent(ship, ignored -> new Vector3d()).add(linearVelocity);
		angular.computeIfAbsent(ship, ignored -> new Vector3d()).add(angularVelocity);
	}
}
