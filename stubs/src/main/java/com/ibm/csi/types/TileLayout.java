// Stand-in for com.ibm.csi.types.TileLayout of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Where a column goes on a tile: its line and what it does when the tile is narrow.
 */
public class TileLayout {

	private final int _lineNumber;

	private final WhenNarrowOrTiled _whenNarrowOrTiled;

	public TileLayout(int lineNumber, WhenNarrowOrTiled whenNarrowOrTiled) {
		_lineNumber = lineNumber;
		_whenNarrowOrTiled = whenNarrowOrTiled;
	}

	public int getLineNumber() {
		return _lineNumber;
	}

	public WhenNarrowOrTiled getWhenNarrowOrTiled() {
		return _whenNarrowOrTiled;
	}
}
