// Stand-in for Mojang's MeshData: a built buffer, by its vertex count.
package com.mojang.blaze3d.vertex;

public record MeshData(int vertexCount) {
}
