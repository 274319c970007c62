// Stand-in for org.eclipse.swt.internal.win32.OS of the Windows SWT fragment (Windows host).
// There is no Windows memory here to copy from, so MoveMemory leaves the array as it is.
package org.eclipse.swt.internal.win32;

public class OS {
	public static void MoveMemory(byte[] destination, int source, int length) {
	}

	/** Windows SWT's switch for dumping native exceptions; there are none to dump here. */
	public static void setEnableDumpNativeException(boolean enable) {
	}
}
