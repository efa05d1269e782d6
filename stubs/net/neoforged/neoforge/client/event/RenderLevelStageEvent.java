// Stand-in for NeoForge's RenderLevelStageEvent: a stage of drawing the world.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

import org.joml.Matrix4f;

/**
 * Holds a stage's camera, partial tick and model-view matrix.
 */
public class RenderLevelStageEvent extends Event {
	private final Stage stage;
	private final Camera camera;
	private final DeltaTracker partialTick;
	private final Matrix4f modelViewMatrix;

	public RenderLevelStageEvent(Stage stage, Camera camera, DeltaTracker partialTick, Matrix4f modelViewMatrix) {
		this.stage = stage;
		this.camera = camera;
		this.partialTick = partialTick;
		this.modelViewMatrix = modelViewMatrix;
	}

	public Stage getStage() {
		return stage;
	}

	public Camera getCamera() {
		return camera;
	}

	public DeltaTracker getPartialTick() {
		return partialTick;
	}

	public Matrix4f getModelViewMatrix() {
		return modelViewMatrix;
	}

	/**
	 * An enum with a single stage here, while NeoForge's Stage is a class.
	 */
	public enum Stage {
		AFTER_SKY
	}
}
