// Stand-in for Sable's ServerSubLevel: a ship in a server level, in that level's container. Linked ships form a group.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3d;

public class ServerSubLevel extends SubLevel {
	private ServerLevel level;
	public final Vector3d latestLinearVelocity = new Vector3d();
	public final Vector3d latestAngularVelocity = new Vector3d();
	/** Ships joined to this one, for example by a rope or a bearing. */
	public final Set<ServerSubLevel> links = new LinkedHashSet<>();

	public ServerSubLevel(ServerLevel level, Vector3d position, Vector3d size) {
		super(position, size);
		this.level = level;
		SubLevelContainer.getContainer(level).add(this);
	}

	public ServerLevel getLevel() {
		return level;
	}

	public void setLevel(ServerLevel level) {
		this.level = level;
	}

	public void link(ServerSubLevel other) {
		links.add(other);
		other.links.add(this);
	}

	/** Nothing draws a ship between two poses here, so no earlier pose is kept. */
	public void updateLastPose() {
	}
}
