// Stand-in for Sable's event posted after each physics step of a level.
package dev.ryanhcode.sable.neoforge.event;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import net.neoforged.bus.api.Event;

public class ForgeSablePostPhysicsTickEvent extends Event {
	private final SubLevelPhysicsSystem system;
	private final double timeStep;

	public ForgeSablePostPhysicsTickEvent(SubLevelPhysicsSystem system, double timeStep) {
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
