/*
 * Lets native Mozilla code call a Java NodeFilter through COM-style vtables. createCOMInterfaces
 * builds two native objects, for nsISupports and nsIDOMNodeFilter, whose slots forward to this
 * instance's queryInterface, AddRef, Release and AcceptNode. Both share one refCount, and the
 * Release that brings it to zero disposes both.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNodeFilter;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

public class XPCOMNodeFilter {
	XPCOMObject /*nsISupports*/ supports;
	XPCOMObject /*nsIDOMNodeFilter*/ nodefilter;
	NodeFilter filter;
	nsISupportsWrapper wrapper;
	/**
	 * Starts at zero, so the native side must take a reference through AddRef or a successful
	 * queryInterface before calling Release.
	 */
	int refCount = 0;

	public XPCOMNodeFilter(NodeFilter filter, nsISupportsWrapper wrapper) {
		this.filter = filter;
		this.wrapper = wrapper;
		createCOMInterfaces();
	}

	int AddRef() {
		refCount++;
		return refCount;
	}

	void createCOMInterfaces() {
		// nsISupports
		supports = new XPCOMObject(new int[] { 2, 0, 0 }) {
			public long method0(long[] args) {
				return queryInterface(args[0], args[1]);
			}

			public long method1(long[] args) {
				return AddRef();
			}

			public long method2(long[] args) {
				return Release();
			}
		};
		// nsIDOMNodeFilter
		nodefilter = new XPCOMObject(new int[] { 2, 0, 0, 2 }) {
			public long method0(long[] args) {
				return queryInterface(args[0], args[1]);
			}

			public long method1(long[] args) {
				return AddRef();
			}

			public long method2(long[] args) {
				return Release();
			}

			public long method3(long[] args) {
				return AcceptNode(args[0], args[1]);
			}
		};
	}

	// NS_IMETHOD AcceptNode(nsIDOMNode *aNode, PRInt16 *aResult)= 0;
	protected int AcceptNode(long /* nsIDOMNode * */parmOne, long parmTwo) {
		nsIDOMNode node = new nsIDOMNode(parmOne);
		// The Java filter gets an ordinary DOM Node built around the raw pointer, with a new
		// wrapper derived from this filter's wrapper.
		Node jnode = JNode.createNode(new nsISupportsWrapper(wrapper, node),
				node);
		short result = filter.acceptNode(jnode);
		// the result is a 16-bit value, so only 2 bytes are written
		XPCOM.memmove(parmTwo, new long[] { result }, 2);
		return XPCOM.NS_OK;
	}

	void disposeCOMInterfaces() {
		if (supports != null) {
			supports.dispose();
			supports = null;
		}
		if (nodefilter != null) {
			nodefilter.dispose();
			nodefilter = null;
		}
	}

	long getAddress() {
		return nodefilter.getAddress();
	}

	long queryInterface(long riid, long ppvObject) {
		if (riid == 0 || ppvObject == 0)
			return XPCOM.NS_ERROR_NO_INTERFACE;

		nsID guid = new nsID();
		// The 16-byte interface ID is copied out of native memory before it is compared with the
		// two supported IIDs.
		XPCOM.memmove(guid, riid, 16);
		if (guid.Equals(nsISupports.NS_ISUPPORTS_IID)) {
			XPCOM.memmove(ppvObject, new long[] { supports.getAddress() },
					8);
			AddRef();
			return XPCOM.NS_OK;
		}
		if (guid.Equals(nsIDOMNodeFilter.NS_IDOMNODEFILTER_IID)) {
			XPCOM.memmove(ppvObject,
					new long[] { nodefilter.getAddress() }, 8);
			AddRef();
			return XPCOM.NS_OK;
		}
		// For any other IID the out-pointer is zeroed before the error is returned.
		XPCOM.memmove(ppvObject, new long[1], 8);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}

	int Release() {
		refCount--;
		// Example: one queryInterface raises the count to 1, and the next Release drops it to 0
		// and disposes both vtables.
		if (refCount == 0) {
			disposeCOMInterfaces();
		}
		return refCount;
	}
}
