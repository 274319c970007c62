/*
 * Exposes an area element of the native Mozilla DOM through the W3C HTMLAreaElement interface.
 * Each accessor checks thread access and then forwards to one of two native views. accessKey and
 * tabIndex go through getHTMLElement, which JHTMLElement supplies; every other attribute goes
 * through the area interface, which getHTMLAreaElement queries again on each call. Strings travel
 * through per-call DOMString buffers that are freed on both success and failure. nohref is carried
 * as an int flag, and any nonzero native status is thrown as a JDOMException.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLAreaElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLAreaElement;

public final class JHTMLAreaElement extends JHTMLElement implements
		HTMLAreaElement {

	JHTMLAreaElement(nsISupportsWrapper supports) {
		super(supports);
	}

	/**
	 * Queries the wrapped element for the area interface, and throws if the status is nonzero. On
	 * success, the reference added by QueryInterface is released at once, so the returned wrapper
	 * borrows the element's own reference.
	 */
	private nsIDOMHTMLAreaElement getHTMLAreaElement() {
		int[] result = new int[1];
		int rc = getElement().QueryInterface(
				nsIDOMHTMLAreaElement.NS_IDOMHTMLAREAELEMENT_IID, result);
		nsIDOMHTMLAreaElement element = new nsIDOMHTMLAreaElement(result[0]);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		element.Release();
		return element;
	}

	/* attributes */

	public String getAccessKey() {
		checkThreadAccess();
		DOMString domAccessKey = new DOMString();
		// accessKey is read through the general HTML element interface rather than
		// getHTMLAreaElement, so this call makes no area query.
		int rc = getHTMLElement().GetAccessKey(domAccessKey.getAddress());
		if (rc != 0) {
			// The buffer is freed before the exception is thrown, so it is released on the failure
			// path as well.
			domAccessKey.freeMemory();
			throw new JDOMException(rc);
		}
		String accessKey = domAccessKey.toString();
		domAccessKey.freeMemory();
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		checkThreadAccess();
		DOMString domAccessKey = new DOMString(accessKey);
		int rc = getHTMLElement().SetAccessKey(domAccessKey.getAddress());
		// The buffer is freed straight after the native call whatever its status, and only then is
		// the status checked.
		domAccessKey.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getAlt() {
		checkThreadAccess();
		DOMString domAlt = new DOMString();
		int rc = getHTMLAreaElement().GetAlt(domAlt.getAddress());
		if (rc != 0) {
			domAlt.freeMemory();
			throw new JDOMException(rc);
		}
		String alt = domAlt.toString();
		domAlt.freeMemory();
		return alt;
	}

	public void setAlt(String alt) {
		checkThreadAccess();
		DOMString domAlt = new DOMString(alt);
		int rc = getHTMLAreaElement().SetAlt(domAlt.getAddress());
		domAlt.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getCoords() {
		checkThreadAccess();
		DOMString domCoords = new DOMString();
		int rc = getHTMLAreaElement().GetCoords(domCoords.getAddress());
		if (rc != 0) {
			domCoords.freeMemory();
			throw new JDOMException(rc);
		}
		String coords = domCoords.toString();
		domCoords.freeMemory();
		return coords;
	}

	public void setCoords(String coords) {
		checkThreadAccess();
		DOMString domCoords = new DOMString(coords);
		int rc = getHTMLAreaElement().SetCoords(domCoords.getAddress());
		domCoords.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getHref() {
		checkThreadAccess();
		DOMString domHref = new DOMString();
		int rc = getHTMLAreaElement().GetHref(domHref.getAddress());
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
		int rc = getHTMLAreaElement().SetHref(domHref.getAddress());
		domHref.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public boolean getNoHref() {
		checkThreadAccess();
		// The native boolean comes back as an int in a one-element array.
		int[] result = new int[1];
		int rc = getHTMLAreaElement().GetNoHref(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// Any nonzero flag counts as true: 1 gives true and 0 gives false.
		if (result[0] != 0) {
			return true;
		}
		return false;
	}

	public void setNoHref(boolean noHref) {
		checkThreadAccess();
		// The Java boolean is passed as an int: true becomes 1 and false becomes 0.
		int rc = getHTMLAreaElement().SetNoHref(noHref ? 1 : 0);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getShape() {
		checkThreadAccess();
		DOMString domShape = new DOMString();
		int rc = getHTMLAreaElement().GetShape(domShape.getAddress());
		if (rc != 0) {
			domShape.freeMemory();
			throw new JDOMException(rc);
		}
		String shape = domShape.toString();
		domShape.freeMemory();
		return shape;
	}

	public void setShape(String shape) {
		checkThreadAccess();
		DOMString domShape = new DOMString(shape);
		int rc = getHTMLAreaElement().SetShape(domShape.getAddress());
		domShape.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public int getTabIndex() {
		checkThreadAccess();
		int[] result = new int[1];
		// tabIndex, like accessKey, uses the general HTML element interface, and the native int is
		// returned unchanged.
		int rc = getHTMLElement().GetTabIndex(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return result[0];
	}

	public void setTabIndex(int tabIndex) {
		checkThreadAccess();
		int rc = getHTMLElement().SetTabIndex(tabIndex);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getTarget() {
		checkThreadAccess();
		DOMString domTarget = new DOMString();
		int rc = getHTMLAreaElement().GetTarget(domTarget.getAddress());
		if (rc != 0) {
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
		// The target string is freed before the status check, as in the other string setters.
		int rc = getHTMLAreaElement().SetTarget(domTarget.getAddress());
		domTarget.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

}
