/*
 * Stands in for org.eclipse.swt.internal.cocoa.NSMenu of the SWT Cocoa port, which the macOS
 * browser support (044) calls to keep the application menu. Off macOS there is no native menu:
 * the stand-in keeps the retain count the calls balance.
 */
package org.eclipse.swt.internal.cocoa;

public class NSMenu {

	int retainCount = 1;

	public NSMenu retain() {
		retainCount++;
		return this;
	}

	public void release() {
		retainCount--;
	}
}
