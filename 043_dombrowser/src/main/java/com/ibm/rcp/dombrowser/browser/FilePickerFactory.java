/*
 * Implements nsIFactory as native vtables so the engine can create FilePicker instances on demand.
 * Each CreateInstance call makes a new picker that already holds one reference. The factory's own
 * supports and factory vtables share a reference count, and both are disposed when it falls to
 * zero.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIFactory;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

class FilePickerFactory {
	
	XPCOMObject supports;
	XPCOMObject factory;
	/**
	 * Shared by both vtables; getAddress fails once the count has fallen to zero and the vtables
	 * are gone.
	 */
	int refCount = 0;

	public FilePickerFactory() {
		super();
		createCOMInterfaces();
	}
	
	/* AddRef */
	int AddRef () {
		refCount++;
		return refCount;
	}
	
	void createCOMInterfaces (){
		/* nsISupports */
		supports = new XPCOMObject(new int[] {2, 0, 0}) {
			public long method0(long[] args) {return QueryInterface(args[0], args[1]);}
			public long method1(long[] args) {return AddRef();}
			public long method2(long[] args) {return Release();}
		};

		/* nsIFactory */
		factory = new XPCOMObject (new int[] {2, 0, 0, 3, 1}) {
			public long method0(long[] args) {return QueryInterface(args[0], args[1]);}
			public long method1(long[] args) {return AddRef();}
			public long method2(long[] args) {return Release();}
			public long method3(long[] args) {return CreateInstance(args[0], args[1], args[2]);}
			public long method4(long[] args) {return LockFactory((int)args[0]);}
		};		
	}
	
	void disposeCOMInterfaces (){
		if (supports != null) {
			supports.dispose ();
			supports = null;
		}
		if (factory != null) {
			factory.dispose ();
			factory = null;
		}		
	}
	
	long getAddress() {
		return factory.getAddress ();
	}

	/* QueryInterface */ 
	long QueryInterface(long riid, long ppvObject) {
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		
		nsID guid = new nsID ();
		// Copies the 16-byte IID in before comparing it with the known ones.
		XPCOM.memmove (guid, riid, 16);
		if (guid.Equals (nsISupports.NS_ISUPPORTS_IID)) {
			XPCOM.memmove (ppvObject, new long[] {supports.getAddress ()}, 8);
			// Each successful answer adds a reference the caller must Release.
			AddRef ();
			return XPCOM.NS_OK;
		}
		
		if (guid.Equals (nsIFactory.NS_IFACTORY_IID)) {
			XPCOM.memmove (ppvObject, new long[] {factory.getAddress ()}, 8);
			AddRef ();
			return XPCOM.NS_OK;
		}
		
		// An unknown IID clears the out pointer before the error is returned.
		XPCOM.memmove (ppvObject, new long [1], 8);
		
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}	

	/* Release */
	int Release() {
		refCount--;
		if (refCount == 0) {
			disposeCOMInterfaces ();
		}
		
		return refCount;
	}

	/**
	 * aOuter and iid are ignored. The caller always gets the nsIFilePicker vtable,
	 * holding one reference from the AddRef below.
	 */
	public int CreateInstance(long aOuter, long iid, long result) {
		// A fresh picker each time, so title, filters and chosen file never carry over between
		// requests.
		FilePicker picker = new FilePicker ();
		picker.AddRef ();
		XPCOM.memmove (result, new long[]{picker.getAddress()}, 8);
		return XPCOM.NS_OK;
	}

	/**
	 * Locking is not tracked. The factory lives only as long as its refCount.
	 */
	public int LockFactory(int lock) {
		return XPCOM.NS_OK;
	}
}
