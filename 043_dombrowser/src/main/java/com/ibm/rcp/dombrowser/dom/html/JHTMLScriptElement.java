/*
 * Exposes the text, htmlFor, event, charset, defer, src and type attributes of a native script
 * element through W3C HTMLScriptElement. Each accessor queries the script-specific interface from
 * the generic element and calls one native getter or setter. String attributes travel through
 * temporary DOMString buffers that are freed on every path. The boolean defer is carried as an
 * int, zero or one. A nonzero native return code always becomes a JDOMException, and thread access
 * is checked before any native call.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLScriptElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLScriptElement;

public final class JHTMLScriptElement extends JHTMLElement implements HTMLScriptElement 
{
	JHTMLScriptElement( nsISupportsWrapper wrapper ) 
	{
		super(wrapper);
	}

	// convenience method to cast to the correct type
	private nsIDOMHTMLScriptElement getHTMLScriptElement() 
	{

		int rc;
		int ppResult[] = new int[1];
		// QueryInterface places the script interface pointer in ppResult[0], and rc reports
		// whether the element supports it.
		rc = getElement().QueryInterface(nsIDOMHTMLScriptElement.NS_IDOMHTMLSCRIPTELEMENT_IID, ppResult);
		nsIDOMHTMLScriptElement scriptElement = new nsIDOMHTMLScriptElement(ppResult[0]);
		if (rc != 0)
			throw new JDOMException(rc);
		scriptElement.Release();
		return scriptElement;
	}

	public String getText() {
		checkThreadAccess();
		String result;
		DOMString text = new DOMString();
		// The native getter fills the empty DOMString whose address it receives.
		int rc = getHTMLScriptElement().GetText(text.getAddress());
		if (rc != 0) {
			text.freeMemory();
			throw new JDOMException(rc);
		}
		// Copied into a Java String first, because freeMemory invalidates the native text.
		result = text.toString();
		text.freeMemory();
		return result;

	}

	public void setText(String text_) {
		checkThreadAccess();
		DOMString text = new DOMString(text_);
		int rc = getHTMLScriptElement().SetText(text.getAddress());
		// Freed before the return code is inspected, so the buffer is released whether or not
		// SetText succeeded.
		text.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getHtmlFor() {
		checkThreadAccess();
		String result;
		DOMString htmlFor = new DOMString();
		// htmlFor uses the same fill, copy and free sequence as getText.
		int rc = getHTMLScriptElement().GetHtmlFor(htmlFor.getAddress());
		if (rc != 0) {
			htmlFor.freeMemory();
			throw new JDOMException(rc);
		}
		result = htmlFor.toString();
		htmlFor.freeMemory();
		return result;

	}

	public void setHtmlFor(String htmlFor_) {
		checkThreadAccess();
		DOMString htmlFor = new DOMString(htmlFor_);
		int rc = getHTMLScriptElement().SetHtmlFor(htmlFor.getAddress());
		htmlFor.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getEvent() {
		checkThreadAccess();
		String result;
		DOMString event = new DOMString();
		// The event attribute is read as a string like the others, with no parsing here.
		int rc = getHTMLScriptElement().GetEvent(event.getAddress());
		if (rc != 0) {
			event.freeMemory();
			throw new JDOMException(rc);
		}
		result = event.toString();
		event.freeMemory();
		return result;
	}

	public void setEvent(String event_) {
		checkThreadAccess();
		DOMString event = new DOMString(event_);
		int rc = getHTMLScriptElement().SetEvent(event.getAddress());
		event.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getCharset() {
		checkThreadAccess();
		String result;
		DOMString charset = new DOMString();
		int rc = getHTMLScriptElement().GetCharset(charset.getAddress());
		if (rc != 0) {
			charset.freeMemory();
			throw new JDOMException(rc);
		}
		result = charset.toString();
		charset.freeMemory();
		return result;
	}

	public void setCharset(String charset_) {
		checkThreadAccess();
		DOMString charset = new DOMString(charset_);
		int rc = getHTMLScriptElement().SetCharset(charset.getAddress());
		charset.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public boolean getDefer() {
		checkThreadAccess();
		boolean result;
		int pResult[] = new int[1];
		// Defer comes back as an int in pResult[0] instead of through a DOMString.
		int rc = getHTMLScriptElement().GetDefer(pResult);
		if (rc != 0)
			throw new JDOMException(rc);
		// Any nonzero value maps to true, so a native 1 or -1 both give true, and only 0 gives
		// false.
		if (pResult[0] == 0) {
			result = false;
		}
		else {
			result = true;
		}
		return result;
	}

	public void setDefer(boolean defer) {
		checkThreadAccess();
		// Encodes the boolean for the native setter: true becomes 1 and false becomes 0.
		int defer_ = 0;
		if (defer == false) {
			defer_ = 0;
		}
		else {
			defer_ = 1;
		}
		int rc = getHTMLScriptElement().SetDefer(defer_);
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getSrc() {
		checkThreadAccess();
		String result;
		DOMString src = new DOMString();
		// The src text is returned as the native side reports it, with no resolution done here.
		int rc = getHTMLScriptElement().GetSrc(src.getAddress());
		if (rc != 0) {
			src.freeMemory();
			throw new JDOMException(rc);
		}
		result = src.toString();
		src.freeMemory();
		return result;
	}

	public void setSrc(String src_) {
		checkThreadAccess();
		DOMString src = new DOMString(src_);
		int rc = getHTMLScriptElement().SetSrc(src.getAddress());
		src.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getType() {
		checkThreadAccess();
		String result;
		DOMString type = new DOMString();
		// The type attribute follows the same buffer lifecycle as the other string getters.
		int rc = getHTMLScriptElement().GetType(type.getAddress());
		if (rc != 0) {
			type.freeMemory();
			throw new JDOMException(rc);
		}
		result = type.toString();
		type.freeMemory();
		return result;
	}

	public void setType(String type_) {
		checkThreadAccess();
		DOMString type = new DOMString(type_);
		int rc = getHTMLScriptElement().SetType(type.getAddress());
		// Released before the error check, so a failing SetType still frees the buffer.
		type.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

}
