/*
 * Exposes a base element of the native Mozilla DOM through the W3C HTMLBaseElement interface, with
 * href and target as string attributes. Each accessor checks thread access, gets the base
 * interface by querying the wrapped element, and passes the value through a DOMString buffer that
 * it frees on every path. A nonzero native status is thrown as a JDOMException.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLBaseElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLBaseElement;

public final class JHTMLBaseElement extends JHTMLElement implements
		HTMLBaseElement {

	JHTMLBaseElement(nsISupportsWrapper supports) {
		super(supports);
	}

	/**
	 * The interface is queried again on each call. A nonzero status throws before Release, and on
	 * success the reference added by the query is released, so the wrapper borrows the element's
	 * own reference.
	 */
	private nsIDOMHTMLBaseElement getHTMLBaseElement() {
		int[] result = new int[1];
		int rc = getElement().QueryInterface(
				nsIDOMHTMLBaseElement.NS_IDOMHTMLBASEELEMENT_IID, result);
		nsIDOMHTMLBaseElement element = new nsIDOMHTMLBaseElement(result[0]);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		element.Release();
		return element;
	}

	/* attributes */

	public String getTarget() {
		checkThreadAccess();
		DOMString domTarget = new DOMString();
		int rc = getHTMLBaseElement().GetTarget(domTarget.getAddress());
		if (rc != 0) {
			// The buffer is freed before throwing, so the failure path releases it too.
			domTarget.freeMemory();
			throw new JDOMException(rc);
		}
		String target = domTarget.toString();
		domTarget.freeMemory();
		return target;
	}

	public void setTarget(String target) {
		checkThreadAccess();
		DOMString domTarget = new DOMString(target);
		int rc = getHTMLBaseElement().SetTarget(domTarget.getAddress());
		domTarget.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getHref() {
		checkThreadAccess();
		DOMString domHref = new DOMString();
		int rc = getHTMLBaseElement().GetHref(domHref.getAddress());
		if (rc != 0) {
			domHref.freeMemory();
			throw new JDOMException(rc);
		}
		String href = domHref.toString();
		domHref.freeMemory();
		return href;
	}

	public void setHref(String href) {
		checkThreadAccess();
		DOMString domHref = new DOMString(href);
		// The href buffer is freed right after the native call, before the status decides whether
		// to throw.
		int rc = getHTMLBaseElement().SetHref(domHref.getAddress());
		domHref.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

}
