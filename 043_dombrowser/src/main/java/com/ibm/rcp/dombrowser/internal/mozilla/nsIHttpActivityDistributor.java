/*
 * Adds observer registration to the activity-observer wrapper it extends. The parent uses slots 3
 * and 4, so AddObserver and RemoveObserver take slots 5 and 6, matching LAST_METHOD_ID. Each
 * observer is passed as a raw native address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHttpActivityDistributor extends nsIHttpActivityObserver {
    static final int LAST_METHOD_ID = 6;
    public static final String NS_IHTTPACTIVITYDISTRIBUTOR_IID_STRING = "7C512CB8-582A-4625-B5B6-8639755271B5"; //$NON-NLS-1$
    public static final nsID NS_IHTTPACTIVITYDISTRIBUTOR_IID= new nsID(NS_IHTTPACTIVITYDISTRIBUTOR_IID_STRING);


    public nsIHttpActivityDistributor(int address) {
        super(address);
    }

    public int AddObserver(int aObserver) {
        return XPCOM.VtblCall(5, getAddress(), aObserver);
    }

    public int RemoveObserver(int aObserver) {
        return XPCOM.VtblCall(6, getAddress(), aObserver);
    }

}
