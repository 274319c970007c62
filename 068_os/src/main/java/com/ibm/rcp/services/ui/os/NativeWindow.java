package com.ibm.rcp.services.ui.os;

import org.eclipse.swt.graphics.Image;

/**
 * A top-level window of a native application on the desktop.
 */
public interface NativeWindow {

	/**
	 * @return the native handle of the window
	 */
	public int getHandle();

	/**
	 * @return the id of the process that owns the window
	 */
	public int getProcessID();

	public String getTitle();

	/**
	 * @return the path of the executable that owns the window
	 */
	public String getExecutablePath();

	/**
	 * @return the readable name of the executable that owns the window
	 */
	public String getExecutableDisplayName();

	/**
	 * @return the window's icon at the given size, or null
	 */
	public Image getIconImage(int width, int height);

	/**
	 * @return the icon of the window's executable at the given size, or null
	 */
	public Image getExecutableIconImage(int width, int height);

	/**
	 * @return true while the window is open
	 */
	public boolean exists();

	public void restore();
}
