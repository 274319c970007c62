// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): a styled text label,
// which tells listeners of a new font (property "font") and can be shown as hoverable.
package com.ibm.workplace.ui.widgets;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SLabel extends Canvas {

	private static final int MARGIN = 2;

	private String _text;

	private boolean _hoverable = true;

	private boolean _hover;

	private final ListenerList _propertyChangeListeners = new ListenerList();

	public SLabel(Composite parent, int style, String text) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		_text = text == null ? "" : text; //$NON-NLS-1$
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Paint:
					paint(event.gc);
					break;
				case SWT.MouseEnter:
				case SWT.MouseExit:
					_hover = event.type == SWT.MouseEnter;
					if (_hoverable) {
						redraw();
					}
					break;
				}
			}
		};
		addListener(SWT.Paint, listener);
		addListener(SWT.MouseEnter, listener);
		addListener(SWT.MouseExit, listener);
	}

	public String getText() {
		return _text;
	}

	public void setText(String text) {
		_text = text == null ? "" : text; //$NON-NLS-1$
		redraw();
	}

	/** Whether the label is underlined while the mouse is over it. */
	public void setHoverable(boolean hoverable) {
		_hoverable = hoverable;
		redraw();
	}

	/** Sets the font; property change listeners are told of the property "font". */
	public void setFont(Font font) {
		Font old = getFont();
		super.setFont(font);
		PropertyChangeEvent event = new PropertyChangeEvent(this, "font", old, font); //$NON-NLS-1$
		Object[] listeners = _propertyChangeListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((IPropertyChangeListener) listeners[i]).propertyChange(event);
		}
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		_propertyChangeListeners.add(listener);
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		Point size = gc.textExtent(_text);
		gc.dispose();
		size.x += 2 * MARGIN;
		size.y += 2 * MARGIN;
		if (wHint != SWT.DEFAULT) {
			size.x = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			size.y = hHint;
		}
		return size;
	}

	private void paint(GC gc) {
		gc.setForeground(getForeground());
		gc.setFont(getFont());
		gc.drawText(_text, MARGIN, MARGIN, true);
		if (_hoverable && _hover) {
			Point extent = gc.textExtent(_text);
			Rectangle area = getClientArea();
			int y = Math.min(area.height - 1, MARGIN + extent.y - 1);
			gc.drawLine(MARGIN, y, MARGIN + extent.x, y);
		}
	}
}
