// Stand-in for Mojang's BufferUploader: counts the vertices drawn, so the sky's work can be seen.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
	public static long drawnVertices;

	public static void drawWithShader(MeshData mesh) {
		drawnVertices += mesh.vertexCount();
	}
}
