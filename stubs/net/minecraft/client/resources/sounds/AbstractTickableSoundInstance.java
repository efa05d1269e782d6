// Stand-in for Minecraft's AbstractTickableSoundInstance: a sound that changes itself each tick until it stops.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements SoundInstance {
	protected final SoundEvent sound;
	protected final SoundSource source;
	protected boolean looping;
	protected boolean relative;
	protected Attenuation attenuation = Attenuation.LINEAR;
	protected float volume = 1;
	protected float pitch = 1;
	private boolean stopped;

	/**
	 * The random source is ignored; Minecraft keeps it to pick the sound's variant.
	 */
	protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
		this.sound = sound;
		this.source = source;
	}

	public boolean canStartSilent() {
		return false;
	}

	public abstract void tick();

	public float getVolume() {
		return volume;
	}

	public boolean isStopped() {
		return stopped;
	}

	protected final void stop() {
		stopped = true;
	}
}
