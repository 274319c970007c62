/*
 * Presents a native XPCOM node list as a W3C NodeList. Length and items are fetched from the
 * native list on each call, and each returned item is turned into the matching Java node class by
 * JNode.createNode.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNodeList;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class JNodeList extends JDOMBase  implements NodeList
{
	public JNodeList(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Performs no thread check itself; both public methods call checkThreadAccess before reaching
	 * it.
	 */
	private nsIDOMNodeList getDOMNodeMList()
	{
		Object obj = wrapper.getnsISupports();
		return (nsIDOMNodeList) obj;
	}

	@Override
	public int getLength() {
		checkThreadAccess();
		nsIDOMNodeList domnodelist = getDOMNodeMList();
		int[] retval = new int[1];
		int rc = domnodelist.GetLength(retval);
		if (rc == XPCOM.NS_OK)
		{
			return retval[0];
		}
		throw new JDOMException(rc);
	}

	@Override
	public Node item(int index) {
		checkThreadAccess();
		nsIDOMNodeList domnodelist = getDOMNodeMList();
		int[] retval = new int[1];
		int rc = domnodelist.Item(index, retval);
		if (rc == XPCOM.NS_OK)
		{
			// Under the DOM NodeList rules, an index outside 0 to length-1 yields no node. That
			// shows up here as a zero pointer and is returned as null rather than thrown.
			if (retval[0] == 0x0)
				return null;
			nsIDOMNode newNode = new nsIDOMNode(retval[0]);
			Node node = JNode.createNode(wrapper, newNode);
			newNode.Release();
			return node;
		}
		throw new JDOMException(rc);
	}
}
