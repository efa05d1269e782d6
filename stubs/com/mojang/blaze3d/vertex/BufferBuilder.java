// Stand-in for Mojang's BufferBuilder: counts the vertices added.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder {
	private int vertices;

	public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
		vertices++;
		return this;
	}

	/**
	 * The colour is discarded here, unlike Mojang's builder, which stores it in the current
	 * vertex.
	 */
	public BufferBuilder setColor(int r, int g, int b, int a) {
		return this;
	}

	public MeshData buildOrThrow() {
		if (vertices == 0) throw new IllegalStateException("No vertices in the buffer");
		return new MeshData(vertices);
	}
}
