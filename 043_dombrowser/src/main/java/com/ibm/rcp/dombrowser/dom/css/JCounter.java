/*
 * Reads a native CSS counter's identifier, list style and separator as Java strings. All three
 * getters follow one pattern. Each checks thread access and lets the native counter fill a fresh
 * DOMString. On a nonzero code it frees the buffer and throws JDOMException; otherwise it copies
 * the text to a String and then frees the buffer.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCounter;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.css.Counter;

/**
 * implementation of the dom css Counter interface
 */

public final class JCounter extends JDOMBase implements Counter{

    JCounter(nsISupportsWrapper wrapper) {
        super(wrapper);
	}

	private nsIDOMCounter getDOMCounter() {
		return (nsIDOMCounter) wrapper.getnsISupports();
	}

	public String getIdentifier() {
		checkThreadAccess();
        DOMString str = new DOMString();
        int rc = getDOMCounter().GetIdentifier(str.getAddress());
        // The buffer is freed before the throw so that a failing call does not leak it.
        if (rc != 0) {
        	str.freeMemory();
        	throw new JDOMException(rc);
        }
        // Converted before freeMemory, because the String must be built while the buffer is still
        // allocated.
        String resource = str.toString();
        str.freeMemory();
        return resource;

	}

	public String getListStyle() {
		checkThreadAccess();
        DOMString str = new DOMString();
        int rc = getDOMCounter().GetListStyle(str.getAddress());
        if (rc != 0) {
        	str.freeMemory();
        	throw new JDOMException(rc);
        }
        String resource = str.toString();
        str.freeMemory();
        return resource;
	}

	public String getSeparator() {
		checkThreadAccess();
        DOMString str = new DOMString();
        int rc = getDOMCounter().GetSeparator(str.getAddress());
        if (rc != 0) {
        	str.freeMemory();
        	throw new JDOMException(rc);
        }
        String resource = str.toString();
        str.freeMemory();
        return resource;
	}

}
