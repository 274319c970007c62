/*
 * Builds an XPCOM nsISimpleEnumerator over a fixed array of nsISupports values. It holds a
 * reference to each value from construction until its own count drops to zero. It hands out two
 * XPCOM wrappers whose calls route back here, and it walks the array with a single cursor.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISimpleEnumerator;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

import org.eclipse.swt.internal.C;

class SingletonEnumerator {
	XPCOMObject supports;
	XPCOMObject simpleEnumerator;
	/**
	 * Starts at zero and rises only through AddRef, which includes each successful queryInterface;
	 * Release disposes everything when it returns to zero.
	 */
	int refCount = 0;
	nsISupports[] values;
	int index = 0;

	public SingletonEnumerator(nsISupports[] value) {
		values =  value;
		for (int i = 0; i < value.length; i++) {
			// Each value gets its own reference here, balanced by the Release loop in
			// disposeCOMInterfaces.
			value[i].AddRef();
		}
		createCOMInterfaces();
	}

	int AddRef() {
		refCount++;
		return refCount;
	}

	void createCOMInterfaces() {
		// Create each of the interfaces that this object implements
		supports = new SingletonEnumeratorSupportsImpl(this, new int[] {2, 0, 0});
		simpleEnumerator = new SingletonEnumeratorImpl(this, new int[] {2, 0, 0, 1, 1});
	}

	void disposeCOMInterfaces() {
		// Dispose the interfaces and release the held values
		if (supports != null) {
			supports.dispose();
			supports = null;
		}		

		if (simpleEnumerator != null) {
			simpleEnumerator.dispose();
			simpleEnumerator = null;
		}
		
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				values[i].Release();
			}
			values = null;
		}
	}
	
	long getAddress() {
		return simpleEnumerator.getAddress();
	}
	
	long queryInterface(long riid, long ppvObject) {
		// Called by xpcom from the nsISimpleEnumerator and nsISupports functions in the interfaces.  Do not
		// call directly.
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		
		// check nsID
		nsID guid = new nsID();
		// Copies the 16-byte IID the caller points at so it can be compared with the two supported
		// IIDs.
		XPCOM.memmove(guid, riid, 16);
		if (guid.Equals(nsISupports.NS_ISUPPORTS_IID)) {
			XPCOM.memmove(ppvObject, new long[]{supports.getAddress()}, C.PTR_SIZEOF);			
			// The caller now holds a reference, so the count rises with each interface handed out.
			AddRef();
			return XPCOM.NS_OK;
		}

		if (guid.Equals(nsISimpleEnumerator.NS_ISIMPLEENUMERATOR_IID)) {
			XPCOM.memmove(ppvObject, new long[]{simpleEnumerator.getAddress()}, C.PTR_SIZEOF);			
			AddRef();
			return XPCOM.NS_OK;
		}

		// An unknown IID writes a null pointer to the out slot before failing.
		XPCOM.memmove(ppvObject, new long[1], C.PTR_SIZEOF);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}
	
	// nsISupports
	int Release() {
		refCount--;
		if (refCount == 0) {
			// Disposes both wrappers and releases every value; values becomes null, so a later
			// HasMoreElements reports false.
			disposeCOMInterfaces();
		}
		return refCount;
	}

	// nsISimpleEnumerator
	int HasMoreElements(long aResult) {
		boolean hasMoreElements = (values != null && index < values.length);
		// Writes a single byte, 1 while the cursor is before the end of the array.
		XPCOM.memmove(aResult, new int[] {hasMoreElements ? 1 : 0}, 1);
		return XPCOM.NS_OK;
	}

	int GetNext(long aResult) {
		if (values != null && index != values.length) {
			nsISupports value = values[index++];
			// The caller receives its own reference. Example: with two values, two GetNext calls
			// return values 0 and 1, and a third returns the error below.
			value.AddRef();
			XPCOM.memmove(aResult, new long[] {value.getAddress()}, C.PTR_SIZEOF);
			return XPCOM.NS_OK;
		}
		return 0x8000FFFF; // NS_ERROR_UNEXPECTED
	}
}
