/*
 * getImage ignores its arguments and always returns null, so callers must handle having no image.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

public class ControlPreview {

	public Image getImage(Control control, int width, int height) {
		// no preview is available
		return null;
	}

}
