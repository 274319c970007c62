// Stand-in for org.eclipse.swt.internal.ole.win32.GUID of the Windows SWT fragment (Windows host).
package org.eclipse.swt.internal.ole.win32;

public class GUID {
	public int data1;
	public short data2;
	public short data3;
	public byte b0, b1, b2, b3, b4, b5, b6, b7;
}
