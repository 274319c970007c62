package com.ibm.rcp.dombrowser.internal.mozilla;

 /**
 * Generic container interface.
 *
 * @see nsICollection.idl
 */
 
 public class nsICollection extends nsISerializable {
	
	/**
	 * This interface's own methods occupy slots 5 to 12. The lower slots belong to the inherited
	 * interfaces, so numbering here cannot start at 3.
	 */
	static final int LAST_METHOD_ID = 12;
	
	public static final String NS_ICOLLECTION_IID_STRING = "83b6019c-cbc4-11d2-8cca-0060b0fc14a3"; //$NON-NLS-1$
	public static final nsID NS_ICOLLECTION_IID = new nsID(NS_ICOLLECTION_IID_STRING);
	
	/**
	* Constructor
	* 
	* @param address
	*/
	public nsICollection(final long /*int*/ address) {
		super(address);
	}
	
	/** 
	 * Retrieve count of elements in the collection.
	 * @param retaint receives the count
	 * @return <code>int</code><hide>XPCOM result</hide>
	*/
	public int Count(final int[] retaint) {
		// retaint[0] receives the element count.
		return XPCOM.VtblCall(5, getAddress(), retaint);
	}
		
	/** 
	 * Retrieve element in the collection.
	 * @param aindex index in the collection
	 * @return <code>int</code><hide>XPCOM result</hide>
	*/
	public int GetElementAt(final int aindex, final long /*int*/ [] retnsisupports) {
		return XPCOM.VtblCall(6, getAddress(), aindex, retnsisupports);
	}
	
	/** 
	 * Retrieve element in the collection queried for the given interface.
	 * @param aindex index in the collection
	 * @param iid interface to query the result for
	 * @return <code>int</code><hide>XPCOM result</hide>
	*/
	public int QueryElementAt(final int aindex, final nsID iid, final long /*int*/ [] retnsiobject) {
		// iid is handed to native code. retnsiobject[0] receives the element already queried for
		// that interface.
		return XPCOM.VtblCall(7, getAddress(), aindex, iid, retnsiobject);
	}
	
	/** 
	 * Set element in the collection.
	 * @param row index in the collection
	 * @param object the element
	 * @return <code>int</code><hide>XPCOM result</hide>
	*/
	public int SetElementAt(final int row, final long /*int*/ object) {
		// row is the position to overwrite. object is a native pointer.
		return XPCOM.VtblCall(8, getAddress(), row, object);
	}
	
	/** 
	 * Append element to the collection.
	 * @param object the element
	 * @return <code>int</code><hide>XPCOM result</hide>
	*/ 
	public int AppendElement(final long /*int*/ object) {
		return XPCOM.VtblCall(9, getAddress(), object);
	}
	
	/** 
	 * Remove element from the collection.
	 * @param object the element
	 * @return <code>int</code><hide>XPCOM result</hide>
	*/ 
	public int RemoveElement(final long /*int*/ object) {
		return XPCOM.VtblCall(10, getAddress(), object);
	}
	
	/** 
	 * Get an enumerator over the elements of the collection.
	 * @return <code>int</code><hide>XPCOM result</hide>
	*/ 
	public int Enumerate(final long /*int*/ [] retinsisvalarray) {
		// retinsisvalarray[0] receives the enumerator pointer.
		return XPCOM.VtblCall(11, getAddress(), retinsisvalarray);
	}	
	
	/** 
	 * Remove all elements from collection.
	 * @return <code>int</code><hide>XPCOM result</hide>
	*/ 
	public int Clear() {
		return XPCOM.VtblCall(12, getAddress());
	}	
}
