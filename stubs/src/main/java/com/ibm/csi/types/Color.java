// Stand-in for com.ibm.csi.types.Color of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * An RGB color of a document-store design.
 */
public class Color {

	public static final Color BLACK = new Color(0, 0, 0);

	public static final Color WHITE = new Color(255, 255, 255);

	private final int _red;

	private final int _green;

	private final int _blue;

	public Color(int red, int green, int blue) {
		_red = red;
		_green = green;
		_blue = blue;
	}

	public int getRed() {
		return _red;
	}

	public int getGreen() {
		return _green;
	}

	public int getBlue() {
		return _blue;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Color)) {
			return false;
		}
		Color other = (Color) obj;
		return _red == other._red && _green == other._green && _blue == other._blue;
	}

	public int hashCode() {
		return (_red << 16) | (_green << 8) | _blue;
	}

	public String toString() {
		return "Color(" + _red + "," + _green + "," + _blue + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
