package com.ibm.rcp.swt.internal.win32;

import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.win32.FILETIME;
import org.eclipse.swt.internal.win32.POINT;

public class FILEDESCRIPTOR {
	public int dwFlags;
	public GUID clsid;
	public POINT sizel;
	public POINT pointl;
	public int dwFileAttributes;
	public FILETIME ftCreationTime;
	public FILETIME ftLastAccessTime;
	public FILETIME ftLastWriteTime;
	public int nFileSizeHigh;
	public int nFileSizeLow;
	public String sFileName;
	/**
	 * Both layouts keep 72 bytes outside the name (592 - 520 = 332 - 260), and the wide name takes
	 * two bytes per character (520 = 2 * 260).
	 */
	public static final int wSizeof = 592;
	public static final int aSizeof = 332;
	public static final int aNameSizeof = 260;
	public static final int wNameSizeof = 520;
}
