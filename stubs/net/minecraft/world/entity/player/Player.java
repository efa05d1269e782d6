// Stand-in for Minecraft's Player: spectator mode and the action bar.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
	private boolean spectator;
	/** The action-bar texts shown, oldest first. */
	public final List<String> actionBar = new ArrayList<>();

	public Player(Level level) {
		super(level);
	}

	public boolean isSpectator() {
		return spectator;
	}

	public void setSpectator(boolean spectator) {
		this.spectator = spectator;
	}

	public void displayClientMessage(Component message, boolean actionBar) {
		if (actionBar) this.actionBar.add(message.getString());
	}

}
