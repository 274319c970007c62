/*
 * Wraps a native document type node as a W3C DocumentType. Each of the four string getters (name,
 * public id, system id, internal subset) checks thread access, lets the native method fill an
 * empty DOMString, copies it into a Java string and then frees the native buffer. An error code
 * raises a JDOMException after the buffer is freed.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocumentType;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;

public final class JDocumentType extends JNode
        implements
            DocumentType {

    /*
     * Constructor.
     */
    JDocumentType(nsISupportsWrapper wrapper) {
        // The constructor is package-private; within this package JDocument.getDoctype builds
        // instances around the wrapper it creates.
        super(wrapper);
    }

    /**
     * The cast holds only because instances are created around a native document type pointer.
     */
    nsIDOMDocumentType getDocumentType() {
        return (nsIDOMDocumentType) getDOMNode();
    }

    /**
     * 
     * {@inheritDoc}
     */
    public String getName() {
        checkThreadAccess();
        // An empty native string buffer is allocated for the native getter to write into.
        DOMString name = new DOMString();
        int rc = getDocumentType().GetName(name.getAddress());
        if (rc != 0) {
            // The buffer is freed before throwing, so a failing call does not leave native memory
            // allocated.
            name.freeMemory();
            throw new JDOMException(rc);
        }

        // The value is copied into a Java String before the buffer is freed, so the returned
        // string stays valid afterwards.
        String nameStr = name.toString();
        name.freeMemory();
        return nameStr;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public NamedNodeMap getEntities() {
        throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
    }

    /**
     * 
     * {@inheritDoc}
     */
    public NamedNodeMap getNotations() {
        throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
    }

    /**
     * 
     * {@inheritDoc}
     */
    public String getPublicId() {
        checkThreadAccess();
        // Same pattern as getName.
        DOMString name = new DOMString();
        int rc = getDocumentType().GetPublicId(name.getAddress());
        if (rc != 0) {
            name.freeMemory();
            throw new JDOMException(rc);
        }

        String nameStr = name.toString();
        name.freeMemory();
        return nameStr;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public String getSystemId() {
        checkThreadAccess();
        DOMString name = new DOMString();
        // Same sequence as getName, with the native system identifier written into the buffer.
        int rc = getDocumentType().GetSystemId(name.getAddress());
        if (rc != 0) {
            name.freeMemory();
            throw new JDOMException(rc);
        }

        String nameStr = name.toString();
        name.freeMemory();
        return nameStr;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public String getInternalSubset() {
        checkThreadAccess();
        DOMString name = new DOMString();
        // Same sequence again for the internal subset text; the buffer is freed on both the error
        // and the success path.
        int rc = getDocumentType().GetInternalSubset(name.getAddress());
        if (rc != 0) {
            name.freeMemory();
            throw new JDOMException(rc);
        }

        String nameStr = name.toString();
        name.freeMemory();
        return nameStr;
    }
}
