// Stand-in for org.eclipse.swt.internal.win32.FILETIME of the Windows SWT fragment (Windows host).
package org.eclipse.swt.internal.win32;

public class FILETIME {
	public int dwLowDateTime;
	public int dwHighDateTime;
}
