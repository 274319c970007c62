/*
 * Exposes the compact, start and type attributes of a native ordered-list element through the W3C
 * HTMLOListElement interface. Each accessor first checks thread access, then fetches the native
 * ordered-list interface afresh and calls its getter or setter. Getters receive their value
 * through a one-slot array or a DOMString buffer. A non-zero native result code is thrown as a
 * JDOMException.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLOListElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLOListElement;

public final class JHTMLOListElement extends JHTMLElement implements HTMLOListElement {

    JHTMLOListElement(nsISupportsWrapper wrapper) {
        super(wrapper);
    }

    /**
     * Runs QueryInterface on the wrapped element each time it is needed. A non-zero result code
     * becomes a JDOMException. The reference QueryInterface adds is released before returning, so
     * callers use the wrapper at once and do not keep it.
     */
    private nsIDOMHTMLOListElement getHTMLOListElement() {
        long[] value = new long[1];
        int result = getElement().QueryInterface(nsIDOMHTMLOListElement.NS_IDOMHTMLOLISTELEMENT_IID, value);
        nsIDOMHTMLOListElement nsIDOMHTMLOListElement = new nsIDOMHTMLOListElement(value[0]);
        if (result != 0)
            throw new JDOMException(result);
        nsIDOMHTMLOListElement.Release();
        return nsIDOMHTMLOListElement;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOListElement#getCompact()
     */
    public boolean getCompact() {
        checkThreadAccess();
        // The native getter writes its answer into this one-slot out-parameter.
        int[] result = new int[1];
        int rc = getHTMLOListElement().GetCompact(result);
        if (rc != 0)
            throw new JDOMException(rc);
        // The native flag arrives as an int, and any non-zero value means true: 1 gives true, 0
        // gives false.
        return (result[0] != 0) ? true: false;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOListElement#setCompact(boolean)
     */
    public void setCompact(boolean compact) {
        checkThreadAccess();
        // The boolean is passed to the native side as an int, 1 for true and 0 for false.
        int rc = getHTMLOListElement().SetCompact((compact) ? 1 : 0);
        if (rc != 0)
            throw new JDOMException(rc);
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOListElement#getStart()
     */
    public int getStart() {
        checkThreadAccess();
        int[] result = new int[1];
        int rc = getHTMLOListElement().GetStart(result);
        if (rc != 0)
            throw new JDOMException(rc);
        return result[0];
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOListElement#setStart(int)
     */
    public void setStart(int start) {
        checkThreadAccess();
        int rc = getHTMLOListElement().SetStart(start);
        if (rc != 0)
            throw new JDOMException(rc);
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOListElement#getType()
     */
    public String getType() {
        checkThreadAccess();
        DOMString domString = new DOMString();
        int rc = getHTMLOListElement().GetType(domString.getAddress());
        if (rc != 0) {
            // The native buffer is freed before throwing so it is not leaked on failure; the
            // success path frees it after copying into a Java String.
            domString.freeMemory();
            throw new JDOMException(rc);
        }
        String result = domString.toString();
        domString.freeMemory();
        return result;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOListElement#setType(java.lang.String)
     */
    public void setType(String type) {
        checkThreadAccess();
        DOMString domString = new DOMString(type);
        int rc = getHTMLOListElement().SetType(domString.getAddress());
        // The buffer is freed before the result code is checked, so it is released whether or not
        // the setter fails.
        domString.freeMemory();
        if (rc != 0)
            throw new JDOMException(rc);
    }

}
