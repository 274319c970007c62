// Stand-in for org.eclipse.swt.internal.win32.TCHAR of the Windows SWT fragment (Windows host).
// Holds the characters of a string passed to or filled by a Windows API call.
package org.eclipse.swt.internal.win32;

public class TCHAR {
	char[] chars;

	public TCHAR(int codePage, String string, boolean terminate) {
		chars = (terminate ? string + '\0' : string).toCharArray();
	}

	public TCHAR(int codePage, int length) {
		chars = new char[length];
	}

	/** The number of characters before the first terminating zero. */
	public int strlen() {
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == 0) return i;
		}
		return chars.length;
	}

	public String toString(int start, int length) {
		return new String(chars, start, length);
	}

	public String toString() {
		return toString(0, strlen());
	}
}
