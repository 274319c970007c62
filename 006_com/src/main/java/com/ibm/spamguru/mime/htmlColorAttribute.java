package com.ibm.spamguru.mime;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A colour given in an HTML attribute (bgcolor, text, color), as "#rrggbb", "#rgb" or one of the
 * sixteen HTML colour names. Used to tell whether text can be seen on its background.
 */
public class htmlColorAttribute {

	public static final htmlColorAttribute htmlWhiteColor = new htmlColorAttribute(0xffffff);
	public static final htmlColorAttribute htmlBlackColor = new htmlColorAttribute(0x000000);

	/** Text whose colour differs from the background by less than this (summed over R, G, B) cannot be seen. */
	private static final int MIN_VISIBLE_DIFFERENCE = 48;

	private static final Map<String, Integer> NAMES = new HashMap<String, Integer>();
	static {
		String[] names = { "black", "silver", "gray", "white", "maroon", "red", "purple", "fuchsia", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				"green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		int[] values = { 0x000000, 0xc0c0c0, 0x808080, 0xffffff, 0x800000, 0xff0000, 0x800080, 0xff00ff,
				0x008000, 0x00ff00, 0x808000, 0xffff00, 0x000080, 0x0000ff, 0x008080, 0x00ffff };
		for (int i = 0; i < names.length; i++) {
			NAMES.put(names[i], Integer.valueOf(values[i]));
		}
	}

	/** The colour as 0xrrggbb, or -1 when the value is not a colour. */
	private final int rgb;

	private htmlColorAttribute(int rgb) {
		this.rgb = rgb;
	}

	/** The colour written in the first len bytes of value. */
	public htmlColorAttribute(byte[] value, int len) {
		this(parse(new String(value, 0, Math.max(len, 0)).trim().toLowerCase(Locale.ENGLISH)));
	}

	private static int parse(String s) {
		Integer named = NAMES.get(s);
		if (named != null) {
			return named.intValue();
		}
		if (s.startsWith("#")) { //$NON-NLS-1$
			s = s.substring(1);
		}
		try {
			if (s.length() == 3) {
				int r = Integer.parseInt(s.substring(0, 1), 16);
				int g = Integer.parseInt(s.substring(1, 2), 16);
				int b = Integer.parseInt(s.substring(2, 3), 16);
				return (r * 17 << 16) | (g * 17 << 8) | (b * 17);
			}
			if (s.length() == 6) {
				return Integer.parseInt(s, 16);
			}
		} catch (NumberFormatException e) {
			// not a colour
		}
		return -1;
	}

	/**
	 * Whether text in this colour can be seen on the given background. A value that is not a
	 * colour counts as visible.
	 */
	public boolean isVisible(htmlColorAttribute background) {
		if (rgb < 0 || background.rgb < 0) {
			return true;
		}
		int diff = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			diff += Math.abs(((rgb >> shift) & 0xff) - ((background.rgb >> shift) & 0xff));
		}
		return diff >= MIN_VISIBLE_DIFFERENCE;
	}
}
