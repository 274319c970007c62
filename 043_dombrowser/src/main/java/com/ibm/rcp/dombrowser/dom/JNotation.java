/*
 * Exposes the public and system identifiers of a native DOM notation node through the W3C Notation
 * interface. Both getters copy a native DOMString into a Java String and free the buffer on
 * success and failure alike. A failing status is turned into a JDOMException.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNotation;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Notation;

public final class JNotation extends JNode  implements Notation
{
	JNotation(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * The cast holds because createNode builds JNotation around the pointer it obtained for the
	 * notation interface.
	 */
	private nsIDOMNotation getNotation()
	{
		return (nsIDOMNotation) getDOMNode();
	}

	@Override
	public String getPublicId() {
		checkThreadAccess();
		nsIDOMNotation domnode = getNotation();
		DOMString value = new DOMString();
		int rc = domnode.GetPublicId(value.getAddress());
		if (rc == XPCOM.NS_OK)
		{
			String str = value.toString();
			value.freeMemory();
			return str;
		}
		value.freeMemory();
		throw new JDOMException(rc);
	}

	@Override
	public String getSystemId() {
		checkThreadAccess();
		nsIDOMNotation domnode = getNotation();
		DOMString value = new DOMString();
		int rc = domnode.GetSystemId(value.getAddress());
		if (rc == XPCOM.NS_OK)
		{
			String str = value.toString();
			value.freeMemory();
			return str;
		}
		value.freeMemory();
		throw new JDOMException(rc);
	}
}
