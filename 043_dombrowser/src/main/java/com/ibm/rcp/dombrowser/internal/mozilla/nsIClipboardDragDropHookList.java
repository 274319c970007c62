package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * This interface holds the list of clipboard and drag and drop hooks
 * that are notified when clipboard operations occur.
 *
 * @see nsIClipboardDragDropHookList.idl
 */
public class nsIClipboardDragDropHookList extends nsISupports{

	/**
	 * FireFox method ids
	 */
	static final int LAST_METHOD_ID = 5;
	public static final String NS_ICLIPBOARDDRAGDROPHOOKLIST_IID_STRING =
		"876A2015-6B66-11D7-8F18-0003938A9D96"; //$NON-NLS-1$
	public static final nsID NS_ICLIPBOARDDRAGDROPHOOKLIST_IID = 
			 new nsID(NS_ICLIPBOARDDRAGDROPHOOKLIST_IID_STRING);

	/**
	 * Adds a clipboard and drag and drop hooks implementor to the list.
	 *    
	 *    @param cplhooks The hooks which will be called when a
	 *    	clipboard action occurs.
	 *    	
	 *    @return <code>int</code><hide>XPCOM result.</hide> 
	 */
	/* void */
	public int AddClipboardDragDropHooks(final long /*int*/ cplhooks){                                                                                                                                         
		// cplhooks is the native pointer of an nsIClipboardDragDropHooks implementation. Pass the
		// same pointer to RemoveClipboardDragDropHooks to take it out again.
		return XPCOM.VtblCall(3, getAddress(), cplhooks);
	}
	
	/**
	 * Removes a clipboard and drag and drop hooks implementor from the list.
	 * 
	 * @param cplhooks The hooks to be removed
	 *  
	 * @return <code>int</code><hide>XPCOM result.</hide> 
	 */
	/* void */
	public int RemoveClipboardDragDropHooks(final long /*int*/ cplhooks) {
		return XPCOM.VtblCall(4, getAddress(), cplhooks);
	}
	
	/**
	 * Get an enumerator listing all the installed hooks.
	 *    
	 * @param retenumerator Receives the hook enumerator
	 * @return <code>int</code><hide>XPCOM result.</hide> 
	 */
	/* void */ 
	public int GetHookEnumerator(final long /*int*/[] retenumerator)  {
		// retenumerator[0] receives the enumerator pointer. Do not use it unless the result code
		// reports success.
		return XPCOM.VtblCall(5, getAddress(), retenumerator);
	}
	
	/**
	* Constructor <br>
	* 
	*  @param address
	*/
	public nsIClipboardDragDropHookList(final long /*int*/ address) {
		// The address is the native interface pointer. This wrapper does not check it for zero.
		super(address);
	}
}
