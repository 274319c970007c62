// Stand-in for com.ibm.csi.types.SortColumn of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * The column a folder is sorted by and the direction.
 */
public class SortColumn {

	private final int _column;

	private final SortDirection _direction;

	public SortColumn(int column, SortDirection direction) {
		_column = column;
		_direction = direction;
	}

	public int getColumn() {
		return _column;
	}

	public SortDirection getDirection() {
		return _direction;
	}

	public String toString() {
		return "SortColumn(" + _column + "," + _direction + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
