// Stand-in for org.eclipse.swt.internal.ole.win32.STGMEDIUM of the Windows SWT fragment (Windows host).
package org.eclipse.swt.internal.ole.win32;

public class STGMEDIUM {
	public int tymed;
	public int unionField;
}
