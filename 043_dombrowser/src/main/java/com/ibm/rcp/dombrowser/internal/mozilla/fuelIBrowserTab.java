/*
 * Controls one native browser tab through vtable slots 3 to 12. The first five methods read tab
 * state into one-element out arrays; the rest act on the tab, with Load taking a URI value and
 * MoveBefore another tab's address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class fuelIBrowserTab extends nsISupports {
	static final int LAST_METHOD_ID = 12;

	public final static String FUELIBROWSERTAB_IID_STRING = "3073ceff-777c-41ce-9ace-ab37268147c1"; //$NON-NLS-1$
	public final static nsID FUELIBROWSERTAB_IID = new nsID(FUELIBROWSERTAB_IID_STRING);

	public fuelIBrowserTab(int /*long*/ address) {
		super(address);
	}

    public int GetUri(int[] uri) {
    	return XPCOM.VtblCall(3, getAddress(), uri);
    }

    public int GetIndex(int[] index) {
    	return XPCOM.VtblCall(4, getAddress(), index);
    }

    public int GetWindow(int[] window) {
    	return XPCOM.VtblCall(5, getAddress(), window);
    }

    public int GetDocument(int[] document) {
    	return XPCOM.VtblCall(6, getAddress(), document);
    }

    public int GetEvents(int[] events) {
    	return XPCOM.VtblCall(7, getAddress(), events);
    }

    public int Load(int uri) {
    	return XPCOM.VtblCall(8, getAddress(), uri);
    }

    public int Focus() {
    	return XPCOM.VtblCall(9, getAddress());
    }

    public int Close() {
    	return XPCOM.VtblCall(10, getAddress());
    }

    /**
     * The tab is passed as a raw native value, not as a wrapper, so a caller supplies an address
     * such as another wrapper's getAddress().
     */
    public int MoveBefore(int tab) {
    	return XPCOM.VtblCall(11, getAddress(), tab);
    }

    public int MoveToEnd() {
    	return XPCOM.VtblCall(12, getAddress());
    }
}
