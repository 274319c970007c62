/*
 * Exposes an HTML link element through the W3C HTMLLinkElement and LinkStyle interfaces by
 * forwarding each property to the native link-element interface. Each HTMLLinkElement accessor
 * checks thread access, gets a fresh native pointer from getHTMLLinkElement, makes one native
 * call, releases that pointer, and turns a nonzero return code into a JDOMException. String
 * properties pass through a DOMString buffer that is freed on both the success and the failure
 * path. getSheet follows a longer chain, from link element to link-style interface to style sheet,
 * and wraps the sheet in a JStyleSheet built from this element's wrapper and the sheet pointer.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.stylesheets.JStyleSheet;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLLinkElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMLinkStyle;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMStyleSheet;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLLinkElement;
import org.w3c.dom.stylesheets.LinkStyle;
import org.w3c.dom.stylesheets.StyleSheet;

public final class JHTMLLinkElement extends JHTMLElement implements
		HTMLLinkElement, LinkStyle {

	/**
	 * The constructor is package-private, so instances can only be created by code in this
	 * package.
	 */
	JHTMLLinkElement(nsISupportsWrapper aWrapper) {
		super(aWrapper);
	}

	/**
	 * Queries the element for the link-element interface and returns a pointer that the caller
	 * owns and must Release; every caller here releases it right after its single native call. The
	 * object is built from result[0] before the return code is checked, so on failure it is
	 * discarded and the JDOMException carries the code.
	 */
	private nsIDOMHTMLLinkElement getHTMLLinkElement() {
		int result[] = new int[1];
		int rc = getElement().QueryInterface(
				nsIDOMHTMLLinkElement.NS_IDOMHTMLLINKELEMENT_IID, result);
		nsIDOMHTMLLinkElement htmlLinkElement = new nsIDOMHTMLLinkElement(
				result[0]);
		if (rc != 0)
			throw new JDOMException(rc);
		return htmlLinkElement;
	}

	/**
	 * Resolves this link's own style sheet for getSheet through the link-style interface. Each
	 * native call reuses result[0] as its out slot, overwriting the previous pointer. A nonzero
	 * code throws, and a zero pointer at any step returns null instead.
	 */
	private nsIDOMStyleSheet getLinkStyle() {
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int result[] = new int[1];
		int rc = htmlLinkElement
				.QueryInterface(nsIDOMLinkStyle.NS_IDOMLINKSTYLE_IID, result);
		// Released before rc is checked, so the temporary link-element reference is dropped
		// whether or not the link-style query succeeded.
		htmlLinkElement.Release();
		if (rc != 0)
			throw new JDOMException(rc);
		if (result[0] == 0)
			return null;
		nsIDOMLinkStyle linkStyle = new nsIDOMLinkStyle(result[0]);
		// GetSheet writes the sheet pointer into the same slot. linkStyle is released straight
		// away because only the sheet is kept, and the returned nsIDOMStyleSheet is owned by the
		// caller.
		rc = linkStyle.GetSheet(result);
		linkStyle.Release();
		if (rc != 0)
			throw new JDOMException(rc);
		if (result[0] == 0)
			return null;
		return new nsIDOMStyleSheet(result[0]);
	}

	// HTMLLinkElement

	/**
	 * @inheritDoc
	 */
	public boolean getDisabled() {
		// The thread check runs before any native pointer is obtained, so nothing needs releasing
		// if it throws.
		checkThreadAccess();
		int result[] = new int[1];
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		// The native getter writes the flag as an int into result[0], and any nonzero value maps
		// to true: 1 gives true and 0 gives false.
		int rc = htmlLinkElement.GetDisabled(result);
		htmlLinkElement.Release();
		if (rc != 0)
			throw new JDOMException(rc);
		return result[0] != 0;
	}

	/**
	 * @inheritDoc
	 */
	public void setDisabled(boolean aDisabled) {
		checkThreadAccess();
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		// The Java boolean is passed as the int 1 or 0 that the native setter takes.
		int rc = htmlLinkElement.SetDisabled(aDisabled ? 1 : 0);
		htmlLinkElement.Release();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * @inheritDoc
	 */
	public String getCharset() {
		checkThreadAccess();
		// The empty DOMString provides the native buffer that GetCharset fills. It is freed before
		// throwing on the error path, and after the text has been copied into a Java String on the
		// success path, so no path keeps it.
		DOMString domString = new DOMString();
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.GetCharset(domString.getAddress());
		htmlLinkElement.Release();
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String charset = domString.toString();
		domString.freeMemory();
		return charset;
	}

	/**
	 * @inheritDoc
	 */
	public void setCharset(String aCharset) {
		checkThreadAccess();
		// The Java value is copied into a native DOMString. It is freed after SetCharset returns
		// but before rc is checked, so the buffer is released even when the setter fails.
		DOMString charset = new DOMString(aCharset);
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.SetCharset(charset.getAddress());
		htmlLinkElement.Release();
		charset.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * @inheritDoc
	 */
	public String getHref() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		// The href string is returned exactly as the native element reports it, with no resolving
		// or trimming on the Java side.
		int rc = htmlLinkElement.GetHref(domString.getAddress());
		htmlLinkElement.Release();
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String href = domString.toString();
		domString.freeMemory();
		return href;
	}

	/**
	 * @inheritDoc
	 */
	public void setHref(String aHref) {
		checkThreadAccess();
		DOMString href = new DOMString(aHref);
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.SetHref(href.getAddress());
		htmlLinkElement.Release();
		href.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * @inheritDoc
	 */
	public String getHreflang() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.GetHreflang(domString.getAddress());
		htmlLinkElement.Release();
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String hreflang = domString.toString();
		domString.freeMemory();
		return hreflang;
	}

	/**
	 * @inheritDoc
	 */
	public void setHreflang(String aHreflang) {
		checkThreadAccess();
		DOMString hreflang = new DOMString(aHreflang);
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.SetHreflang(hreflang.getAddress());
		htmlLinkElement.Release();
		hreflang.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * @inheritDoc
	 */
	public String getMedia() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.GetMedia(domString.getAddress());
		htmlLinkElement.Release();
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String media = domString.toString();
		domString.freeMemory();
		return media;
	}

	/**
	 * @inheritDoc
	 */
	public void setMedia(String aMedia) {
		checkThreadAccess();
		DOMString media = new DOMString(aMedia);
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.SetMedia(media.getAddress());
		htmlLinkElement.Release();
		media.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * @inheritDoc
	 */
	public String getRel() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.GetRel(domString.getAddress());
		htmlLinkElement.Release();
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String rel = domString.toString();
		domString.freeMemory();
		return rel;
	}

	/**
	 * @inheritDoc
	 */
	public void setRel(String aRel) {
		checkThreadAccess();
		DOMString rel = new DOMString(aRel);
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.SetRel(rel.getAddress());
		htmlLinkElement.Release();
		rel.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * @inheritDoc
	 */
	public String getRev() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.GetRev(domString.getAddress());
		htmlLinkElement.Release();
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String rev = domString.toString();
		domString.freeMemory();
		return rev;
	}

	/**
	 * @inheritDoc
	 */
	public void setRev(String aRev) {
		checkThreadAccess();
		DOMString rev = new DOMString(aRev);
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.SetRev(rev.getAddress());
		htmlLinkElement.Release();
		rev.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * @inheritDoc
	 */
	public String getTarget() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.GetTarget(domString.getAddress());
		htmlLinkElement.Release();
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String target = domString.toString();
		domString.freeMemory();
		return target;
	}

	/**
	 * @inheritDoc
	 */
	public void setTarget(String aTarget) {
		checkThreadAccess();
		DOMString target = new DOMString(aTarget);
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.SetTarget(target.getAddress());
		htmlLinkElement.Release();
		target.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * @inheritDoc
	 */
	public String getType() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		int rc = htmlLinkElement.GetType(domString.getAddress());
		htmlLinkElement.Release();
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String type = domString.toString();
		domString.freeMemory();
		return type;
	}

	/**
	 * @inheritDoc
	 */
	public void setType(String aType) {
		checkThreadAccess();
		DOMString type = new DOMString(aType);
		nsIDOMHTMLLinkElement htmlLinkElement = getHTMLLinkElement();
		// As in every setter in this class, a failing SetType still releases both the element
		// pointer and the DOMString before the exception is thrown.
		int rc = htmlLinkElement.SetType(type.getAddress());
		htmlLinkElement.Release();
		type.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	// LinkStyle

	/**
	 * @inheritDoc
	 */
	public StyleSheet getSheet() {
		// getLinkStyle yields null when the element has no link-style interface or no sheet, and
		// that null is returned unchanged instead of being wrapped.
		nsIDOMStyleSheet styleSheet = getLinkStyle();
		if (styleSheet != null) {
			JStyleSheet rslt = new JStyleSheet(new nsISupportsWrapper(wrapper,
					styleSheet));
			// The reference returned by GetSheet is released only after the wrapper has been
			// built from it, so the object stays held while it is wrapped.
			styleSheet.Release();
			return rslt;
		}
		return null;
	}

}
