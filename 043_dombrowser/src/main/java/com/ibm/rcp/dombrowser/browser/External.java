/*
 * Exposes Java functions to page script as a native XPCOM object with two vtables, supports and
 * external, whose slots call back into QueryInterface, AddRef, Release and callJava. Both vtables
 * share one refCount, and both are disposed once it drops back to zero. callJava turns the
 * incoming variant into Java values with toJava, runs the function and turns its result back into
 * a new variant with toVariant; both conversions recurse through arrays.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIComponentManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIVariant;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWritableVariant;

/**
 * The window.external object of the pages: its callJava(index, token, args) runs the
 * BrowserFunction registered under index when the token matches, and returns the function's
 * result as a variant. A failure comes back as a string starting with the browser class name,
 * which the page script turns into an Error.
 */
class External {

	/** The interface of the external object, as the external.xpt type library declares it. */
	static final nsID NS_IEXTERNAL_IID = new nsID("00000000-0000-0000-0000-000000000101");

	/**
	 * Data type codes reported by GetDataType; toJava reads any code of 9 or below as a double and
	 * any code it does not name as a string.
	 */
	static final short VTYPE_BOOL = 10;
	static final short VTYPE_VOID = 13;
	static final short VTYPE_INTERFACE = 18;
	static final short VTYPE_INTERFACE_IS = 19;
	static final short VTYPE_ARRAY = 20;
	static final short VTYPE_EMPTY_ARRAY = 254;
	static final short VTYPE_EMPTY = 255;

	static final String ERROR_PREFIX = MozillaBrowser.class.getName();

	/**
	 * Both are null after disposeCOMInterfaces, so getAddress and QueryInterface must not be
	 * reached once refCount has returned to zero.
	 */
	XPCOMObject supports;
	XPCOMObject external;
	/**
	 * Starts at zero, so the first AddRef from QueryInterface brings it to 1 and the matching
	 * Release back to 0 tears down both vtables.
	 */
	int refCount = 0;

	External() {
		createCOMInterfaces();
	}

	int AddRef() {
		refCount++;
		return refCount;
	}

	int Release() {
		refCount--;
		if (refCount == 0) disposeCOMInterfaces();
		return refCount;
	}

	void createCOMInterfaces() {
		// The int arrays give each vtable slot's argument count: QueryInterface takes 2, AddRef
		// and Release none, and the fourth external slot takes the 4 arguments of callJava.
		supports = new XPCOMObject(new int[] {2, 0, 0}) {
			public long method0(long[] args) {return QueryInterface(args[0], args[1]);}
			public long method1(long[] args) {return AddRef();}
			public long method2(long[] args) {return Release();}
		};
		external = new XPCOMObject(new int[] {2, 0, 0, 4}) {
			public long method0(long[] args) {return QueryInterface(args[0], args[1]);}
			public long method1(long[] args) {return AddRef();}
			public long method2(long[] args) {return Release();}
			public long method3(long[] args) {return callJava((int) args[0], args[1], args[2], args[3]);}
		};
	}

	void disposeCOMInterfaces() {
		if (supports != null) {
			supports.dispose();
			supports = null;
		}
		if (external != null) {
			external.dispose();
			external = null;
		}
	}

	long getAddress() {
		return external.getAddress();
	}

	int QueryInterface(long riid, long ppvObject) {
		// Null pointers are rejected before either is dereferenced.
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		nsID guid = new nsID();
		XPCOM.memmove(guid, riid, nsID.sizeof);
		if (guid.Equals(nsISupports.NS_ISUPPORTS_IID)) {
			XPCOM.memmove(ppvObject, new long[] {supports.getAddress()}, XPCOM.PTR_SIZEOF);
			AddRef();
			return XPCOM.NS_OK;
		}
		if (guid.Equals(NS_IEXTERNAL_IID)) {
			XPCOM.memmove(ppvObject, new long[] {external.getAddress()}, XPCOM.PTR_SIZEOF);
			AddRef();
			return XPCOM.NS_OK;
		}
		// An unknown IID gets a null out pointer and no AddRef.
		XPCOM.memmove(ppvObject, new long[1], XPCOM.PTR_SIZEOF);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}

	/**
	 * Always returns NS_OK: an unknown index or a wrong token leaves returnValue null, which goes
	 * back as an empty variant, and an exception goes back as ERROR_PREFIX followed by its
	 * message.
	 */
	int callJava(int index, long token, long args, long returnPtr) {
		BrowserFunction function = (BrowserFunction) MozillaBrowser.AllFunctions.get(new Integer(index));
		Object returnValue = null;
		if (function != null && function.token.equals(toJava(token))) {
			try {
				Object value = toJava(args);
				// A single non-array argument, such as a Double 3.0, is wrapped as the one-element
				// array {3.0}.
				Object[] arguments = value instanceof Object[] ? (Object[]) value : new Object[] {value};
				returnValue = function.function(arguments);
			} catch (Exception e) {
				returnValue = ERROR_PREFIX + e.getLocalizedMessage();
			}
		}
		// If no variant can be made, 0 is written to returnPtr.
		long result = toVariant(returnValue);
		XPCOM.memmove(returnPtr, new long[] {result}, XPCOM.PTR_SIZEOF);
		return XPCOM.NS_OK;
	}

	/**
	 * A variant as a Java value: null, Boolean, Double, String or Object[] of these.
	 */
	static Object toJava(long variantPtr) {
		if (variantPtr == 0) return null;
		nsIVariant variant = new nsIVariant((int) variantPtr);
		short[] type = new short[1];
		// A type that cannot be read counts as null.
		if (variant.GetDataType(type) != XPCOM.NS_OK) return null;
		switch (type[0]) {
			case VTYPE_EMPTY:
			case VTYPE_VOID:
				return null;
			case VTYPE_EMPTY_ARRAY:
				return new Object[0];
			case VTYPE_BOOL: {
				int[] value = new int[1];
				variant.GetAsBool(value);
				return Boolean.valueOf(value[0] != 0);
			}
			case VTYPE_ARRAY: {
				short[] elementType = new short[1];
				int[] count = new int[1], ptr = new int[1];
				// GetAsArray needs room to write the element IID; only the elements are used, so
				// the buffer is freed at once.
				long iid = XPCOM.malloc(nsID.sizeof);
				int rc = variant.GetAsArray(elementType, (int) iid, count, ptr);
				XPCOM.free(iid);
				if (rc != XPCOM.NS_OK) return null;
				Object[] array = new Object[count[0]];
				// Only interface elements are converted; for other element types the array keeps
				// count nulls.
				if (elementType[0] == VTYPE_INTERFACE || elementType[0] == VTYPE_INTERFACE_IS) {
					long[] elements = new long[count[0]];
					if (count[0] > 0) XPCOM.memmove(elements, ptr[0], count[0] * XPCOM.PTR_SIZEOF);
					for (int i = 0; i < count[0]; i++) {
						array[i] = toJava(elements[i]);
						// Each element's reference is released after its value has been read.
						if (elements[i] != 0) new nsISupports(elements[i]).Release();
					}
				}
				// The element buffer from GetAsArray is freed with nsfree, not free.
				if (ptr[0] != 0) XPCOM.nsfree(ptr[0]);
				return array;
			}
			default:
				if (type[0] <= 9) {
					double[] value = new double[1];
					variant.GetAsDouble(value);
					return new Double(value[0]);
				}
				nsEmbedString string = new nsEmbedString();
				variant.GetAsAString(string.getAddress());
				String value = string.toString();
				string.dispose();
				return value;
		}
	}

	/**
	 * A Java value as a new variant: null, Boolean, Number, String, Object[] (anything else is
	 * sent as its string form). Returns 0 if no variant can be made.
	 */
	static long toVariant(Object value) {
		int[] result = new int[1];
		// A component manager is fetched on every call and released once the variant is created.
		if (XPCOM.NS_GetComponentManager(result) != XPCOM.NS_OK || result[0] == 0) return 0;
		nsIComponentManager componentManager = new nsIComponentManager(result[0]);
		// Cleared so that a failed CreateInstanceByContractID leaves 0 to test.
		result[0] = 0;
		int rc = componentManager.CreateInstanceByContractID(MozillaBrowser.mozBytes("@mozilla.org/variant;1"), 0, nsIWritableVariant.NS_IWRITABLEVARIANT_IID, result); //$NON-NLS-1$
		componentManager.Release();
		if (rc != XPCOM.NS_OK || result[0] == 0) return 0;
		nsIWritableVariant variant = new nsIWritableVariant(result[0]);
		if (value == null) {
			variant.SetAsEmpty();
		} else if (value instanceof Boolean) {
			variant.SetAsBool(((Boolean) value).booleanValue() ? 1 : 0);
		} else if (value instanceof Number) {
			variant.SetAsDouble(((Number) value).doubleValue());
		} else if (value instanceof Object[]) {
			Object[] array = (Object[]) value;
			long[] elements = new long[array.length];
			for (int i = 0; i < array.length; i++) elements[i] = toVariant(array[i]);
			// Math.max keeps the allocation non-zero for an empty array; copying zero bytes then
			// leaves it unused.
			long ptr = XPCOM.malloc(Math.max(1, array.length) * XPCOM.PTR_SIZEOF);
			XPCOM.memmove(ptr, elements, array.length * XPCOM.PTR_SIZEOF);
			long iid = XPCOM.malloc(nsID.sizeof);
			XPCOM.memmove(iid, nsIVariant.NS_IVARIANT_IID, nsID.sizeof);
			// Each slot holds an nsIVariant pointer from the recursive call, or 0 where that call
			// failed.
			variant.SetAsArray(VTYPE_INTERFACE_IS, iid, array.length, ptr);
			XPCOM.free(iid);
			XPCOM.free(ptr);
			// The references returned by the recursive toVariant calls are dropped once SetAsArray
			// has been called.
			for (int i = 0; i < elements.length; i++) {
				if (elements[i] != 0) new nsISupports(elements[i]).Release();
			}
		} else {
			nsEmbedString string = new nsEmbedString(value.toString());
			variant.SetAsAString(string.getAddress());
			string.dispose();
		}
		// The caller receives the reference made by CreateInstanceByContractID; callJava passes it
		// to script through returnPtr.
		return variant.getAddress();
	}
}
