// Stand-in for org.eclipse.swt.internal.win32.OS of the Windows SWT fragment (Windows host).
// There is no Windows memory or registry here: MoveMemory leaves the array as it is, and a
// registry key cannot be opened (ERROR_FILE_NOT_FOUND), so callers take their not-found path.
package org.eclipse.swt.internal.win32;

public class OS {
	public static final long HKEY_LOCAL_MACHINE = 0x80000002L;
	public static final int KEY_READ = 0x20019;
	static final int ERROR_FILE_NOT_FOUND = 2;

	public static void MoveMemory(byte[] destination, int source, int length) {
	}

	public static void setEnableDumpNativeException(boolean enable) {
	}

	public static int RegOpenKeyEx(long key, TCHAR subKey, int options, int desired, long[] result) {
		return ERROR_FILE_NOT_FOUND;
	}

	public static int RegQueryValueEx(long key, TCHAR valueName, int reserved, int[] type, TCHAR data, int[] size) {
		return ERROR_FILE_NOT_FOUND;
	}

	public static int RegCloseKey(long key) {
		return 0;
	}
}
