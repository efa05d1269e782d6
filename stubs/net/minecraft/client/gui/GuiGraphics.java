// Stand-in for Minecraft's GuiGraphics: draws no pixels; it keeps the text it was asked to draw, translated.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
	private final int width;
	private final int height;
	public final List<String> texts = new ArrayList<>();

	public GuiGraphics(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int guiWidth() {
		return width;
	}

	public int guiHeight() {
		return height;
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
	}

	public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
	}

	/**
	 * Returns x itself; Minecraft returns where the text ends.
	 */
	public int drawString(Font font, String text, int x, int y, int color) {
		texts.add(text);
		return x;
	}

	public int drawString(Font font, Component text, int x, int y, int color) {
		return drawString(font, text.getString(), x, y, color);
	}

	/**
	 * Not centred: x is passed on unchanged.
	 */
	public void drawCenteredString(Font font, Component text, int x, int y, int color) {
		drawString(font, text, x, y, color);
	}
}
