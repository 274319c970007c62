// Stand-in for com.ibm.csi.types.CollectionPosition of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Position of an entry in a folder as dotted levels: "3" is the third top-level entry, "3.2" the
 * second entry under it.
 */
public class CollectionPosition {

	private final String _position;

	/**
	 * The first top-level entry.
	 */
	public CollectionPosition() {
		this("1"); //$NON-NLS-1$
	}

	public CollectionPosition(String position) {
		_position = position;
	}

	/**
	 * @return the top-level number, the first of the dotted levels
	 */
	public int getRootValue() {
		int dot = _position.indexOf('.');
		return Integer.parseInt(dot < 0 ? _position : _position.substring(0, dot));
	}

	public boolean equals(Object obj) {
		return obj instanceof CollectionPosition && _position.equals(((CollectionPosition) obj)._position);
	}

	public int hashCode() {
		return _position.hashCode();
	}

	public String toString() {
		return _position;
	}
}
