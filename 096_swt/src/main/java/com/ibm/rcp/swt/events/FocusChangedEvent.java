/*
 * Carries a focus change to IFocusChangedListener: the source, the newly focused widget and its
 * bounds, all set at construction and only read afterward.
 */
package com.ibm.rcp.swt.events;

import java.util.EventObject;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Widget;

public class FocusChangedEvent extends EventObject {
	private  Widget _focusWidget;
	private  Rectangle _focusBounds;
	
	public FocusChangedEvent(Object source, Widget focusWidget, Rectangle focusBounds) {
		super(source);
		_focusWidget = focusWidget;
		_focusBounds = focusBounds;
	}
	
	public Widget getFocusWidget() {
		return _focusWidget;
	}
	
	public Rectangle getFocusBounds() {
		return _focusBounds;
	}
}
