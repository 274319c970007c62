/*
 * Wraps a native browser window on slots 3 to 6: two getters return the tab list and the active
 * tab, Open takes a URI value and writes its result into result[0], and GetEvents returns the
 * window's events object.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class fuelIWindow extends nsISupports {
	static final int LAST_METHOD_ID = 6;

	public final static String FUELIWINDOW_IID_STRING = "207edb28-eb5e-424e-a862-b0e97C8de866"; //$NON-NLS-1$
	public final static nsID FUELIWINDOW_IID = new nsID(FUELIWINDOW_IID_STRING);

	public fuelIWindow(int /*long*/ address) {
		super(address);
	}

    public int GetTabs(int[] tabs) {
    	return XPCOM.VtblCall(3, getAddress(), tabs);
    }

    public int GetActiveTab(int[] tab) {
    	return XPCOM.VtblCall(4, getAddress(), tab);
    }

    public int Open(int uri, int[] result) {
    	return XPCOM.VtblCall(5, getAddress(), uri, result);
    }

    public int GetEvents(int[] events) {
    	return XPCOM.VtblCall(6, getAddress(), events);
    }
}
