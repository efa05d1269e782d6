// Stand-in for Minecraft's GameRenderer: shaders are only named, as nothing is drawn.
package net.minecraft.client.renderer;

public class GameRenderer {
	public static String getPositionColorShader() {
		return "position_color";
	}
}
