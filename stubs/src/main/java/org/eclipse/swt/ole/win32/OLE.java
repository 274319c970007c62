// Stand-in for org.eclipse.swt.ole.win32.OLE of the Windows SWT (org.eclipse.swt.win32.win32.x86_64), which the SWT of this
// machine lacks; only the members this program calls.
package org.eclipse.swt.ole.win32;

/**
 * Constants of OLE automation.
 */
public class OLE {

	/**
	 * The type of a variant that holds no value, such as the result of a method with none.
	 */
	public static final short VT_EMPTY = 0;
}
