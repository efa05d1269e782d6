// Stand-in for Sable's event posted before each physics step of a level.
package dev.ryanhcode.sable.neoforge.event;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

public class ForgeSablePrePhysicsTickEvent extends ForgeSablePhysicsTickEvent {
	public ForgeSablePrePhysicsTickEvent(SubLevelPhysicsSystem system, double timeStep) {
		super(system, timeStep);
	}
}
