/*
 * Placeholder for a request object whose one accessor never returns a value.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

/**
 * JCRMFObject is the Java implementation of the <code>CRMFObject</code> interface.
 */
public final class JCRMFObject extends JDOMBase {

    public JCRMFObject(nsISupportsWrapper wrapper) {
    	super(wrapper);
    }

    public String getRequest() {
		checkThreadAccess();
		// Throws after the thread check whatever the wrapped object holds, so callers must catch
		// JDOMException.
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
}
