/*
 * Exposes the root HTML element's version attribute through the W3C HTMLHtmlElement interface,
 * querying the wrapped native element for that interface on each call and passing strings through
 * a native DOMString buffer freed on every path.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLHtmlElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLHtmlElement;

public final class JHTMLHtmlElement extends JHTMLElement implements HTMLHtmlElement {
    
    JHTMLHtmlElement(nsISupportsWrapper wrapper) {
        super(wrapper);
    }

    private nsIDOMHTMLHtmlElement getHTMLHtmlElement() {
        long[] returnval = new long[1];
        // A nonzero result code means the interface query failed and becomes a JDOMException.
        int result = getElement().QueryInterface(nsIDOMHTMLHtmlElement.NS_IDOMHTMLHTMLELEMENT_IID, returnval);
        nsIDOMHTMLHtmlElement base = new nsIDOMHTMLHtmlElement(returnval[0]);
        if (result != 0) throw new JDOMException(result);
        // Drops the reference the query added, so the returned wrapper holds no count of its own.
        base.Release();
        return base;
    }

	public String getVersion() {
        checkThreadAccess();
        DOMString buffer = new DOMString();
        int result = getHTMLHtmlElement().GetVersion(buffer.getAddress());
        if (result != 0) {
            // Frees the native buffer before throwing, since nothing else would release it.
            buffer.freeMemory();
            throw new JDOMException(result);
        }
        String string = buffer.toString();
        buffer.freeMemory();
        return string;
    }

	public void setVersion(String version) {
        checkThreadAccess();
        DOMString buffer = new DOMString(version);
        int result = getHTMLHtmlElement().SetVersion(buffer.getAddress());
        buffer.freeMemory();
        if (result != 0) throw new JDOMException(result);
	}
}
