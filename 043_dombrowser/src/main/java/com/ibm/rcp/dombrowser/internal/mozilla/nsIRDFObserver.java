/*
 * Wraps a native RDF observer so Java code can invoke its notifications. Assert, unassert, change
 * and move events use slots 3 to 6, and batch start and end use slots 7 and 8. Every call returns
 * the native status code, and no method keeps state on the Java side.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFObserver extends nsISupports {
	
	public static final String NS_IRDFOBSERVER_IID_STRING ="3CC75360-484A-11D2-BC16-00805F912FE7"; //$NON-NLS-1$
	public static final nsID NS_IRDFOBSERVER_IID = new nsID(NS_IRDFOBSERVER_IID_STRING);
	
	static final int LAST_METHOD_ID = 8;
	
	public nsIRDFObserver(int address) {
		super(address);
	}	

	/**
	 * tval is the truth value, passed as an int alongside the three node handles.
	 */
	public int OnAssert(int /*long*/ subject, int /*long*/ predicate, int /*long*/ object, int /*es_boolean*/ tval) {
		return XPCOM.VtblCall(3, getAddress(), subject, predicate, object, tval);
	}

	public int OnUnassert(int /*long*/ subject, int /*long*/ predicate, int /*long*/ object, int /*es_boolean*/ tval) {
		return XPCOM.VtblCall(4, getAddress(), subject, predicate, object, tval);
	}

	/**
	 * Argument order matters: oldObject precedes newObject and must match the slot's native
	 * parameter order.
	 */
	public int OnChange(int /*long*/ subject, int /*long*/ predicate, int /*long*/ oldObject, int /*long*/ newObject, int /*es_boolean*/ tval) {
		return XPCOM.VtblCall(5, getAddress(), subject, predicate, oldObject, newObject, tval);
	}

	public int OnMove(int /*long*/ oldSubject, int /*long*/ newSubject, int /*long*/ predicate, int /*long*/ object, int /*es_boolean*/ tval) {
		return XPCOM.VtblCall(6, getAddress(), oldSubject, newSubject, predicate, object, tval);
	}

	/**
	 * source is the handle of the data source whose batch is starting; OnEndUpdateBatch takes the
	 * same kind of handle.
	 */
	public int OnBeginUpdateBatch(int /*long*/ source) {
		return XPCOM.VtblCall(7, getAddress(), source);
	}
	
	public int OnEndUpdateBatch(int /*long*/ source) {
		return XPCOM.VtblCall(8, getAddress(), source);
	}
}
