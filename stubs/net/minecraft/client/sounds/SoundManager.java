// Stand-in for Minecraft's SoundManager: keeps the playing sounds, ticks them and drops the stopped ones. Nothing is heard.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
	public final List<SoundInstance> playing = new ArrayList<>();

	public void play(SoundInstance sound) {
		// A silent sound is dropped unless it may start silent.
		if (sound instanceof AbstractTickableSoundInstance t && t.getVolume() <= 0 && !t.canStartSilent()) return;
		playing.add(sound);
	}

	public void stop(SoundInstance sound) {
		playing.remove(sound);
	}

	public boolean isActive(SoundInstance sound) {
		return playing.contains(sound);
	}

	/** Stops every sound. */
	public void stop() {
		playing.clear();
	}

	public void tick() {
		for (SoundInstance sound : List.copyOf(playing)) {
			if (sound instanceof AbstractTickableSoundInstance t) {
				t.tick();
				if (t.isStopped()) playing.remove(sound);
			}
		}
	}
}
