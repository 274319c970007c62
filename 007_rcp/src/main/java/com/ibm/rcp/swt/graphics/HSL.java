package com.ibm.rcp.swt.graphics;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * HSL is an object to represent a color in the HSL format.
 */
public class HSL {
	/**
	 * The hue field for HSL
	 */
	public int hue = 0;
	/**
	 * The saturation field for HSL
	 */
	public int saturation = 0;
	/**
	 * The luminance field for HSL
	 */
	public int luminance = 0;

	/**
	 * Each HSL component is on a 0..240 scale, while RGB components are on a 0..255 scale.
	 */
	public static final int MAXRGBVALUE = 255;
	public static final int MAXHSLVALUE = 240;
	/**
	 * Equals 160; this is the hue given to greys, which have no defined hue.
	 */
	public static final int HSL_UNDEFINED = (MAXHSLVALUE*2/3);

	/**
	 * Create a new hsl with the specified hue,saturation and luminance.
	 * 
	 * @param hue the hue field for HSL
	 * @param saturation the saturation field for HSL
	 * @param luminance the luminance field for HSL
	 */
	public HSL(int hue, int saturation, int luminance) {
		super();
		this.hue = hue;
		this.saturation = saturation;
		this.luminance = luminance;
	}
	
	/**
	 * 
	 * Create an HSL object with the indicated RGB object.
	 * @param rgb the rgb value
	 */
	public HSL(RGB rgb) {
		super();
		int rnorm,gnorm,bnorm;
		int minval,maxval,msum,mdiff;
		
		minval = Math.min(rgb.red, rgb.green);
		maxval = Math.max(rgb.red, rgb.green);
		minval = Math.min(minval, rgb.blue);
		maxval = Math.max(maxval, rgb.blue);
		
		msum = maxval + minval;
		mdiff = maxval - minval;
		
		// Adding MAXRGBVALUE rounds to the nearest value. For example, white gives
		// (510*240+255)/510 = 240, and grey 128 gives (256*240+255)/510 = 120.
		luminance = (msum *MAXHSLVALUE + MAXRGBVALUE) / (2 * MAXRGBVALUE);
		
		if (maxval == minval) {
			/* greyscale */
			saturation = 0;
			hue = HSL_UNDEFINED;
			
		} else { /* Chromatics case */

			/* Saturation */
			if (luminance <= (MAXHSLVALUE / 2))
				saturation =
				(mdiff*MAXHSLVALUE + (msum /2) )/ msum;
			else
				saturation =
				( mdiff*MAXHSLVALUE
				+ (( 2* MAXRGBVALUE - msum) / 2) )/ (2 * MAXRGBVALUE - msum);
			
			/* Hue */
			rnorm = ((maxval-rgb.red)*(MAXHSLVALUE / 6) + (mdiff/2) )/ mdiff;
			// Each of the six hue sectors spans 40 units (240/6); mdiff/2 rounds the result.
			gnorm = ((maxval-rgb.green)*(MAXHSLVALUE / 6) + (mdiff/2) )/ mdiff;
			bnorm = ((maxval-rgb.blue)*(MAXHSLVALUE / 6) + (mdiff/2)) / mdiff;
			
			// A red maximum puts hue near 0, a green maximum near 80, and a blue maximum near 160.
			if (rgb.red == maxval)
				hue = bnorm -gnorm;
			else if (rgb.green == maxval)
				hue = (MAXHSLVALUE/3) + rnorm - bnorm;
			else /* B == cMax */
				hue = (2 * MAXHSLVALUE / 3) + gnorm - rnorm;
			
			// Wraps the hue back into the range 0..240.
			if (hue < 0)
				hue+= MAXHSLVALUE;
			
			if (hue > MAXHSLVALUE)
				hue-=MAXHSLVALUE;
			
		}		
	}
	
	/**
	 * Builds a piecewise ramp over the hue circle: rising from n1 to n2 for hue 0..40, flat at n2
	 * until 120, falling back to n1 by 160, then n1. The hue is wrapped only once, so input must
	 * stay within -240..480.
	 */
	private static int HueToRGB(int n1,int n2, int hue) {
		if (hue < 0) {
			hue +=MAXHSLVALUE;
		}
		if ( hue > MAXHSLVALUE ) {
			hue -= MAXHSLVALUE;
		}

		if (hue < (MAXHSLVALUE/6) ) {
			return (n1 + (((n2-n1)*hue+(MAXHSLVALUE/12))/(MAXHSLVALUE/6)));
		}
		if (hue < (MAXHSLVALUE/2) ) {
			return (n2);
		}
		if (hue < MAXHSLVALUE*2/3) {
			return ( n1 + (((n2-n1)*(((MAXHSLVALUE*2/3)-hue)) + (MAXHSLVALUE/12))/(MAXHSLVALUE/6)));
		} else {
			return (n1);
		}
	}

	/**
	 * Convert the HSL object to an RGB object.
	 * 
	 * @return the RGB object
	 */
	public RGB toRGB() {
		int r,g,b,magic1,magic2;
		// A non-zero hue here is tolerated and ignored.
		if (saturation == 0) {
			/* Achromatic case */
			r=(luminance*MAXRGBVALUE)/MAXHSLVALUE;
			g = r;
			b = r;
			if (hue != HSL_UNDEFINED) {
				/* ERROR */
			}
		} else {
			/* Chromatic case */

			/* Set up magic numbers */
			if ( luminance <= (MAXHSLVALUE/2) ) {
				// magic2 is the upper bound and magic1 the lower bound of the channel range; the
				// half-divisor term rounds the result.
				magic2 = (luminance*(MAXHSLVALUE+saturation) + (MAXHSLVALUE/2)) / MAXHSLVALUE;
			} else {
				magic2 = luminance + saturation - ((luminance*saturation)+(MAXHSLVALUE / 2)) / MAXHSLVALUE;
			}
			magic1 = 2* luminance-magic2;

			/* Get RGB, change units from MAXHSLVALUE to MAXRGBVALUE */
			r = (HueToRGB(magic1, magic2, hue+(MAXHSLVALUE/3))*MAXRGBVALUE+(MAXHSLVALUE/2))/MAXHSLVALUE;
			g = (HueToRGB(magic1, magic2, hue)*MAXRGBVALUE+(MAXHSLVALUE/2))/ MAXHSLVALUE;
			b = (HueToRGB(magic1, magic2, hue-(MAXHSLVALUE/3))*MAXRGBVALUE + (MAXHSLVALUE/2) ) / MAXHSLVALUE;
		}
		return new RGB(r,g,b);
	}
	
	/**
	 * Derive the lighter colour representation of a colour.
	 * @param c The colour for which the lighter version is derived.
	 * @return The derived colour.
	 */
	public static Color deriveLighterColor(Color c) {
	
		Color colour = null;
		
		try {
			Display display = Display.getCurrent();
				
			// Darker colours are lifted more. For example, luminance 50 becomes 149 (50*298/100),
			// saturation 100 becomes 62, and hue 200 becomes 192. Each result is capped at 240.
			RGB rgb = c.getRGB();
			HSL hsl = new HSL(rgb);
	
			if (hsl.luminance < 61) {
	//			luminance < 61
				hsl.luminance = 298*hsl.luminance/100;
				if (hsl.luminance > 240)
					hsl.luminance = 240;
				hsl.saturation = 62*hsl.saturation/100;
				if(hsl.saturation > 240)
					hsl.saturation = 240;
				hsl.hue = 96*hsl.hue/100;
				if(hsl.hue > 240)
					hsl.hue = 240;
			} else if (hsl.luminance < 121) {
	//		61 <= luminance < 121
				hsl.luminance = 175*hsl.luminance/100;					
				if (hsl.luminance > 240)
					hsl.luminance = 240;
				hsl.saturation = 82*hsl.saturation/100;
				if(hsl.saturation > 240)
					hsl.saturation = 240;
				hsl.hue = 96*hsl.hue/100;
				if(hsl.hue > 240)
					hsl.hue = 240;
			} else if (hsl.luminance < 160 ) {
	//		121 <= luminance < 160
				hsl.luminance = 125*hsl.luminance/100;					
				if (hsl.luminance > 240)
					hsl.luminance = 240;
				hsl.saturation = 82*hsl.saturation/100;
				if(hsl.saturation > 240)
					hsl.saturation = 240;
				hsl.hue = 96*hsl.hue/100;
				if(hsl.hue > 240)
					hsl.hue = 240;
			} else {
	//		luminance >= 160
				hsl.luminance = 110*hsl.luminance/100;					
				if (hsl.luminance > 240)
					hsl.luminance = 240;
				hsl.saturation = 90*hsl.saturation/100;
				if (hsl.saturation > 240)
					hsl.saturation = 240;
				hsl.hue = 96*hsl.hue/100;
				if	(hsl.hue > 240)
					hsl.hue = 240;				
			}
			
			// The new Color holds an OS resource that the caller must dispose. On any exception
			// the argument itself is returned, so the result may be the same object as c.
			colour = new Color(display,hsl.toRGB());			
		} catch (Exception e) {
			colour = c;
		}
		
		return colour;
	}
}
