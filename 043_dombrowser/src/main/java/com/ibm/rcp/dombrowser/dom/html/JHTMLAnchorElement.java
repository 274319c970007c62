/*
 * Wraps a native HTML anchor element so Java callers can read and change its link attributes and
 * move focus to or from it. Attributes shared by HTML elements, namely access key and tab index,
 * plus blur and focus, go through the general element interface from the superclass. The
 * anchor-only attributes go through getHTMLAnchorElement, which queries the anchor interface
 * afresh on each call. Every public method runs the thread check first and turns a nonzero native
 * result code into a JDOMException carrying that code. String values pass through a temporary
 * DOMString buffer that is freed on both success and failure.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLAnchorElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLAnchorElement;

/**
 * Declared final, so no subclass can override these accessors.
 */
public final class JHTMLAnchorElement extends JHTMLElement implements HTMLAnchorElement {

	/**
	 * Package-private, so only code in this package can create an anchor from a wrapper. No anchor
	 * type check happens here, and a wrapper around a non-anchor element shows up when an
	 * anchor-specific method's interface query returns a failure code.
	 */
	JHTMLAnchorElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Queries the anchor interface again on every call. The wrapper is built from a[0] before the
	 * result is checked, but a failed query throws before that wrapper is returned. The reference
	 * added by the query is released at once, since the element wrapper keeps the object alive.
	 */
	private nsIDOMHTMLAnchorElement getHTMLAnchorElement() {
		 int a[] = new int[1];
		 int result = getElement().QueryInterface(nsIDOMHTMLAnchorElement.NS_IDOMHTMLANCHORELEMENT_IID, a);
		 nsIDOMHTMLAnchorElement anchorElement = new nsIDOMHTMLAnchorElement(a[0]);
		 if (result != 0) throw new JDOMException(result);
		 anchorElement.Release();
		 return anchorElement;
	}

	@Override
	public String getAccessKey() {
		checkThreadAccess();
		// This is the getter pattern used throughout: an empty buffer receives the native string,
		// which is copied into a Java String before the buffer is freed.
		DOMString value = new DOMString();
		int result = getHTMLElement().GetAccessKey(value.getAddress());
		// Freeing before the throw keeps a failed read from leaving native memory allocated.
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}

	@Override
	public void setAccessKey(String accessKey) {
		checkThreadAccess();
		// This is the setter pattern used throughout: the Java string is copied into a native
		// buffer whose address the native setter reads.
		DOMString value = new DOMString(accessKey);
		int result = getHTMLElement().SetAccessKey(value.getAddress());
		// Freed before the result check, so the buffer is released whether the set succeeds or
		// fails.
		value.freeMemory();
		if (result != 0) throw new JDOMException(result);
	}

	@Override
	public String getCharset() {
		checkThreadAccess();
		DOMString value = new DOMString();
		// Each anchor-specific getter and setter pays for one interface query before the actual
		// native call, and a failed query throws before the attribute is touched.
		int result = getHTMLAnchorElement().GetCharset(value.getAddress());
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}

	@Override
	public void setCharset(String charset) {
		checkThreadAccess();
		DOMString value = new DOMString(charset);
		int result = getHTMLAnchorElement().SetCharset(value.getAddress());
		value.freeMemory();
		if (result != 0) throw new JDOMException(result);
	}

	@Override
	public String getCoords() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int result = getHTMLAnchorElement().GetCoords(value.getAddress());
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}

	@Override
	public void setCoords(String coords) {
		checkThreadAccess();
		DOMString value = new DOMString(coords);
		int result = getHTMLAnchorElement().SetCoords(value.getAddress());
		value.freeMemory();
		if (result != 0) throw new JDOMException(result);
	}

	@Override
	public String getHref() {
		checkThreadAccess();
		DOMString value = new DOMString();
		// Returns whatever string the native element reports, because this wrapper does no URL
		// handling of its own.
		int result = getHTMLAnchorElement().GetHref(value.getAddress());
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}
	
	@Override
	public void setHref(String href) {
		checkThreadAccess();
		DOMString value = new DOMString(href);
		// The string goes to the native element unchanged, with no validation here.
		int result = getHTMLAnchorElement().SetHref(value.getAddress());
		value.freeMemory();
		if (result != 0) throw new JDOMException(result);
	}

	@Override
	public String getHreflang() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int result = getHTMLAnchorElement().GetHreflang(value.getAddress());
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}

	@Override
	public void setHreflang(String hreflang) {
		checkThreadAccess();
		DOMString value = new DOMString(hreflang);
		int result = getHTMLAnchorElement().SetHreflang(value.getAddress());
		value.freeMemory();
		if (result != 0) throw new JDOMException(result);
	}

	@Override
	public String getName() {
		checkThreadAccess();
		DOMString value = new DOMString();
		// Both a failed interface query and a failed GetName surface as a JDOMException.
		int result = getHTMLAnchorElement().GetName(value.getAddress());
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}

	@Override
	public void setName(String name) {
		checkThreadAccess();
		DOMString value = new DOMString(name);
		int result = getHTMLAnchorElement().SetName(value.getAddress());
		value.freeMemory();
		if (result != 0) throw new JDOMException(result);
	}

	@Override
	public String getRel() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int result = getHTMLAnchorElement().GetRel(value.getAddress());
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}

	@Override
	public void setRel(String rel) {
		checkThreadAccess();
		DOMString value = new DOMString(rel);
		int result = getHTMLAnchorElement().SetRel(value.getAddress());
		value.freeMemory();
		if (result != 0) throw new JDOMException(result);
	}

	@Override
	public String getRev() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int result = getHTMLAnchorElement().GetRev(value.getAddress());
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}

	@Override
	public void setRev(String rev) {
		checkThreadAccess();
		DOMString value = new DOMString(rev);
		int result = getHTMLAnchorElement().SetRev(value.getAddress());
		value.freeMemory();
		if (result != 0) throw new JDOMException(result);
	}

	@Override
	public String getShape() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int result = getHTMLAnchorElement().GetShape(value.getAddress());
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}
	
	@Override
	public void setShape(String shape) {
		checkThreadAccess();
		DOMString value = new DOMString(shape);
		int result = getHTMLAnchorElement().SetShape(value.getAddress());
		value.freeMemory();
		if (result != 0) throw new JDOMException(result);
	}

	@Override
	public int getTabIndex() {
		checkThreadAccess();
		int a[] = new int[1];
		// The native getter writes the tab index into the single-element array, and that value is
		// returned unchanged, negative values included.
		int result = getHTMLElement().GetTabIndex(a);
		if (result != 0) throw new JDOMException(result);
		return a[0];	
	}
	
	@Override
	public void setTabIndex(int tabIndex) {
		checkThreadAccess();
		// Passed straight through as an int, so any range rules are left to the native element.
		int result = getHTMLElement().SetTabIndex(tabIndex);
		if (result != 0) throw new JDOMException(result);
	}
	
	@Override
	public String getTarget() {
		checkThreadAccess();
		DOMString value = new DOMString();
		// Target is read through the anchor interface, unlike access key and tab index, which use
		// the general element interface.
		int result = getHTMLAnchorElement().GetTarget(value.getAddress());
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}

	@Override
	public void setTarget(String target) {
		checkThreadAccess();
		DOMString value = new DOMString(target);
		int result = getHTMLAnchorElement().SetTarget(value.getAddress());
		value.freeMemory();
		if (result != 0) throw new JDOMException(result);
	}

	@Override
	public String getType() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int result = getHTMLAnchorElement().GetType(value.getAddress());
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}

	@Override
	public void setType(String type) {
		checkThreadAccess();
		DOMString value = new DOMString(type);
		int result = getHTMLAnchorElement().SetType(value.getAddress());
		value.freeMemory();
		if (result != 0) throw new JDOMException(result);
	}

	@Override
	public void blur() {
		checkThreadAccess();
		// Blur and focus take no arguments and return only a result code, so their one possible
		// failure is the JDOMException built from that code.
		int result = getHTMLElement().Blur();
		if (result != 0) throw new JDOMException(result);
	}

	@Override
	public void focus() {
		checkThreadAccess();
		int result = getHTMLElement().Focus();
		if (result != 0) throw new JDOMException(result);
	}
}
