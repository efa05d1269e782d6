// Stand-in for Sable's physics step events: a level's physics system and the length of its step.
package dev.ryanhcode.sable.neoforge.event;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import net.neoforged.bus.api.Event;

public abstract class ForgeSablePhysicsTickEvent extends Event {
	private final SubLevelPhysicsSystem system;
	private final double timeStep;

	protected ForgeSablePhysicsTickEvent(SubLevelPhysicsSystem system, double timeStep) {
		this.system = system;
		this.timeStep = timeStep;
	}

	public SubLevelPhysicsSystem getPhysicsSystem() {
		return system;
	}

	public double getTimeStep() {
		return timeStep;
	}
}
