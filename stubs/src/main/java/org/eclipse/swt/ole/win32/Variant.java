// Stand-in for org.eclipse.swt.ole.win32.Variant of the Windows SWT (org.eclipse.swt.win32.win32.x86_64), which the SWT of
// this machine lacks; only the members this program calls.
package org.eclipse.swt.ole.win32;

/**
 * A value passed to or returned from an OLE automation call.
 */
public class Variant {

	private final short type;

	private final int intValue;

	public Variant(int value) {
		type = 3; // VT_I4
		intValue = value;
	}

	public short getType() {
		return type;
	}

	public int getInt() {
		return intValue;
	}
}
