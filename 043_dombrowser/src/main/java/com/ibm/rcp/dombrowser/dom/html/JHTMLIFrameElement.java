/*
 * Exposes an HTML iframe element through the W3C HTMLIFrameElement interface by forwarding each
 * call to a native Mozilla XPCOM object. Most public methods first call checkThreadAccess, then
 * get the iframe interface through getHTMLIFrameElement, call the matching native getter or setter
 * and turn any nonzero return code into a JDOMException. String attributes cross to native code in
 * a DOMString buffer that each method frees itself. Documents that come back are wrapped by
 * JDocument.CreateDocument with this element's inherited wrapper, so they share its native
 * context.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLIFrameElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMWindow;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Document;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.html.HTMLIFrameElement;

public final class JHTMLIFrameElement extends JHTMLElement implements
		HTMLIFrameElement {

	JHTMLIFrameElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Asks the native element for the iframe interface. The wrapper is built before rc is checked,
	 * but it is returned only when QueryInterface succeeded.
	 */
	private nsIDOMHTMLIFrameElement getHTMLIFrameElement() {
		long[] result = new long[1];
		int rc = getElement().QueryInterface(nsIDOMHTMLIFrameElement.NS_IDOMHTMLIFRAMEELEMENT_IID, result);
		nsIDOMHTMLIFrameElement element = new nsIDOMHTMLIFrameElement(result[0]);
		if(rc != 0){
			throw new JDOMException(rc);
		}	
		// Balances the reference QueryInterface added, so callers of this helper never release the
		// returned wrapper.
		element.Release();
		return element;
	}

	/**
	 * Returns the inline style of the iframe element itself, as for any other HTML element.
	 */
	public CSSStyleDeclaration getStyle() {    		
		// Only the thread check is added here; the style object itself comes from the superclass.
		checkThreadAccess();
		return super.getStyle();
	}

	/**
	 * Goes through the generic HTML element interface, not the iframe one. A success code with a
	 * zero pointer means there is no owner, and the method returns null. Otherwise the native
	 * document is wrapped, and its reference is released after wrapping.
	 */
	public Document getOwnerDocument() {
		checkThreadAccess();
		long[] result = new long[1];
		int rc = getHTMLElement().GetOwnerDocument(result);
		if(rc != 0){
			throw new JDOMException(rc);
		}
		if(result[0] == 0){
			return null;
		}
		nsIDOMDocument domDocument = new nsIDOMDocument(result[0]);
		Document document = JDocument.CreateDocument(wrapper, domDocument);
		// Drops the reference GetOwnerDocument handed back, now that the Java document has been
		// built from it.
		domDocument.Release();
		return document;
	}

	/**
	 * Returns the document inside the frame. It returns null when the native call succeeds but
	 * leaves a zero pointer, and it releases the native document's reference once it is wrapped.
	 */
	public Document getContentDocument() {
		checkThreadAccess();
		long[] result = new long[1];
		int rc = getHTMLIFrameElement().GetContentDocument(result);
		if(rc != 0){
			throw new JDOMException(rc);
		}
		if(result[0] == 0){
			return null;
		}
		nsIDOMDocument domDocument = new nsIDOMDocument(result[0]);
		Document document = JDocument.CreateDocument(wrapper, domDocument);
		domDocument.Release();
		return document;
	}
	
	/**
	 * Unlike the two document methods, it returns the raw XPCOM window wrapper and calls no
	 * Release, so the reference from GetContentWindow goes to the caller. A zero pointer gives
	 * null.
	 */
	public nsIDOMWindow getContentWindow() {
		checkThreadAccess();
		
		long[] result = new long[1];
		int rc = getHTMLIFrameElement().GetContentWindow(result);
		if(rc != 0){
			throw new JDOMException(rc);
		}
		if(result[0] == 0){
			return null;
		}
		return new nsIDOMWindow(result[0]);
	}

	/**
	 * String getter pattern used by every attribute below. The native call fills the DOMString
	 * buffer, and the buffer is freed on both the error path and the success path. toString must
	 * run before freeMemory, because the buffer can't be read once it is freed.
	 */
	public String getAlign() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int rc = getHTMLIFrameElement().GetAlign(value.getAddress());
		if(rc != 0){
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}

	/**
	 * Setter pattern used below. The Java value is copied into a native DOMString, which is freed
	 * right after the call and before rc is checked, so a failing call still releases it.
	 */
	public void setAlign(String align) {
		checkThreadAccess();
		DOMString value = new DOMString(align);		
		int rc = getHTMLIFrameElement().SetAlign(value.getAddress());
		value.freeMemory();
		if(rc != 0){
			throw new JDOMException(rc);
		}
	}

	public String getFrameBorder() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int rc = getHTMLIFrameElement().GetFrameBorder(value.getAddress());
		if(rc != 0){
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}

	public void setFrameBorder(String frameBorder) {
		checkThreadAccess();
		DOMString value = new DOMString(frameBorder);		
		int rc = getHTMLIFrameElement().SetFrameBorder(value.getAddress());
		value.freeMemory();
		if(rc != 0){
			throw new JDOMException(rc);
		}
	}

	public String getLongDesc() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int rc = getHTMLIFrameElement().GetLongDesc(value.getAddress());
		if(rc != 0){
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}

	public void setLongDesc(String longDesc) {
		checkThreadAccess();
		DOMString value = new DOMString(longDesc);		
		int rc = getHTMLIFrameElement().SetLongDesc(value.getAddress());
		value.freeMemory();
		if(rc != 0){
			throw new JDOMException(rc);
		}
	}

	/**
	 * Margins are passed as strings exactly as the native interface holds them, with no numeric
	 * parsing, unlike the image element's hspace and vspace.
	 */
	public String getMarginHeight() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int rc = getHTMLIFrameElement().GetMarginHeight(value.getAddress());
		if(rc != 0){
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}

	public void setMarginHeight(String marginHeight) {
		checkThreadAccess();
		DOMString value = new DOMString(marginHeight);		
		int rc = getHTMLIFrameElement().SetMarginHeight(value.getAddress());
		value.freeMemory();
		if(rc != 0){
			throw new JDOMException(rc);
		}
	}

	public String getMarginWidth() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int rc = getHTMLIFrameElement().GetMarginWidth(value.getAddress());
		if(rc != 0){
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}

	public void setMarginWidth(String marginWidth) {
		checkThreadAccess();
		DOMString value = new DOMString(marginWidth);		
		int rc = getHTMLIFrameElement().SetMarginWidth(value.getAddress());
		value.freeMemory();
		if(rc != 0){
			throw new JDOMException(rc);
		}
	}

	/**
	 * The frame name is read and written like the other string attributes.
	 */
	public String getName() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int rc = getHTMLIFrameElement().GetName(value.getAddress());
		if(rc != 0){
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}

	public void setName(String name) {
		checkThreadAccess();
		DOMString value = new DOMString(name);		
		int rc = getHTMLIFrameElement().SetName(value.getAddress());
		value.freeMemory();
		if(rc != 0){
			throw new JDOMException(rc);
		}
	}

	public String getScrolling() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int rc = getHTMLIFrameElement().GetScrolling(value.getAddress());
		if(rc != 0){
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}

	public void setScrolling(String scrolling) {
		checkThreadAccess();
		DOMString value = new DOMString(scrolling);		
		int rc = getHTMLIFrameElement().SetScrolling(value.getAddress());
		value.freeMemory();
		if(rc != 0){
			throw new JDOMException(rc);
		}
	}

	public String getSrc() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int rc = getHTMLIFrameElement().GetSrc(value.getAddress());
		if(rc != 0){
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}

	/**
	 * Changing src goes through the same setter path. A failure code becomes a JDOMException only
	 * after the buffer has been freed.
	 */
	public void setSrc(String src) {
		checkThreadAccess();
		DOMString value = new DOMString(src);		
		int rc = getHTMLIFrameElement().SetSrc(value.getAddress());
		value.freeMemory();
		if(rc != 0){
			throw new JDOMException(rc);
		}
	}

	/**
	 * The iframe width and height stay strings end to end, so a value such as "50%" passes through
	 * unchanged.
	 */
	public String getWidth() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int rc = getHTMLIFrameElement().GetWidth(value.getAddress());
		if(rc != 0){
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}

	public void setWidth(String width) {
		checkThreadAccess();
		DOMString value = new DOMString(width);		
		int rc = getHTMLIFrameElement().SetWidth(value.getAddress());
		value.freeMemory();
		if(rc != 0){
			throw new JDOMException(rc);
		}
	}

	public String getHeight() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int rc = getHTMLIFrameElement().GetHeight(value.getAddress());
		if(rc != 0){
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}

	/**
	 * This setter frees its buffer before checking the result, like every setter in this class.
	 */
	public void setHeight(String height) {
		checkThreadAccess();
		DOMString value = new DOMString(height);		
		int rc = getHTMLIFrameElement().SetHeight(value.getAddress());
		value.freeMemory();
		if(rc != 0){
			throw new JDOMException(rc);
		}
	}
}
