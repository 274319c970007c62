/*
 * Wraps a native UI event for Java listeners, giving access to its view and detail and letting
 * callers initialise it. Every call runs the thread check and maps a nonzero native result code to
 * a JDOMException. getView wraps the returned native view and then releases the native reference.
 */
package com.ibm.rcp.dombrowser.dom.events;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.views.JAbstractView;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMAbstractView;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMUIEvent;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.events.UIEvent;
import org.w3c.dom.views.AbstractView;

/**
 *  JUIEvent is the Java implementation of the DOM Level 2 user interface events interface.
 */
public class JUIEvent extends JEvent implements UIEvent {

	JUIEvent(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Protected so that subclasses reuse the same cast of the wrapped event.
	 */
	protected nsIDOMUIEvent getUIEvent() {
		return (nsIDOMUIEvent)getDOMEvent();
	}
	
	@Override
	public AbstractView getView() {
		checkThreadAccess();
		int a[] = new int[1];
		int result = getUIEvent().GetView(a);
		if (result != 0) throw new JDOMException(result);
		// A zero pointer means the event has no view, so null is returned.
		if (a[0] == 0) return null;
		nsIDOMAbstractView abstractView = new nsIDOMAbstractView(a[0]);
		AbstractView view = JAbstractView.createView(wrapper, abstractView);
		abstractView.Release();
		return view;
	}
	
	@Override
	public int getDetail() {
		checkThreadAccess();
		int[] a = new int[1];
		int result = getUIEvent().GetDetail(a);
		if (result != 0) throw new JDOMException(result);
		return a[0];
	}

	@Override
	public void initUIEvent(String typeArg, boolean canBubbleArg, boolean cancelableArg, AbstractView viewArg, int detailArg) {
		checkThreadAccess();
		nsIDOMAbstractView view = null;
		JAbstractView copiedView = null;
		if (viewArg != null) {
			copiedView = ((JAbstractView)viewArg);
			view = copiedView.getAbstractView();
		}
		DOMString type = new DOMString(typeArg);
		// Wraps the same native address that getUIEvent returns, so InitUIEvent acts on this event
		// object.
		nsIDOMUIEvent uiEvent = new nsIDOMUIEvent(getUIEvent().getAddress());
		// Booleans become 1 or 0, and a null view is passed as address 0.
		int result = uiEvent.InitUIEvent(type.getAddress(), (canBubbleArg)?1:0, (cancelableArg)?1:0, (view != null)?view.getAddress():0, detailArg);
		type.freeMemory();
		if (result != 0) throw new JDOMException(result);
	}
}
