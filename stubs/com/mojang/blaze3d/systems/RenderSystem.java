// Stand-in for Mojang's RenderSystem: there is no GPU, so the state calls do nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

public final class RenderSystem {
	public static void enableBlend() {
	}

	public static void disableBlend() {
	}

	public static void defaultBlendFunc() {
	}

	public static void enableDepthTest() {
	}

	public static void disableDepthTest() {
	}

	public static void depthMask(boolean write) {
	}

	public static void enableCull() {
	}

	public static void disableCull() {
	}

	public static void setShader(Supplier<?> shader) {
	}

	public static void setShaderColor(float r, float g, float b, float a) {
	}
}
