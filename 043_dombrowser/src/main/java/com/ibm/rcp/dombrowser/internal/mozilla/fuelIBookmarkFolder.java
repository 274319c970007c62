/*
 * Reads, edits and adds to a native bookmark folder through vtable slots 3 to 17. The first slots
 * follow the fuelIBookmark getters and setters without URI or keyword, so methods with the same
 * name sit on different slot numbers in the two classes; GetChildren and the three Add methods
 * come last. Each Add method writes its answer into result[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class fuelIBookmarkFolder extends nsISupports {
	static final int LAST_METHOD_ID = 17;

	public final static String FUELIBOOKMARKFOLDER_IID_STRING = "9f42fe20-52de-4a55-8632-a459c7716aa0"; //$NON-NLS-1$
	public final static nsID FUELIBOOKMARKFOLDER_IID = new nsID(FUELIBOOKMARKFOLDER_IID_STRING);

	public fuelIBookmarkFolder(int /*long*/ address) {
		super(address);
	}

    /**
     * As in fuelIBookmark, the id comes back through a 64-bit long array.
     */
    public int GetId(long[] id) {
    	return XPCOM.VtblCall(3, getAddress(), id);
    }

    public int GetTitle(int title) {
    	return XPCOM.VtblCall(4, getAddress(), title);
    }

    public int SetTitle(int title) {
    	return XPCOM.VtblCall(5, getAddress(), title);
    }

    public int GetDescription(int description) {
    	return XPCOM.VtblCall(6, getAddress(), description);
    }

    public int SetDescription(int description) {
    	return XPCOM.VtblCall(7, getAddress(), description);
    }

    public int GetType(int type) {
    	return XPCOM.VtblCall(8, getAddress(), type);
    }

    public int GetParent(int[] parent) {
    	return XPCOM.VtblCall(9, getAddress(), parent);
    }

    public int SetParent(int parent) {
    	return XPCOM.VtblCall(10, getAddress(), parent);
    }

    public int GetAnnotations(int[] annotations) {
    	return XPCOM.VtblCall(11, getAddress(), annotations);
    }

    public int GetEvents(int[] events) {
    	return XPCOM.VtblCall(12, getAddress(), events);
    }

    public int GetChildren(int[] children) {
    	return XPCOM.VtblCall(13, getAddress(), children);
    }

    /**
     * The URI and title go as raw ints in that order; swapping them would still compile, since
     * both are plain int.
     */
    public int AddBookmark(int uri, int title, int[] result) {
    	return XPCOM.VtblCall(14, getAddress(), uri, title, result);
    }

    public int AddSeparator(int[] result) {
    	return XPCOM.VtblCall(15, getAddress(), result);
    }

    public int AddFolder(int title, int[] result) {
    	return XPCOM.VtblCall(16, getAddress(), title, result);
    }

    public int Remove() {
    	return XPCOM.VtblCall(17, getAddress());
    }
}
