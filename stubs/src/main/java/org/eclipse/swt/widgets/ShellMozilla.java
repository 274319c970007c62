/*
 * Stands in for org.eclipse.swt.widgets.ShellMozilla of the patched SWT the browser shipped with:
 * it wraps a native window that the Mozilla engine made (for an SWT control placed in a page) in
 * a Shell. Stock SWT does this with Shell.internal_new.
 */
package org.eclipse.swt.widgets;

public class ShellMozilla {

	public static Shell newShell(Display display, long handle) {
		return Shell.internal_new(display != null ? display : Display.getCurrent(), handle);
	}
}
