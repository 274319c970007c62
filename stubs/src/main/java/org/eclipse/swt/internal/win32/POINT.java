// Stand-in for org.eclipse.swt.internal.win32.POINT of the Windows SWT fragment (Windows host).
package org.eclipse.swt.internal.win32;

public class POINT {
	public int x;
	public int y;
}
