/*
 * Stands in for org.eclipse.swt.internal.cocoa.NSApplication of the SWT Cocoa port: the shared
 * application and its main menu, which the macOS browser support (044) saves and restores around
 * the creation of the engine's window.
 */
package org.eclipse.swt.internal.cocoa;

public class NSApplication {

	private static final NSApplication shared = new NSApplication();

	private NSMenu mainMenu;

	public static NSApplication sharedApplication() {
		return shared;
	}

	public NSMenu mainMenu() {
		return mainMenu;
	}

	public void setMainMenu(NSMenu menu) {
		mainMenu = menu;
	}
}
