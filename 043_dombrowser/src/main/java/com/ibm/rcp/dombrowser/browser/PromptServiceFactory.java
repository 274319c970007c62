/*
 * Exposes an XPCOM factory from Java. Two native vtables, one for nsISupports and one for
 * nsIFactory, forward each call to this object, and both share one reference count. QueryInterface
 * hands out either vtable and adds a reference. When Release brings the count back to zero, both
 * vtables are disposed, so getAddress is not usable after that. Subclasses supply CreateInstance.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIFactory;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

/**
 * nsIFactory for a prompt service component; subclasses make the instances. The factory lives
 * while it is referenced: the component registrar holds it once it is registered.
 */
public abstract class PromptServiceFactory {

	XPCOMObject supports;
	XPCOMObject factory;
	/**
	 * Starts at zero: nothing holds the factory until a native caller takes a reference through
	 * QueryInterface or AddRef.
	 */
	int refCount = 0;

	public PromptServiceFactory() {
		createCOMInterfaces();
	}

	int AddRef() {
		refCount++;
		return refCount;
	}

	int Release() {
		refCount--;
		// The count is shared, so a release through either vtable counts toward disposing both.
		if (refCount == 0) disposeCOMInterfaces();
		return refCount;
	}

	void createCOMInterfaces() {
		supports = new XPCOMObject(new int[] {2, 0, 0}) {
			public int method0(int[] args) {return QueryInterface(args[0], args[1]);}
			public int method1(int[] args) {return AddRef();}
			public int method2(int[] args) {return Release();}
		};
		// Each number is the argument count of one vtable slot, in order: QueryInterface 2, AddRef
		// and Release none, CreateInstance 3, LockFactory 1.
		factory = new XPCOMObject(new int[] {2, 0, 0, 3, 1}) {
			public int method0(int[] args) {return QueryInterface(args[0], args[1]);}
			public int method1(int[] args) {return AddRef();}
			public int method2(int[] args) {return Release();}
			public int method3(int[] args) {return CreateInstance(args[0], args[1], args[2]);}
			public int method4(int[] args) {return LockFactory(args[0]);}
		};
	}

	void disposeCOMInterfaces() {
		if (supports != null) {
			supports.dispose();
			supports = null;
		}
		if (factory != null) {
			factory.dispose();
			factory = null;
		}
	}

	public long getAddress() {
		return factory.getAddress();
	}

	int QueryInterface(int riid, int ppvObject) {
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		nsID guid = new nsID();
		XPCOM.memmove(guid, riid, nsID.sizeof);
		if (guid.Equals(nsISupports.NS_ISUPPORTS_IID)) {
			XPCOM.memmove(ppvObject, new long[] {supports.getAddress()}, XPCOM.PTR_SIZEOF);
			AddRef();
			return XPCOM.NS_OK;
		}
		if (guid.Equals(nsIFactory.NS_IFACTORY_IID)) {
			XPCOM.memmove(ppvObject, new long[] {factory.getAddress()}, XPCOM.PTR_SIZEOF);
			AddRef();
			return XPCOM.NS_OK;
		}
		// For an unknown interface a null pointer is written out and no reference is taken.
		XPCOM.memmove(ppvObject, new long[1], XPCOM.PTR_SIZEOF);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}

	/**
	 * Makes one instance of the component and writes its address to result, with one reference.
	 */
	public abstract int CreateInstance(int aOuter, int iid, int result);

	/**
	 * Locking is not tracked; every call returns NS_OK.
	 */
	public int LockFactory(int lock) {
		return XPCOM.NS_OK;
	}
}
