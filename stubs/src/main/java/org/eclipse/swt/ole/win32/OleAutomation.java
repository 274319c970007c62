// Stand-in for org.eclipse.swt.ole.win32.OleAutomation of the Windows SWT (org.eclipse.swt.win32.win32.x86_64), which the SWT
// of this machine lacks; only the members this program calls.
package org.eclipse.swt.ole.win32;

/**
 * Calls the methods of an OLE automation object by name. There is no COM on this machine, so no
 * object answers: names are not found and calls fail, as the Windows SWT reports them, with null.
 */
public class OleAutomation {

	/**
	 * @return the dispatch ids of the names, or null when the object does not know them
	 */
	public int[] getIDsOfNames(String[] names) {
		return null;
	}

	/**
	 * @return the result of the method, or null when the call failed
	 */
	public Variant invoke(int dispIdMember) {
		return null;
	}
}
