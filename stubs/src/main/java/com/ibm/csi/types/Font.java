// Stand-in for com.ibm.csi.types.Font of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * A font of a document-store design: face, point size, style bits and color.
 */
public class Font {

	private final String _faceName;

	private final int _size;

	private final int _style;

	private final Color _color;

	public Font(String faceName, int size, int style, Color color) {
		_faceName = faceName;
		_size = size;
		_style = style;
		_color = color;
	}

	public String getFaceName() {
		return _faceName;
	}

	public int getSize() {
		return _size;
	}

	public int getStyle() {
		return _style;
	}

	public Color getColor() {
		return _color;
	}
}
