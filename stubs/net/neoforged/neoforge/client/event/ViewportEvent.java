// Stand-in for NeoForge's ViewportEvent: listeners may change the fog colour of a frame.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

/**
 * Holds the camera and a fog colour that a listener may overwrite one channel at a time.
 */
public abstract class ViewportEvent extends Event {
	private final Camera camera;

	/**
	 * NeoForge's event also carries the renderer and the partial tick.
	 */
	protected ViewportEvent(Camera camera) {
		this.camera = camera;
	}

	public Camera getCamera() {
		return camera;
	}

	public static class ComputeFogColor extends ViewportEvent {
		private float red;
		private float green;
		private float blue;

		public ComputeFogColor(Camera camera, float red, float green, float blue) {
			super(camera);
			this.red = red;
			this.green = green;
			this.blue = blue;
		}

		public float getRed() {
			return red;
		}

		public void setRed(float red) {
			this.red = red;
		}

		public float getGreen() {
			return green;
		}

		public void setGreen(float green) {
			this.green = green;
		}

		public float getBlue() {
			return blue;
		}

		public void setBlue(float blue) {
			this.blue = blue;
		}
	}
}
