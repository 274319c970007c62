/*
 * Presents a native XPCOM node iterator as a W3C NodeIterator. Each method checks thread access,
 * calls the native iterator, turns a nonzero status into a JDOMException and maps a zero
 * out-pointer to null. Nodes and filters that come back are wrapped with this iterator's wrapper
 * as their parent, and the temporary native handle is released afterwards.
 */
package com.ibm.rcp.dombrowser.dom.traversal;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNodeFilter;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNodeIterator;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

public final class JNodeIterator extends JDOMBase implements NodeIterator {

	public JNodeIterator(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Assumes the wrapper holds an nsIDOMNodeIterator; any other object fails this cast.
	 */
	private nsIDOMNodeIterator getNodeIterator() {
		return (nsIDOMNodeIterator) wrapper.getnsISupports();
	}

	public int getWhatToShow() {
		checkThreadAccess();
		int retVal = 0;
		int[] result = new int[1];
		retVal = getNodeIterator().GetWhatToShow(result);
	    if (retVal != 0) throw new JDOMException(retVal);
	    return result[0];
	}

	public NodeFilter getFilter() {
		checkThreadAccess();
		int retVal = 0;
		long[] result = new long[1];
		retVal = getNodeIterator().GetFilter(result);
	    if (retVal != 0) throw new JDOMException(retVal);
	    // A zero address means the iterator has no filter.
	    if(result[0] == 0) return null;
	    nsIDOMNodeFilter domFilter = new nsIDOMNodeFilter(result[0]);
	    JNodeFilter xulRunnerNodeFilter = new JNodeFilter(new nsISupportsWrapper(wrapper, domFilter));
	    // Drops the reference GetFilter handed out, but only after the new wrapper was built from
	    // it; releasing earlier would pass along a handle this method no longer owns.
	    domFilter.Release();
	    return xulRunnerNodeFilter;
	}

	public boolean getExpandEntityReferences() {
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	public Node nextNode() throws DOMException {
		checkThreadAccess();
		int retVal = 0;
		long[] result = new long[1];
		retVal = getNodeIterator().NextNode(result);
	    if (retVal != 0) throw new JDOMException(retVal);
	    // Zero means the iterator has moved past the last node, which the DOM traversal contract
	    // reports as null.
	    if(result[0] == 0) return null;
	    nsIDOMNode domNode = new nsIDOMNode(result[0]);
	    Node xulRunnerNode = JNode.createNode(wrapper, domNode);
	    domNode.Release();
	    return xulRunnerNode;
	}

	public Node previousNode() throws DOMException {
		checkThreadAccess();
		int retVal = 0;
		long[] result = new long[1];
		retVal = getNodeIterator().PreviousNode(result);
	    if (retVal != 0) throw new JDOMException(retVal);
	    // Zero means the iterator is already before the first node.
	    if(result[0] == 0) return null;
	    nsIDOMNode domNode = new nsIDOMNode(result[0]);
	    Node xulRunnerNode = JNode.createNode(wrapper, domNode);
	    domNode.Release();
	    return xulRunnerNode;
	}

	public Node getRoot() {
		checkThreadAccess();
		int retVal = 0;
		long[] result = new long[1];
		retVal = getNodeIterator().GetRoot(result);
	    if (retVal != 0) throw new JDOMException(retVal);
	    if(result[0] == 0) return null;
	    nsIDOMNode domNode = new nsIDOMNode(result[0]);
	    Node xulRunnerNode = JNode.createNode(wrapper, domNode);
	    domNode.Release();
	    return xulRunnerNode;
	}

	public void detach() {
		checkThreadAccess();
		int retVal = 0;
		// Once detached, later navigation on the native iterator is expected to fail, which
		// reaches callers as a JDOMException.
		retVal = getNodeIterator().Detach();
		if (retVal != 0) throw new JDOMException(retVal);
	}
}
