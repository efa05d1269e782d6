// Stand-in for Minecraft's Vec3: an immutable point or velocity.
package net.minecraft.world.phys;

/**
 * An immutable 3D vector whose arithmetic returns new instances.
 */
public final class Vec3 {
	public static final Vec3 ZERO = new Vec3(0, 0, 0);
	public final double x;
	public final double y;
	public final double z;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3 add(double dx, double dy, double dz) {
		return new Vec3(x + dx, y + dy, z + dz);
	}

	public Vec3 add(Vec3 v) {
		return add(v.x, v.y, v.z);
	}

	public Vec3 subtract(Vec3 v) {
		return add(-v.x, -v.y, -v.z);
	}

	@Override
	public String toString() {
		// Rounds to two decimals, while Minecraft's Vec3 prints the full doubles.
		return String.format("(%.2f, %.2f, %.2f)", x, y, z);
	}
}
