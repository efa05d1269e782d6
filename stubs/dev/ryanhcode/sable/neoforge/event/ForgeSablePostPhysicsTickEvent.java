// Stand-in for Sable's event posted after each physics step of a level.
package dev.ryanhcode.sable.neoforge.event;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

public class ForgeSablePostPhysicsTickEvent extends ForgeSablePhysicsTickEvent {
	public ForgeSablePostPhysicsTickEvent(SubLevelPhysicsSystem system, double timeStep) {
		super(system, timeStep);
	}
}
