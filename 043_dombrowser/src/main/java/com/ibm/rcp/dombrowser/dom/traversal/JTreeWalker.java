/*
 * Presents a native XPCOM tree walker as a W3C TreeWalker whose position lives in the native
 * object: setCurrentNode moves it, and each navigation call such as parentNode, firstChild or
 * nextNode asks the native walker to move and returns the node it lands on. Every call checks
 * thread access first, turns a nonzero status into a JDOMException and maps a zero out-pointer to
 * null. Returned nodes and the filter are wrapped with this walker's wrapper as their parent
 * before the local native handle is released.
 */
package com.ibm.rcp.dombrowser.dom.traversal;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNodeFilter;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMTreeWalker;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

public final class JTreeWalker extends JDOMBase implements TreeWalker {

	public JTreeWalker(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Assumes the wrapper holds an nsIDOMTreeWalker; any other object fails this cast.
	 */
	private nsIDOMTreeWalker getTreeWalker() {
		return (nsIDOMTreeWalker) wrapper.getnsISupports();
	}

	public int getWhatToShow() {
		checkThreadAccess();
		int[] whatToShow = new int[1];
		int retVal = getTreeWalker().GetWhatToShow(whatToShow);
		if (retVal != 0) throw new JDOMException(retVal);
		return whatToShow[0];
	}
	
	public NodeFilter getFilter() {
		checkThreadAccess();
		int[] filter = new int[1];
		int retVal = getTreeWalker().GetFilter(filter);
		if (retVal != 0) throw new JDOMException(retVal);
		// A zero address means the walker was created without a filter.
		if (filter[0] == 0) return null;
		nsIDOMNodeFilter nsNodeFilter = new nsIDOMNodeFilter(filter[0]);
		JNodeFilter xulRunnerNodeFilter = new JNodeFilter(new nsISupportsWrapper(wrapper, nsNodeFilter));
		// Releases the reference GetFilter handed out, only after the JNodeFilter wrapper has been
		// built from it.
		nsNodeFilter.Release();
		return xulRunnerNodeFilter;
	}

	public boolean getExpandEntityReferences() {
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	public Node getCurrentNode() {
		checkThreadAccess();
		int retVal = 0;
		int[] result = new int[1];
		retVal = getTreeWalker().GetCurrentNode(result);
		if (retVal != 0) throw new JDOMException(retVal);
		// A zero address is mapped to null, the same rule every navigation method below follows.
		if (result[0] == 0) return null;
		nsIDOMNode domNode = new nsIDOMNode(result[0]);
	    Node xulRunnerNode = JNode.createNode(wrapper, domNode);
	    // Release comes after createNode has used domNode; the reverse order would hand createNode
	    // a handle this method no longer owns.
	    domNode.Release();
	    return xulRunnerNode;
	}

	public void setCurrentNode(Node currentNode) throws DOMException {
		checkThreadAccess();
		int retVal = 0;
		nsIDOMNode domNode = null;
    	// Only a JNode gets past the cast below; null is sent as address 0, and whether the native
    	// walker accepts it is decided by its status, a nonzero status surfacing as a
    	// JDOMException.
    	if(currentNode != null) {
	    	JNode n = (JNode) currentNode;
	    	domNode = n.getDOMNode();
	    }
		retVal = getTreeWalker().SetCurrentNode(domNode == null ? 0 : domNode.getAddress());
		if (retVal != 0) throw new JDOMException(retVal);
	}

	public Node getRoot() {
		checkThreadAccess();
		int retVal = 0;
		int[] result = new int[1];
		retVal = getTreeWalker().GetRoot(result);
	    if (retVal != 0) throw new JDOMException(retVal);
	    if(result[0] == 0) return null;
	    nsIDOMNode domNode = new nsIDOMNode(result[0]);
	    Node xulRunnerNode = JNode.createNode(wrapper, domNode);
	    domNode.Release();
	    return xulRunnerNode;
	}

	/**
	 * Moves to the nearest visible ancestor; at the root, or when no ancestor passes the filter,
	 * the native walker stays put and yields zero, so null is returned.
	 */
	public Node parentNode() {
		checkThreadAccess();
		int retVal = 0;
		int[] result = new int[1];
		retVal = getTreeWalker().ParentNode(result);
	    if (retVal != 0) throw new JDOMException(retVal);
	    if(result[0] == 0) return null;
	    nsIDOMNode domNode = new nsIDOMNode(result[0]);
	    Node xulRunnerNode = JNode.createNode(wrapper, domNode);
	    domNode.Release();
	    return xulRunnerNode;
	}

	/**
	 * Null means the current node has no visible child; otherwise the walker now sits on the first
	 * one.
	 */
	public Node firstChild() {
		checkThreadAccess();
		int retVal = 0;
		int[] result = new int[1];
		retVal = getTreeWalker().FirstChild(result);
	    if (retVal != 0) throw new JDOMException(retVal);
	    if(result[0] == 0) return null;
	    nsIDOMNode domNode = new nsIDOMNode(result[0]);
	    Node xulRunnerNode = JNode.createNode(wrapper, domNode);
	    domNode.Release();
	    return xulRunnerNode;
	}

	/**
	 * Same as firstChild but picks the last visible child.
	 */
	public Node lastChild() {
		checkThreadAccess();
		int retVal = 0;
		int[] result = new int[1];
		retVal = getTreeWalker().LastChild(result);
	    if (retVal != 0) throw new JDOMException(retVal);
	    if(result[0] == 0) return null;
	    nsIDOMNode domNode = new nsIDOMNode(result[0]);
	    Node xulRunnerNode = JNode.createNode(wrapper, domNode);
	    domNode.Release();
	    return xulRunnerNode;
	}

	/**
	 * Null means no visible sibling precedes the current node, and the position is left unchanged.
	 */
	public Node previousSibling() {
		checkThreadAccess();
		int retVal = 0;
		int[] result = new int[1];
		retVal = getTreeWalker().PreviousSibling(result);
	    if (retVal != 0) throw new JDOMException(retVal);
	    if(result[0] == 0) return null;
	    nsIDOMNode domNode = new nsIDOMNode(result[0]);
	    Node xulRunnerNode = JNode.createNode(wrapper, domNode);
	    domNode.Release();
	    return xulRunnerNode;
	}

	/**
	 * Null means no visible sibling follows the current node, and the position is left unchanged.
	 */
	public Node nextSibling() {
		checkThreadAccess();
		int retVal = 0;
		int[] result = new int[1];
		retVal = getTreeWalker().NextSibling(result);
	    if (retVal != 0) throw new JDOMException(retVal);
	    if(result[0] == 0) return null;
	    nsIDOMNode domNode = new nsIDOMNode(result[0]);
	    Node xulRunnerNode = JNode.createNode(wrapper, domNode);
	    domNode.Release();
	    return xulRunnerNode;
	}

	/**
	 * Steps backwards in document order without going above the root; null means the root was
	 * reached and the position did not change.
	 */
	public Node previousNode() {
		checkThreadAccess();
		int retVal = 0;
		int[] result = new int[1];
		retVal = getTreeWalker().PreviousNode(result);
	    if (retVal != 0) throw new JDOMException(retVal);
	    if(result[0] == 0) return null;
	    nsIDOMNode domNode = new nsIDOMNode(result[0]);
	    Node xulRunnerNode = JNode.createNode(wrapper, domNode);
	    domNode.Release();
	    return xulRunnerNode;
	}

	/**
	 * Steps forward in document order within the root's subtree; null at the end, with the current
	 * node left where it was.
	 */
	public Node nextNode() {
		checkThreadAccess();
		int retVal = 0;
		int[] result = new int[1];
		retVal = getTreeWalker().NextNode(result);
	    if (retVal != 0) throw new JDOMException(retVal);
	    if(result[0] == 0) return null;
	    nsIDOMNode domNode = new nsIDOMNode(result[0]);
	    Node xulRunnerNode = JNode.createNode(wrapper, domNode);
	    domNode.Release();
	    return xulRunnerNode;
	}
}
