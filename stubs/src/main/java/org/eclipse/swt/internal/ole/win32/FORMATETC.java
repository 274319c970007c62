// Stand-in for org.eclipse.swt.internal.ole.win32.FORMATETC of the Windows SWT fragment (Windows host).
package org.eclipse.swt.internal.ole.win32;

public class FORMATETC {
	public int cfFormat;
	public int lindex;
}
