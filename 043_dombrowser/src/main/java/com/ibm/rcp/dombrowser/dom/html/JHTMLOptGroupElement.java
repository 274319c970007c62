/*
 * Wraps a native optgroup element behind the W3C HTMLOptGroupElement interface, covering its
 * disabled flag and its label. Each accessor checks thread access and gets the native interface
 * from getHTMLOptGroupElement. It then makes one native call, releases the interface right after
 * that call, and turns a nonzero status into a JDOMException.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLOptGroupElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLOptGroupElement;

/**
 * A wrapper class for the HTMLOptGroupElement.
 * 
 */
public final class JHTMLOptGroupElement extends JHTMLElement implements HTMLOptGroupElement {
    /*
     * Constructs an instance of this class and wraps the specified element.
     */
    JHTMLOptGroupElement(final nsISupportsWrapper wrapper) {
        // Package-private; the wrapper goes to JHTMLElement, which provides getElement and
        // checkThreadAccess.
        super(wrapper);
    }

    /*
     * Returns the HTMLOptGroupElement.
     */
    private nsIDOMHTMLOptGroupElement getHTMLOptGroupElement() {
        // QueryInterface fills this one-slot array with the optgroup interface pointer and adds a
        // reference to it.
        final long[] tree = new long[1];
        final int result =
            getElement().QueryInterface(nsIDOMHTMLOptGroupElement.NS_IDOMHTMLOPTGROUPELEMENT_IID,
                    tree);
        final nsIDOMHTMLOptGroupElement element = new nsIDOMHTMLOptGroupElement(tree[0]);
        if (result != 0) {
            throw new JDOMException(result);
        }
        // The reference from QueryInterface is still held on return. Each caller owns it and must
        // call Release once, when it is done.
        return element;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptGroupElement#getDisabled()
     */
    public boolean getDisabled() {
        checkThreadAccess();
        final int[] retval = new int[1];
        final nsIDOMHTMLOptGroupElement element = getHTMLOptGroupElement();
        final int result = element.GetDisabled(retval);
        // Released before the status check, so the reference is dropped even if GetDisabled fails.
        element.Release();
        if (result != 0) {
            throw new JDOMException(result);
        }
        // Any nonzero native int maps to true.
        if (retval[0] != 0) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptGroupElement#setDisabled(boolean)
     */
    public void setDisabled(final boolean disabled) {
        checkThreadAccess();
        final nsIDOMHTMLOptGroupElement element = getHTMLOptGroupElement();
        // true becomes 1 and false becomes 0.
        final int result = element.SetDisabled(disabled ? 1 : 0);
        element.Release();
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptGroupElement#getLabel()
     */
    public String getLabel() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        final nsIDOMHTMLOptGroupElement element = getHTMLOptGroupElement();
        final int result = element.GetLabel(DOMString_in2.getAddress());
        element.Release();
        if (result != 0) {
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptGroupElement#setLabel(java.lang.String)
     */
    public void setLabel(final String label) {
        checkThreadAccess();
        final DOMString string = new DOMString(label);
        final nsIDOMHTMLOptGroupElement element = getHTMLOptGroupElement();
        final int result = element.SetLabel(string.getAddress());
        element.Release();
        // Both the interface and the native string are released before the status check, so
        // neither outlives a failed set.
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }
    }
}
