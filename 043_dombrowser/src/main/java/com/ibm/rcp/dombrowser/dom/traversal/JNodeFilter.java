/*
 * Exposes a native XPCOM node filter as a W3C NodeFilter, so traversal objects can hand their
 * filter back to Java callers.
 */
package com.ibm.rcp.dombrowser.dom.traversal;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNodeFilter;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

public final class JNodeFilter extends JDOMBase implements NodeFilter {

	JNodeFilter(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	public nsIDOMNodeFilter getNodeFilter() {
		return (nsIDOMNodeFilter) wrapper.getnsISupports();
	}

	public short acceptNode(Node n) {
		checkThreadAccess();
		int retVal = 0;
		nsIDOMNode domNode = null;
		short[] result = null;
    	if(n != null) {
	    	JNode n1 = (JNode) n;
	    	domNode = n1.getDOMNode();
	    }
    	result = new short[1];
    	// Only a JNode is accepted by the cast above, and a null node is sent as address 0; a
    	// nonzero native status becomes a JDOMException, otherwise the verdict (accept, reject or
    	// skip) comes back in result[0].
    	retVal = getNodeFilter().AcceptNode(domNode == null ? 0 : domNode.getAddress(), result);
    	if (retVal != 0) throw new JDOMException(retVal);
		return result[0];
	}
}
