// Stand-in for Minecraft's VehicleEntity: a boat or minecart.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class VehicleEntity extends Entity {
	public VehicleEntity(Level level) {
		super(level);
	}
}
