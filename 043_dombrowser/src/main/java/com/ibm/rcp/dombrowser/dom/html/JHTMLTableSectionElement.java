/*
 * Exposes a table section element through the W3C HTMLTableSectionElement interface by forwarding
 * each property read, property write and row operation to the native Mozilla element behind the
 * wrapper. Every public method calls checkThreadAccess first and then makes one native call. A
 * nonzero result code from that call is thrown as a JDOMException carrying the code. String
 * properties cross the boundary in a DOMString that each method allocates and frees itself. Object
 * results come back as raw pointers that are wrapped in Java objects and then released.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLCollection;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLTableSectionElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableSectionElement;

/**
 * Wrapper class of HTMLTableSectionElement.
 */
public final class JHTMLTableSectionElement extends JHTMLElement implements HTMLTableSectionElement {

    /**
     * Package-private constructor. The wrapper must hold a native element that supports the table
     * section interface, because every accessor casts to it.
     */
    JHTMLTableSectionElement(nsISupportsWrapper wrapper) {
        super(wrapper);
    }

    /**
     * Casts the element interface kept by the base class instead of calling QueryInterface, so a
     * wrapped object of another kind fails with ClassCastException at the first property call.
     */
    nsIDOMHTMLTableSectionElement getHTMLTableSectionElement() {
        return (nsIDOMHTMLTableSectionElement) getHTMLElement();
    }

    /**
     * @see org.w3c.dom.html.HTMLTableSectionElement#getAlign()
     */
    public String getAlign() {
        checkThreadAccess();
        // Empty native string that the native getter fills through its address.
        final DOMString aAlign = new DOMString();
        final int rc = getHTMLTableSectionElement().GetAlign(aAlign.getAddress());
        // On failure the buffer is freed before throwing, so neither exit path leaves it
        // allocated.
        if (rc != 0) {
            aAlign.freeMemory();
            throw new JDOMException(rc);
        }
        // The text is copied into a Java String before freeMemory releases the native buffer.
        final String ret = aAlign.toString();
        aAlign.freeMemory();
        return ret;
    }

    /**
     * @see org.w3c.dom.html.HTMLTableSectionElement#setAlign(java.lang.String)
     */
    public void setAlign(String align) {
        checkThreadAccess();
        // The Java value is copied into a native DOMString, and that string's address is what the
        // native setter receives.
        final DOMString aAlign = new DOMString(align);
        final int rc = getHTMLTableSectionElement().SetAlign(aAlign.getAddress());
        // The buffer is freed right after the call and before the result check, so one free covers
        // both success and failure.
        aAlign.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
    }

    /**
     * @see org.w3c.dom.html.HTMLTableSectionElement#getCh()
     */
    public String getCh() {
        checkThreadAccess();
        // The ch attribute follows the same fill, check, copy and free order as getAlign.
        final DOMString aCh = new DOMString();
        final int rc = getHTMLTableSectionElement().GetCh(aCh.getAddress());
        if (rc != 0) {
            aCh.freeMemory();
            throw new JDOMException(rc);
        }
        final String ret = aCh.toString();
        aCh.freeMemory();
        return ret;
    }

    /**
     * @see org.w3c.dom.html.HTMLTableSectionElement#setCh(java.lang.String)
     */
    public void setCh(String ch) {
        checkThreadAccess();
        final DOMString aCh = new DOMString(ch);
        final int rc = getHTMLTableSectionElement().SetCh(aCh.getAddress());
        aCh.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
    }

    /**
     * @see org.w3c.dom.html.HTMLTableSectionElement#getChOff()
     */
    public String getChOff() {
        checkThreadAccess();
        final DOMString aChOff = new DOMString();
        final int rc = getHTMLTableSectionElement().GetChOff(aChOff.getAddress());
        if (rc != 0) {
            aChOff.freeMemory();
            throw new JDOMException(rc);
        }
        final String ret = aChOff.toString();
        aChOff.freeMemory();
        return ret;
    }

    /**
     * @see org.w3c.dom.html.HTMLTableSectionElement#setChOff(java.lang.String)
     */
    public void setChOff(String chOff) {
        checkThreadAccess();
        final DOMString aChOff = new DOMString(chOff);
        final int rc = getHTMLTableSectionElement().SetChOff(aChOff.getAddress());
        aChOff.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
    }

    /**
     * @see org.w3c.dom.html.HTMLTableSectionElement#getVAlign()
     */
    public String getVAlign() {
        checkThreadAccess();
        final DOMString aVAlign = new DOMString();
        final int rc = getHTMLTableSectionElement().GetVAlign(aVAlign.getAddress());
        if (rc != 0) {
            aVAlign.freeMemory();
            throw new JDOMException(rc);
        }
        final String ret = aVAlign.toString();
        aVAlign.freeMemory();
        return ret;
    }

    /**
     * @see org.w3c.dom.html.HTMLTableSectionElement#setVAlign(java.lang.String)
     */
    public void setVAlign(String vAlign) {
        checkThreadAccess();
        final DOMString aVAlign = new DOMString(vAlign);
        final int rc = getHTMLTableSectionElement().SetVAlign(aVAlign.getAddress());
        aVAlign.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
    }

    /**
     * @see org.w3c.dom.html.HTMLTableSectionElement#getRows()
     */
    public HTMLCollection getRows() {
        checkThreadAccess();
        // One-slot out parameter that receives the native collection pointer.
        final long[] result = new long[1];
        final int rc = getHTMLTableSectionElement().GetRows(result);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        // A zero pointer returned with a success code means there is no collection, and it is
        // returned as null rather than wrapped.
        if (result[0] == 0) {
            return null;
        }
        final nsIDOMHTMLCollection nsObject = new nsIDOMHTMLCollection(result[0]);
        // The new wrapper is chained to this element's wrapper.
        final JHTMLCollection jObject = new JHTMLCollection(new nsISupportsWrapper(wrapper, nsObject));
        // Under XPCOM rules the out pointer arrives with a reference owned by the caller. That
        // reference is dropped once the Java wrapper has been built around it.
        nsObject.Release();
        return jObject;
    }

    /**
     * @see org.w3c.dom.html.HTMLTableSectionElement#insertRow(int)
     */
    public HTMLElement insertRow(int index) {
        checkThreadAccess();
        final long[] result = new long[1];
        // The index is passed to the native insertRow unchanged, so range checking is left to the
        // native side. Any nonzero code it returns becomes a JDOMException.
        final int rc = getHTMLTableSectionElement().InsertRow(index, result);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0) {
            return null;
        }
        final nsIDOMHTMLElement nsObject = new nsIDOMHTMLElement(result[0]);
        // The new row is wrapped through the JHTMLElement factory and returned typed as
        // HTMLElement.
        final JHTMLElement jObject = JHTMLElement.createHTMLElement(wrapper, nsObject);
        nsObject.Release();
        return jObject;
    }

    /**
     * @see org.w3c.dom.html.HTMLTableSectionElement#deleteRow(int)
     */
    public void deleteRow(int index) {
        checkThreadAccess();
        // As with insertRow, the index goes through as is and only the result code is checked.
        final int rc = getHTMLTableSectionElement().DeleteRow(index);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
    }
}
