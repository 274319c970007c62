package com.ibm.rcp.swt.internal.win32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

public class OSEX
{
	/**
	 * Stop flashing. The system restores the window to its original state. 0
	 */
	public static final int FLASHW_STOP = 0;

	/**
	 * Flash the window caption. 1
	 */
	public static final int FLASHW_CAPTION = 1;

	/**
	 * Flash the taskbar button. 2
	 */
	public static final int FLASHW_TRAY = 2;

	/**
	 * Flash both the window caption and taskbar button. This is equivalent to setting the FLASHW_CAPTION | FLASHW_TRAY flags. 3
	 */
	public static final int FLASHW_ALL = 3;

	/**
	 * Flash continuously, until the FLASHW_STOP flag is set. 4
	 */
	public static final int FLASHW_TIMER = 4;

	/**
	 * Flash continuously until the window comes to the foreground. 12
	 */
	public static final int FLASHW_TIMERNOFG = 12;

	private native static int GetIconByExt(String ext, int[] hIcon);

    public static ImageData getIconByExt(String ext) {
        if (ext == null) {
            return null;
        }

        int[] hIcon = new int[1];
        // The native lookup takes the extension with a leading dot, so "txt" is looked up as
        // ".txt"; a zero result or a zero handle gives null.
        if (GetIconByExt("." + ext, hIcon) == 0) {
            return null;
        }
        if (hIcon[0] == 0) {
            return null;
        }

        // The pixels are copied into ImageData, so the native icon can be disposed before
        // returning.
        Image icon = Image.win32_new(null, SWT.ICON, hIcon[0]);
        ImageData iconData = icon.getImageData();
        icon.dispose();

        return iconData;
    }

}
