/*
 * Checks the HSL conversion on its 0 to 240 scale. RGB must survive the trip to HSL and back to
 * within one unit per channel, the primaries and greys must take fixed values, and
 * deriveLighterColor must raise luminance for each sample colour while white stays white.
 */
package com.ibm.rcp.swt.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/** HSL colour maths (0..240 scale) and the lighter colours derived from it. */
public class HSLTest {

	@Test
	public void rgbRoundTripsThroughHsl() {
		int[][] colours = { { 255, 0, 0 }, { 0, 128, 0 }, { 0, 0, 255 }, { 12, 34, 56 }, { 200, 180, 40 },
				{ 255, 255, 255 }, { 0, 0, 0 }, { 128, 128, 128 }, { 182, 195, 212 } };
		for (int[] c : colours) {
			RGB rgb = new RGB(c[0], c[1], c[2]);
			RGB back = new HSL(rgb).toRGB();
			// One unit of slack per channel allows for rounding when 0..255 values pass through
			// the 0..240 scale.
			assertTrue(rgb + " came back as " + back, Math.abs(rgb.red - back.red) <= 1
					&& Math.abs(rgb.green - back.green) <= 1 && Math.abs(rgb.blue - back.blue) <= 1);
		}
	}

	@Test
	public void primariesAndGreys() {
		HSL red = new HSL(new RGB(255, 0, 0));
		assertEquals(0, red.hue);
		assertEquals(240, red.saturation);
		assertEquals(120, red.luminance);
		// On a 240 step hue circle, green sits a third of the way round at 80 and blue two thirds
		// round at 160.
		assertEquals(80, new HSL(new RGB(0, 255, 0)).hue);
		assertEquals(160, new HSL(new RGB(0, 0, 255)).hue);
		HSL grey = new HSL(new RGB(128, 128, 128));
		assertEquals(0, grey.saturation);
		// A grey has no hue, so its hue is the HSL_UNDEFINED marker rather than 0.
		assertEquals(HSL.HSL_UNDEFINED, grey.hue);
	}

	@Test
	public void derivedColoursAreLighter() {
		Display display = Display.getDefault();
		for (RGB rgb : new RGB[] { new RGB(10, 20, 60), new RGB(60, 90, 140), new RGB(120, 140, 180), new RGB(200, 210, 230) }) {
			Color lighter = HSL.deriveLighterColor(new Color(display, rgb));
			assertTrue(rgb + " -> " + lighter.getRGB(), new HSL(lighter.getRGB()).luminance > new HSL(rgb).luminance);
		}
		// White is already at full luminance, so it can only come back as white.
		assertEquals(new RGB(255, 255, 255), HSL.deriveLighterColor(new Color(display, 255, 255, 255)).getRGB());
	}
}
