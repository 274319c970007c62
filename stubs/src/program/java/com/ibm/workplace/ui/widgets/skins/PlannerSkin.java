// Stand-in for com.ibm.workplace.ui.widgets.skins.PlannerSkin of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.skins;

import com.ibm.rcp.swt.swidgets.StyledElement;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * The skin of the planner: day headers on the list background, today's header and the focused
 * one in the selection colors. Its element "planner" takes background and color from the style.
 */
public class PlannerSkin implements Skin, StyledSkin {

	private final Control _control;

	private final StyledElement[] _elements;

	private Color _background;

	private Color _foreground;

	private boolean _native;

	public PlannerSkin(Control control) {
		_control = control;
		_elements = new StyledElement[] { new DefaultStyledElement("planner", null, null, null, null, this, control) }; //$NON-NLS-1$
	}

	public StyledElement[] getStyledElements() {
		return _elements;
	}

	/**
	 * In native mode the system colors are used whatever the style says.
	 */
	public void setNative(boolean isNative) {
		_native = isNative;
	}

	public void setStyles(StyledElement element, Map styles) {
		Object background = styles.get("BACKGROUND_COLOR_PROPERTY"); //$NON-NLS-1$
		Object color = styles.get("COLOR_PROPERTY"); //$NON-NLS-1$
		_background = background instanceof Color ? (Color) background : null;
		_foreground = color instanceof Color ? (Color) color : null;
	}

	private boolean highlighted(AbstractSkinInfo info) {
		return (info.state & 4) != 0 || (info instanceof PlannerSkinInfo && ((PlannerSkinInfo) info).isSystemDate);
	}

	public void drawBackground(GC gc, Rectangle rect, AbstractSkinInfo info) {
		gc.setBackground(highlighted(info) ? _control.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION)
				: !_native && _background != null ? _background : _control.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		gc.fillRectangle(rect);
	}

	public void drawText(GC gc, Rectangle rect, String text, int flags, AbstractSkinInfo info) {
		gc.setForeground(highlighted(info) ? _control.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT)
				: !_native && _foreground != null ? _foreground : _control.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		gc.setClipping(rect);
		gc.drawText(text, rect.x + 2, rect.y + (rect.height - gc.getFontMetrics().getHeight()) / 2, flags | SWT.DRAW_TRANSPARENT);
		gc.setClipping((Rectangle) null);
	}

	public FontMetrics getFontMetrics(AbstractSkinInfo info) {
		GC gc = new GC(_control);
		try {
			return gc.getFontMetrics();
		} finally {
			gc.dispose();
		}
	}

	public void dispose() {
		_background = null;
		_foreground = null;
	}
}
