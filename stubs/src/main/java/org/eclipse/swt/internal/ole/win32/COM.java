// Stand-in for org.eclipse.swt.internal.ole.win32.COM of the Windows SWT fragment (Windows host).
// A clipboard format is registered by name with the running SWT's own transfer registry, so a
// transfer using it still gets a type id; COM memory does not exist here.
package org.eclipse.swt.internal.ole.win32;

import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.internal.win32.TCHAR;

public class COM {
	public static final int S_OK = 0;
	public static final int E_NOTIMPL = 0x80004001;

	public static int RegisterClipboardFormat(TCHAR format) {
		return Transfer.registerType(format.toString());
	}

	public static int CoTaskMemAlloc(int size) {
		return 0;
	}

	public static void CoTaskMemFree(int pointer) {
	}
}
