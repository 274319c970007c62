/*
 * Converts colours between SWT RGB, 0 to 255 per channel, and integer hue, saturation and
 * luminance on a 0 to 240 scale, rounding most divisions by adding half the divisor. The RGB
 * constructor fills the public fields, toRGB rebuilds RGB through HueToRGB, and deriveLighterColor
 * chains both with scaling in between.
 */
package com.ibm.rcp.swt.graphics;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Support for HSL - Hue Saturation Luminance for colors
 */
public class HSL {
	/** the hue */
	public int hue = 0;		
	/** the saturation */
	public int saturation = 0;	
	/** the luminance */
	public int luminance = 0;		

	public static final int MAXRGBVALUE = 255;
	/** the maximum value for hue */	
	public static final int MAXHSLVALUE = 240;
	/* Hue used for achromatic colors: 2/3 of MAXHSLVALUE */
	public static final int HSL_UNDEFINED = (MAXHSLVALUE * 2/3);
	public HSL(final int hue, final int saturation, final int luminance) {
		this.hue = hue;
		this.saturation = saturation;
		this.luminance = luminance;
	}

	/**
	 * Constructor that receives RGB values
	 * @param rgb
	 */
	public HSL(final RGB rgb) {
		hue = 0;	
		saturation = 0;
		luminance = 0;
		
		final int max = Math.max(Math.max(rgb.red, rgb.green), rgb.blue);	
		final int min = Math.min(Math.min(rgb.red, rgb.green), rgb.blue);	

		// Mean of max and min rescaled to 0..240 with rounding: grey (128,128,128) gives
		// (256*240+255)/510 = 120.
		luminance = ((max + min) * MAXHSLVALUE + MAXRGBVALUE) / (2 * MAXRGBVALUE);

		// Equal channels mean grey: saturation 0 and hue HSL_UNDEFINED, which is 160.
		if (max == min) {	
			saturation = 0;	
			hue = HSL_UNDEFINED;	
		} else {
			// Both denominators are nonzero here because max differs from min, so max+min lies
			// strictly between 0 and 510.
			if (luminance <= (MAXHSLVALUE/2)) {
				saturation = ((max - min) * MAXHSLVALUE + (max + min) / 2) / (max + min);
			} else {
				saturation = ((max - min) * MAXHSLVALUE + (2 * MAXRGBVALUE - max - min) / 2) / (2 * MAXRGBVALUE - max - min);
			}

			// Distance of each channel below max, where the full span maps to 40; for pure red
			// hRed is 0 and hGreen and hBlue are 40, so hue is 0.
			final int hRed = ((max - rgb.red) * (MAXHSLVALUE/6) + (max - min)/2) / (max - min);			
			final int hGreen = ((max - rgb.green) * (MAXHSLVALUE/6) + (max - min)/2) / (max - min);			
			final int hBlue = ((max - rgb.blue) * (MAXHSLVALUE/6) + (max - min)/2) / (max - min);			

			if (rgb.red == max) {		// select hue: between blue and yellow
				hue = hBlue - hGreen;
			} else if (rgb.green == max) {	// select hue: between red and blue
				hue = (MAXHSLVALUE/3) + hRed - hBlue;
			} else {
				/* determine hue: between green and red */
				hue = (2*MAXHSLVALUE/3) + hGreen - hRed;
			}

			if (hue < 0) {
				hue += MAXHSLVALUE;
			}

			if (hue > MAXHSLVALUE) {
				hue = hue - MAXHSLVALUE;
			}
		}
	}

	/**
	 * Channel level for a hue offset: rounded rise from m1 over 0..40, m2 until 120, fall over
	 * 120..160, then m1; only one wrap is applied.
	 */
	private static int HueToRGB(int m1, int m2, int hue) {
		if (hue < 0) {
			hue += MAXHSLVALUE;
		}

		if (hue > MAXHSLVALUE) {
			hue -= MAXHSLVALUE;
		}

		if (hue < (MAXHSLVALUE/6)) {
			return m1 + ((m2 - m1) * hue + (MAXHSLVALUE/12)) / (MAXHSLVALUE/6);
		} else if (hue < (MAXHSLVALUE/2)) {
			return m2;
		} else if (hue < (2*MAXHSLVALUE/3)) {
			return m1 + ((m2 - m1) * ((2*MAXHSLVALUE/3) - hue) + (MAXHSLVALUE/12)) / (MAXHSLVALUE/6);
		} else {
			return m1;
		}
	}

	/**
	 * returns the RGB color associated with this values
	 * @return RGB
	 */
	public RGB toRGB() {
		int red = 0;
		int green = 0;
		int blue = 0;

		if (saturation == 0) {
			red = (luminance * MAXRGBVALUE) / MAXHSLVALUE;
			green = red;	/* achromatic case (hue is undefined) */
			blue = red;
		} else {	
			int Magic1 = 0;
			int Magic2 = 0;
			
			/* chromatic case */
			if (luminance <= (MAXHSLVALUE/2)) {
				Magic2 = (luminance * (MAXHSLVALUE + saturation) + (MAXHSLVALUE/2)) / MAXHSLVALUE;
			} else {
				Magic2 = luminance + saturation - ((luminance * saturation) + (MAXHSLVALUE/2)) / MAXHSLVALUE;
			}

			// Magic1 and Magic2 are the low and high channel levels around luminance; pure red
			// (saturation 240, luminance 120) gives 0 and 240.
			Magic1 = 2 * luminance - Magic2;

			/* get RGB, change units from HSLMAX to RGBMAX */
			red =   (HueToRGB(Magic1, Magic2, hue + (MAXHSLVALUE/3)) * MAXRGBVALUE + (MAXHSLVALUE/2))/MAXHSLVALUE;
			// Red reads hue+80 and blue hue-80; for pure red the levels 240, 0, 0 rescale with
			// rounding to (255,0,0).
			green = (HueToRGB(Magic1, Magic2, hue) * MAXRGBVALUE + (MAXHSLVALUE/2))/MAXHSLVALUE;
			blue =  (HueToRGB(Magic1, Magic2, hue - (MAXHSLVALUE/3)) * MAXRGBVALUE + (MAXHSLVALUE/2))/MAXHSLVALUE;
		}

		return new RGB(red, green, blue);
	}

	/**
	 * returns a lighter tone from the color passed
	 * @param color Color
	 * @return Color
	 */
	public static Color deriveLighterColor(final Color color) {	
    	HSL hsl = null;
    	Color result = null;

    	try {
    		Display display = Display.getCurrent();

    		final RGB rgb = color.getRGB();
    		hsl = new HSL(rgb);
    		// Darker bands get a bigger luminance boost; each field is scaled by a truncating
    		// percentage and capped at 240, so grey 128 (luminance 120, hue 160) becomes luminance
    		// 210, hue 153, giving (223,223,223).
    		if (hsl.luminance < 61) {
    			hsl.luminance = hsl.luminance * 298 / 100; if (hsl.luminance > 240 ) hsl.luminance = 240;
    			hsl.saturation = hsl.saturation * 62 / 100; if (hsl.saturation > 240 ) hsl.saturation = 240;
    			hsl.hue = hsl.hue * 96 / 100; if (hsl.hue > 240 ) hsl.hue = 240;
    		} else if (hsl.luminance < 121) {
    			hsl.luminance = hsl.luminance * 175 / 100; if (hsl.luminance > 240 ) hsl.luminance = 240;
    			hsl.saturation = hsl.saturation * 82 / 100; if (hsl.saturation > 240 ) hsl.saturation = 240;
    			hsl.hue = hsl.hue * 96 / 100; if (hsl.hue > 240 ) hsl.hue = 240;
    		} else if (hsl.luminance < 160) {
    			hsl.luminance = hsl.luminance * 125 / 100; if (hsl.luminance > 240 ) hsl.luminance = 240;
    			hsl.saturation = hsl.saturation * 82 / 100; if (hsl.saturation > 240 ) hsl.saturation = 240;
    			hsl.hue = hsl.hue * 96 / 100; if (hsl.hue > 240 ) hsl.hue = 240;
    		} else {
    			hsl.luminance = hsl.luminance * 110 / 100; if (hsl.luminance > 240 ) hsl.luminance = 240;
    			hsl.saturation = hsl.saturation * 90 / 100; if (hsl.saturation > 240 ) hsl.saturation = 240;
    			hsl.hue = hsl.hue * 96 / 100; if (hsl.hue > 240 ) hsl.hue = 240;
    		}

    		result = new Color(display,hsl.toRGB());
    	} catch (Exception e) {
    		result = color;
    	}

    	return result;
    }
}
