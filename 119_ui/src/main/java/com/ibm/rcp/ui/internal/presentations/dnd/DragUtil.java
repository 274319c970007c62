package com.ibm.rcp.ui.internal.presentations.dnd;

import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Geometry helpers for presentation drag and drop and menus.
 */
public class DragUtil {

	/**
	 * @return the bounds of the control in display coordinates
	 */
	public static Rectangle getDisplayBounds(Control control) {
		Composite parent = control.getParent();
		// a shell's bounds are already in display coordinates
		if (parent == null) {
			return control.getBounds();
		}
		return Geometry.toDisplay(parent, control.getBounds());
	}
}
