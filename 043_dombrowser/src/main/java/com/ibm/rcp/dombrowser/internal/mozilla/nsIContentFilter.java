/*
 * Wraps a native content filter whose single call forwards four input addresses and eight
 * out-arrays to the first slot after nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentFilter extends nsISupports {
    public static final String NS_ICONTENTFILTER_IID_STRING = "c18c49a8-62f0-4045-9884-4aa91e388f14";
    public static final nsID NS_ICONTENTFILTER_IID = new nsID(NS_ICONTENTFILTER_IID_STRING);
    static final int LAST_METHOD_ID = 3;
    
    public nsIContentFilter(int address) {
        super(address);
    }
    
    /**
     * Arguments reach VtblCall in exactly the declared order, so reordering them would pass values
     * to the wrong native parameters. Each int[] is an out-parameter slot.
     */
    public int NotifyOfInsertion(int document, int aParent, int anInsertedNode, int nsIDOMNode, int[] _retval, int[] aRemoveFlag, int[] aReplacedNode, int[] aUrlParent, int[] anUrlItem, int[] nsITreeSelectionOut, int[] shellOut, int[] shellWeakOut) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), document, aParent, anInsertedNode, nsIDOMNode, _retval, aRemoveFlag, aReplacedNode, aUrlParent, anUrlItem, nsITreeSelectionOut, shellOut, shellWeakOut);
    }
    
}
