/*
 * Builds instances of a given FactoryMember subclass through an XPCOM factory and passes each one
 * the wrapped original nsISupports. The nsISupports and nsIFactory vtables share one reference
 * count. When that count falls to zero, the vtables are disposed and original is released. The
 * constructor takes over a reference to original without calling AddRef. CreateInstance creates
 * the member and lets the member's own QueryInterface fill the out pointer. It then drops the
 * temporary reference it took.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIFactory;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

import java.util.logging.Level;
import java.util.logging.Logger;

final class Factory {

	private Class clazz;
	private XPCOMObject supports;
	private XPCOMObject factory;
	private nsISupports original;
	private int refCount = 0;

	private static final String PKG_NAME = Factory.class.getPackage().getName();
	private static final String CLZ_NAME = Factory.class.getName();
	
	private static Logger logger;
	static {
		logger = Logger.getLogger(PKG_NAME);
	}
	
	/**
	 * createCOMInterfaces can run before the fields are set because it only builds the vtables,
	 * and they do not touch clazz or original until native code calls them.
	 */
	Factory(Class clazz, nsISupports original) {
		createCOMInterfaces();
		this.clazz = clazz;
		this.original = original;
	}
	
	long getAddress() {
		return factory.getAddress();
	}
	
	int AddRef() {
		refCount++;
		return refCount;
	}
	
	final int QueryInterface(long/*int*/ riid, long/*int*/ ppvObject) {
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		
		nsID aIID = new nsID();
		XPCOM.memmove(aIID, riid, 16);

		/* Query for nsISupports */
		if (aIID.Equals(nsISupports.NS_ISUPPORTS_IID)) {
			// The vtable address is copied as 8 bytes into the caller's out pointer, and then a
			// reference is counted on the caller's behalf.
			XPCOM.memmove(ppvObject, new long/*int*/[] {supports.getAddress()}, 8);
			AddRef();
			return 0;
		}
				
		/* Query for nsIFactory */
		if (aIID.Equals(nsIFactory.NS_IFACTORY_IID)) {
			XPCOM.memmove(ppvObject, new long/*int*/[] {factory.getAddress()}, 8);
			AddRef();
			return 0;
		}

		/* Query for an interface that is not supported */
		XPCOM.memmove(ppvObject, new long/*int*/[1], 8);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}

	int Release() {
		refCount--;
		if (refCount == 0) disposeCOMInterfaces();
		return refCount;
	}


	private void disposeCOMInterfaces() {
		if (supports != null) {
			supports.dispose();
			supports = null;
		}
		if (factory != null) {
			factory.dispose();
			factory = null;
		}
		// This releases the reference handed over in the constructor; clearing the field stops a
		// second dispose from releasing it again.
		if (original != null) {
			original.Release();
			original = null;
		}		
	}
	

	private void createCOMInterfaces() {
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

	final int CreateInstance(long/*int*/ aOuter, long/*int*/ riid, long/*int*/ ppvObject) {
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		
		nsID aIID = new nsID();
		XPCOM.memmove(aIID, riid, 16);
		// Clears the out pointer first so the exception paths below leave it null.
		XPCOM.memmove(ppvObject, new long/*int*/[1], 8);
		
		int retVal;
		try {
			// Needs an accessible no-argument constructor; a missing or inaccessible one, or a
			// class that is not a FactoryMember, lands in a catch that logs and returns
			// NS_ERROR_NO_INTERFACE.
			FactoryMember e = (FactoryMember) clazz.newInstance();
			e.setOriginal(original);
			// The temporary reference keeps the member alive through QueryInterface. The Release
			// below balances it, leaving only the reference QueryInterface gave the caller.
			e.AddRef();
			retVal = e.QueryInterface(riid, ppvObject);		
			e.Release();
		} catch (InstantiationException ie) {
			logger.logp(Level.WARNING, CLZ_NAME, "CreateInstance", "InstantiationException from Factory", ie);
			retVal = XPCOM.NS_ERROR_NO_INTERFACE;
		} catch (IllegalAccessException iae) {
			logger.logp(Level.WARNING, CLZ_NAME, "CreateInstance", "IllegalAccessException from Factory", iae);
			retVal = XPCOM.NS_ERROR_NO_INTERFACE;
		} catch (ClassCastException cce) {
			logger.logp(Level.WARNING, CLZ_NAME, "CreateInstance", "ClassCastException from Factory", cce);
			retVal = XPCOM.NS_ERROR_NO_INTERFACE;
		}
		return retVal;
	}

	/**
	 * Locking is not tracked; every aLock value returns success.
	 */
	final int LockFactory(int aLock) {
		return 0;
	}

}
