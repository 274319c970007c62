package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Each method takes the data source and resource explicitly. This wrapper keeps no state beyond
 * the interface pointer.
 */
public class nsIRDFContainerUtils extends nsISupports {

	public static final String NS_IRDFCONTAINERUTILS_IID_STRING = "D4214E91-FB94-11D2-BDD8-00104BDE6048"; //$NON-NLS-1$
	public static final nsID NS_IRDFCONTAINERUTILS_IID =
		new nsID(NS_IRDFCONTAINERUTILS_IID_STRING);
	
	/**
	 * Twelve methods sit in slots 3 to 14, after the three nsISupports slots.
	 */
	static final int LAST_METHOD_ID = 14;
    
	public nsIRDFContainerUtils(int address) {
		super(address);
	}
    
	/* isOrdinalProperty */
	public int IsOrdinalProperty(/*in */int /*long */ aOrdinal, /*out*/int /*long*/[] aResult) {
		return XPCOM.VtblCall(3, getAddress(), aOrdinal, aResult);	
	}
	
	/* indexToOrdinalResource */
	public int IndexToOrdinalResource(/*in */int /*long*/ aIndex, /*out*/int /*long*/[] aResource) {
		return XPCOM.VtblCall(4, getAddress(), aIndex, aResource);	
	}
	
    /* ordinalResourceToIndex */
	public int OrdinalResourceToIndex(/*in */int /*long */ aOrdinal, /*out*/int /*long*/[] aResult) {
		return XPCOM.VtblCall(5, getAddress(), aOrdinal, aResult);	
	}
		
    /* isContainer */
	public int IsContainer(/*in*/ int /*long*/ aDataSource, /*in*/ int /*long*/ aResource, /*out*/ int /*long*/[] aResult) {
		return XPCOM.VtblCall(6, getAddress(), aDataSource, aResource, aResult);	
	}
    
	/* isEmpty */
	public int IsEmpty(/*in*/ int /*long*/ aDataSource, /*in*/ int /*long*/ aResource, /*out*/ int /*long*/[] aResult) {
        return XPCOM.VtblCall(7, getAddress(), aDataSource, aResource, aResult);	
    }
    
    /* isBag */
    public int IsBag(/*in*/ int /*long*/ aDataSource, /*in*/ int /*long*/ aResource, /*out*/ int /*long*/[] aResult) {
    	return XPCOM.VtblCall(8, getAddress(), aDataSource, aResource, aResult);	
    }

    /* isSeq */
    public int IsSeq(/*in*/ int /*long*/ aDataSource, /*in*/ int /*long*/ aResource, /*out*/ int /*long*/[] aResult) {
    	return XPCOM.VtblCall(9, getAddress(), aDataSource, aResource, aResult);	
    }

    /* isAlt */
    public int IsAlt(/*in*/ int /*long*/ aDataSource, /*in*/ int /*long*/ aResource, /*out*/ int /*long*/[] aResult) {
    	return XPCOM.VtblCall(10, getAddress(), aDataSource, aResource, aResult);	
    }

    /* makeBag */
    public int MakeBag(/*in*/ int /*long*/ aDataSource, /*in*/ int /*long*/ aResource, /*out*/ int /*long*/[] aResult) {
    	// The Make methods use the same argument order as the Is methods, and the result arrives
    	// in the array.
    	return XPCOM.VtblCall(11, getAddress(), aDataSource, aResource, aResult);
    }

    /* makeSeq */
    public int MakeSeq(/*in*/ int /*long*/ aDataSource, /*in*/ int /*long*/ aResource, /*out*/ int /*long*/[] aResult) {
    	return XPCOM.VtblCall(12, getAddress(), aDataSource, aResource, aResult);
    }


    /* makeAlt */
    public int MakeAlt(/*in*/ int /*long*/ aDataSource, /*in*/ int /*long*/ aResource, /*out*/ int /*long*/[] aResult) {
    	return XPCOM.VtblCall(13, getAddress(), aDataSource, aResource, aResult);
    }

    /* indexOf */
    public int IndexOf(/*in*/ int /*long*/ aDataSource, /*in*/ int /*long*/ aContainer, /*in*/ int /*long*/ aElement, /*out*/ int /*long*/[] aResult) {
    	// This is the only method taking both a container and an element. The four arguments reach
    	// slot 14 in this order.
    	return XPCOM.VtblCall(14, getAddress(), aDataSource, aContainer, aElement, aResult);
    }
}
