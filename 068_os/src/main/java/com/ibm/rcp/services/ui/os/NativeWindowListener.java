package com.ibm.rcp.services.ui.os;

/**
 * Told when a native window of the desktop opens, closes or changes.
 */
public interface NativeWindowListener {
	public void nativeWindowChanged(NativeWindowEvent event);
}
