package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Declares only GetTop of its own slots, and the IID used to query for it.
 */
public class nsIDOMWindow extends nsISupports {

    static final int LAST_METHOD_ID = 2;

    public nsIDOMWindow(long /*int*/ address) {
        super(address);
    }

    /**
     * The top window of the window's frame hierarchy; its address goes to aTop[0].
     */
    public int GetTop(int[] aTop) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress(), aTop);
    }

	public static final String NS_IDOMWINDOW_IID_STRING = "b8343993-0383-4add-9930-ad176b189240";

	public static final nsID NS_IDOMWINDOW_IID = new nsID("b8343993-0383-4add-9930-ad176b189240");
}
