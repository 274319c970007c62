/*
 * Exposes a native mouse event through the W3C MouseEvent interface. Each getter checks thread
 * access, reads one value from the native interface into a one-element array, and throws
 * JDOMException when the native call returns anything other than NS_OK. getRelatedTarget turns the
 * native related target into a JHTMLDocument or an HTML element wrapper. initMouseEvent converts
 * the Java arguments to native form and releases the native memory and references it acquired.
 */
package com.ibm.rcp.dombrowser.dom.events;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.html.JHTMLDocument;
import com.ibm.rcp.dombrowser.dom.html.JHTMLElement;
import com.ibm.rcp.dombrowser.dom.views.JAbstractView;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMAbstractView;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMEventTarget;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMouseEvent;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;
import org.w3c.dom.views.AbstractView;

/**
 * DOM JavaBeans for a {@link org.w3c.dom.events.MouseEvent MouseEvent} interface.
 * 
 */
public final class JMouseEvent extends JUIEvent implements MouseEvent {

	/**
	 * Creates a new event by encapsulating the interface that was previously created in
	 * a {@link org.w3c.dom.Document Document}.
	 * 
	 * @param simpleComponent The wrapped native event.
	 */
	JMouseEvent(nsISupportsWrapper simpleComponent) {
		super(simpleComponent);
	}

	/**
	 * Retrieves the mouse interface.
	 * 
	 * @return A mouse interface.
	 */
	private nsIDOMMouseEvent getMouseEvent() {
		// The cast succeeds only when the UI event interface held by JUIEvent is actually a native
		// mouse event interface.
		return (nsIDOMMouseEvent) getUIEvent();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.events.MouseEvent#getScreenX()
	 */
	public int getScreenX() {
		checkThreadAccess();

		// The native getter writes its result into index 0 of the array, which acts as an out
		// parameter.
		int[] screenX = new int[1];
		int rc = getMouseEvent().GetScreenX(screenX);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		return screenX[0];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.events.MouseEvent#getScreenY()
	 */
	public int getScreenY() {
		checkThreadAccess();

		int[] screenY = new int[1];
		int rc = getMouseEvent().GetScreenY(screenY);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		return screenY[0];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.events.MouseEvent#getClientX()
	 */
	public int getClientX() {
		checkThreadAccess();

		int[] clientX = new int[1];
		int rc = getMouseEvent().GetClientX(clientX);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		return clientX[0];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.events.MouseEvent#getClientY()
	 */
	public int getClientY() {
		checkThreadAccess();

		int[] clientY = new int[1];
		int rc = getMouseEvent().GetClientY(clientY);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		return clientY[0];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.events.MouseEvent#getCtrlKey()
	 */
	public boolean getCtrlKey() {
		checkThreadAccess();

		int[] isCtrl = new int[1];
		int rc = getMouseEvent().GetCtrlKey(isCtrl);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		// Native booleans arrive as integers, so 1 becomes true and 0 becomes false; any nonzero
		// value counts as pressed.
		return (isCtrl[0] != 0) ? true : false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.events.MouseEvent#getShiftKey()
	 */
	public boolean getShiftKey() {
		checkThreadAccess();

		int[] isShift = new int[1];
		int rc = getMouseEvent().GetShiftKey(isShift);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		return (isShift[0] != 0) ? true : false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.events.MouseEvent#getAltKey()
	 */
	public boolean getAltKey() {
		checkThreadAccess();

		int[] isAlt = new int[1];
		int rc = getMouseEvent().GetAltKey(isAlt);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		return (isAlt[0] != 0) ? true : false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.events.MouseEvent#getMetaKey()
	 */
	public boolean getMetaKey() {
		checkThreadAccess();

		int[] isMeta = new int[1];
		int rc = getMouseEvent().GetMetaKey(isMeta);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		return (isMeta[0] != 0) ? true : false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.events.MouseEvent#getButton()
	 */
	public short getButton() {
		checkThreadAccess();

		// The button number is a short, as in the W3C interface, so the out array is short-typed
		// rather than int-typed.
		short[] button = new short[1];
		int rc = getMouseEvent().GetButton(button);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		return button[0];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.events.MouseEvent#getRelatedTarget()
	 */
	public EventTarget getRelatedTarget() {
		checkThreadAccess();

		long[] relatedTarget = new long[1];
		int rc = getMouseEvent().GetRelatedTarget(relatedTarget);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}

		// A zero address means the event has no related target, so null is returned instead of
		// wrapping a null pointer.
		if (relatedTarget[0] == 0) {
			return null;
		}

		nsIDOMEventTarget eventTarget = new nsIDOMEventTarget(relatedTarget[0]);

		/* We need to know if the node is an HTML document or not */
		nsIDOMHTMLDocument htmlDoc;
		// The same array is reused as the out parameter for the queried interface; the earlier
		// address is still held by eventTarget.
		rc = eventTarget.QueryInterface(nsIDOMHTMLDocument.NS_IDOMHTMLDOCUMENT_IID,
				relatedTarget);
		if (rc == XPCOM.NS_OK) {
			// A successful query returns its own reference, so the one obtained from
			// GetRelatedTarget is dropped here. The document reference is released once the
			// JHTMLDocument wrapper has been built.
			eventTarget.Release();
			if (relatedTarget[0] == 0) {
				return null;
			}
			htmlDoc = new nsIDOMHTMLDocument(relatedTarget[0]);
			JHTMLDocument jhtmlDoc = new JHTMLDocument(new nsISupportsWrapper(
					wrapper, htmlDoc));
			htmlDoc.Release();
			return jhtmlDoc;
		} else { /* Assume it's an element */
			// A target that is not an HTML document is queried as an element. A target that is
			// neither raises JDOMException.
			rc = eventTarget.QueryInterface(nsIDOMElement.NS_IDOMELEMENT_IID,
					relatedTarget);
			// The target is released before rc is checked, so the failure path does not keep the
			// reference.
			eventTarget.Release();
			if (rc != XPCOM.NS_OK) {
				throw new JDOMException(rc);
			}
			if (relatedTarget[0] == 0) {
				return null;
			}
			nsIDOMElement element = new nsIDOMElement(relatedTarget[0]);
			// The element is wrapped with this event's wrapper as its parent, and the native
			// element reference is dropped afterwards.
			JHTMLElement jElement = JHTMLElement.createHTMLElement(wrapper,
					element);
			element.Release();
			return jElement;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.events.MouseEvent#initMouseEvent(java.lang.String, boolean, boolean,
	 * org.w3c.dom.views.AbstractView, int, int, int, int, int, boolean, boolean,
	 * boolean, boolean, short, org.w3c.dom.events.EventTarget)
	 */
	public void initMouseEvent(String typeArg, boolean canBubbleArg,
			boolean cancelableArg, AbstractView viewArg,
			int detailArg, int screenXArg, int screenYArg, int clientXArg,
			int clientYArg, boolean ctrlKeyArg, boolean altKeyArg,
			boolean shiftKeyArg, boolean metaKeyArg, short buttonArg,
			EventTarget relatedTargetArg) {
		int rc;
		nsIDOMAbstractView viewI = null;
		nsIDOMEventTarget relatedTargetI = null;
		// The view must be a JAbstractView; any other AbstractView implementation fails the cast
		// with ClassCastException.
		if (viewArg != null) {
			viewI = ((JAbstractView) viewArg).getAbstractView();
		}
		if (relatedTargetArg != null) {
			long[] target = new long[1];
			// The related target must be a JDOMBase. The query returns an added reference, which
			// the finally block releases.
			rc = ((JDOMBase) relatedTargetArg).getnsISupports().QueryInterface(
					nsIDOMEventTarget.NS_IDOMEVENTTARGET_IID, target);
			if (rc != XPCOM.NS_OK) {
				throw new JDOMException(rc);
			}
			relatedTargetI = new nsIDOMEventTarget(target[0]);
		}
		// DOMString allocates native memory for the event type, and the finally block frees it.
		DOMString type = new DOMString(typeArg);
		// The related target is passed as its native event target interface. A null view or
		// related target is passed as 0.
		try {
			rc = getMouseEvent().InitMouseEvent(type.getAddress(),
				canBubbleArg ? 1 : 0, cancelableArg ? 1 : 0,
				viewI != null ? viewI.getAddress() : 0,
				detailArg, screenXArg, screenYArg, clientXArg, clientYArg,
				ctrlKeyArg ? 1 : 0, altKeyArg ? 1 : 0, shiftKeyArg ? 1 : 0,
				metaKeyArg ? 1 : 0, buttonArg,
				relatedTargetI != null ? relatedTargetI.getAddress() : 0);
		} finally {
			// Cleanup runs even if InitMouseEvent throws, so neither the string memory nor the
			// target reference outlives the call.
			type.freeMemory();
			if (relatedTargetI != null) {
				relatedTargetI.Release();
			}
		}
		// The result code is checked only after cleanup, so a failing call still releases
		// everything before JDOMException is thrown.
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
	}
}
