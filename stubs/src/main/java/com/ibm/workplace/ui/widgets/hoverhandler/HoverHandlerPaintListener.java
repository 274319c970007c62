// Stand-in for com.ibm.workplace.ui.widgets.hoverhandler.HoverHandlerPaintListener of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.hoverhandler;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Widget;

/**
 * Says what a hover shows and paints it.
 */
public interface HoverHandlerPaintListener {

	/**
	 * @return the widget (part) under the point that has a hover, or null for none
	 */
	Widget setTipEntry(Widget widget, Point point);

	boolean needTipShellToShow();

	/**
	 * @return the size of the hover for the entry
	 */
	Point computeSize(Widget entry, int hint, TextLayout layout, boolean mouseMove);

	/**
	 * @return the bounds of the entry, in its control's coordinates
	 */
	Rectangle getWidgetBounds(Widget entry);

	void paintControl(PaintEvent event);

	void handleMouseExit();
}
