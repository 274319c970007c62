// Stand-in for org.eclipse.swt.internal.win32.TCHAR of the Windows SWT fragment (Windows host).
// Holds a string for a Windows API call; only the members the program calls.
package org.eclipse.swt.internal.win32;

public class TCHAR {
	String string;

	public TCHAR(int codePage, String string, boolean terminate) {
		this.string = string;
	}

	public String toString() {
		return string;
	}
}
