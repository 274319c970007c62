package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Declares no slots of its own and carries only the IID used to query for it.
 */
public class nsIDOMWindow extends nsISupports {

    static final int LAST_METHOD_ID = 2;

    public nsIDOMWindow(int /*long*/ address) {
        super(address);
    }

	public static final String NS_IDOMWINDOW_IID_STRING = "b8343993-0383-4add-9930-ad176b189240";

	public static final nsID NS_IDOMWINDOW_IID = new nsID("b8343993-0383-4add-9930-ad176b189240");
}
