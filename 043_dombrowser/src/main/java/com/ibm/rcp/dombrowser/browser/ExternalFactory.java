/*
 * Exposes an XPCOM factory whose two vtables forward into this Java object and share one reference
 * count. QueryInterface hands out either the nsISupports or the nsIFactory address and counts a
 * reference. Release disposes both vtables once the count is back at zero. CreateInstance makes a
 * new External and returns its address.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIFactory;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

import org.eclipse.swt.internal.C;

class ExternalFactory {

	XPCOMObject supports;
	XPCOMObject factory;
	/**
	 * Starts at zero, so AddRef or QueryInterface must come before Release; e.g. AddRef then one
	 * successful query gives 2, and two Releases bring it to 0 and dispose the vtables.
	 */
	int refCount = 0;
	ExternalFactory() {
		createCOMInterfaces();
	}
	
	int AddRef() {
		refCount++;
		return refCount;
	}
	
	void createCOMInterfaces() {
		// Each array gives the argument count for every vtable slot in order: QueryInterface,
		// AddRef, Release, then CreateInstance and LockFactory on the factory.
		supports = new XPCOMObject(new int[] {2, 0, 0}) {
			@Override
			public long method0(long[] args) {return QueryInterface(args[0], args[1]);}
			@Override
			public long method1(long[] args) {return AddRef();}
			@Override
			public long method2(long[] args) {return Release();}
		};
		factory = new XPCOMObject(new int[] {2, 0, 0, 3, 1}) {
			@Override
			public long method0(long[] args) {return QueryInterface(args[0], args[1]);}
			@Override
			public long method1(long[] args) {return AddRef();}
			@Override
			public long method2(long[] args) {return Release();}
			@Override
			public long method3(long[] args) {return CreateInstance(args[0], args[1], args[2]);}
			@Override
			public long method4(long[] args) {return LockFactory((int)/*64*/args[0]);}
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

	long getAddress() {
		return factory.getAddress();
	}
	
	int QueryInterface(long/*int*/ riid, long/*int*/ ppvObject) {
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		
		nsID aIID = new nsID();
		XPCOM.memmove(aIID, riid, 16);

		/* Query for nsISupports */
		if (aIID.Equals(nsISupports.NS_ISUPPORTS_IID)) {
			XPCOM.memmove(ppvObject, new long/*int*/[] {supports.getAddress()}, C.PTR_SIZEOF);
			AddRef();
			return 0;
		}
				
		/* Query for nsIFactory */
		if (aIID.Equals(nsIFactory.NS_IFACTORY_IID)) {
			XPCOM.memmove(ppvObject, new long/*int*/[] {factory.getAddress()}, C.PTR_SIZEOF);
			AddRef();
			return 0;
		}

		/* Query for an interface that is not supported */
		XPCOM.memmove(ppvObject, new long/*int*/[1], C.PTR_SIZEOF);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}

	int Release() {
		refCount--;
		if (refCount == 0) disposeCOMInterfaces();
		return refCount;
	}

	int CreateInstance(long/*int*/ aOuter, long/*int*/ riid, long/*int*/ ppvObject) {

		// aOuter and riid are never read; the caller receives the new object's address carrying
		// the one reference taken here.
		External e = new External();
		e.AddRef();
		
		XPCOM.memmove(ppvObject, new long/*int*/[] {e.getAddress()}, C.PTR_SIZEOF);
		return 0;
	}

	int LockFactory(int aLock) {
		return 0;
	}
	
}
