// Stand-in for com.ibm.workplace.ui.widgets.skins.Skin of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.skins;

import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws the parts of a widget.
 */
public interface Skin {

	void drawBackground(GC gc, Rectangle rect, AbstractSkinInfo info);

	/**
	 * @param flags SWT text flags
	 */
	void drawText(GC gc, Rectangle rect, String text, int flags, AbstractSkinInfo info);

	FontMetrics getFontMetrics(AbstractSkinInfo info);

	void dispose();
}
