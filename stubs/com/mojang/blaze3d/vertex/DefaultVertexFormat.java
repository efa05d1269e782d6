// Stand-in for Mojang's DefaultVertexFormat.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
	public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
}
