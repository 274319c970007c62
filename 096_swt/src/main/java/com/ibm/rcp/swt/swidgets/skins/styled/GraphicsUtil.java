package com.ibm.rcp.swt.swidgets.skins.styled;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * {@link GraphicsUtil} contains helper methods for using the {@link GC}.
 */
class GraphicsUtil {
	
	/**
	 * Calls {@code dispose} on each color in the given array.
	 * @see #disposeColor(Color)
	 * @param colors the array of colors or {@code null}
	 */
	static void disposeColorArray(Color[] colors) {
		// A null or empty array is a no-op. Each entry goes through disposeColor, so null or
		// already disposed entries are skipped.
		if (colors == null || colors.length == 0) return;
		for (int i = 0; i < colors.length; i++)
			disposeColor(colors[i]);
	}
	
	/**
	 * Disposes the given color if not {@code null} or disposed.
	 * @param color the reference to the color or {@code null}
	 */
	static void disposeColor(Color color) {
		if (color != null && !color.isDisposed()) {
			color.dispose();
			color = null;
		}
	}

	
	/**
	 * Fills the specified {@code rectangle} in the given {@link GC} with a gradient
	 * created from the {@code colors}. The {@code colors} must contain exactly n+1 colors,
	 * with n = number of percents
	 * @param gc the {@link GC}
	 * @param rectangle the {@link Rectangle} which is filled
	 * @param colors the {@link Color} array of the gradient
	 * @param percents {@link Color} percentages (relative positions)
	 * @param vertical indicates the filling direction 
	 */
	static void fillGradient(GC gc, Rectangle rectangle, Color[] colors, int[] percents, boolean vertical) {
		// The colors array must hold at least one entry, since the last one is read before the
		// single-color check.
		Color lastColor = colors[colors.length - 1];
		if (colors.length == 1) {
			if (colors[0] != null) gc.setBackground(colors[0]);
			gc.fillRectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			return;
		}
		// Percents are cumulative positions from the start of the rectangle, not segment lengths.
		// Example: height 100 with percents {30, 100} gives segments of 30 and then 70 pixels.
		Color current = colors[0];
		int pos = vertical ? rectangle.y : rectangle.x;
		for (int i = 0, n = (percents == null) ? 0 : Math.min(colors.length - 1, percents.length); i < n; i++) {
			gc.setForeground(current);
			current = colors[i + 1];
			// A null color after the first one falls back to the last color of the array.
			if (current == null) current = lastColor;
			gc.setBackground(current);
			if (vertical) {
				int size = rectangle.height * percents[i] / 100 - (pos - rectangle.y);
				gc.fillGradientRectangle(rectangle.x, pos, rectangle.width, size, true);
				pos += size;
			} else {
				int size = rectangle.width * percents[i] / 100 - (pos - rectangle.x);
				gc.fillGradientRectangle(pos, rectangle.y, size, rectangle.height, false);
				pos += size;
			}
		}
		// fill the rest beyond the last percentage with the last color
		if (vertical && pos < rectangle.y + rectangle.height) {
			gc.setBackground(lastColor);
			gc.fillRectangle(rectangle.x, pos, rectangle.width, rectangle.y + rectangle.height - pos);
		}
		if (!vertical && pos < rectangle.x + rectangle.width) {
			gc.setBackground(lastColor);
			gc.fillRectangle(pos, rectangle.y, rectangle.x + rectangle.width - pos, rectangle.height);
		}
	}
	
}
