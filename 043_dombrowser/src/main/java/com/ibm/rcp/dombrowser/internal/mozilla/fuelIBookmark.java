/*
 * Reads and edits one native bookmark through vtable slots 3 to 17, mostly as getter and setter
 * pairs for title, URI, description, keyword and parent. Title, description and keyword take a raw
 * int argument for both get and set, while URI, parent, annotations and events come back through
 * one-element out arrays. Each method returns the native status code and throws nothing.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class fuelIBookmark extends nsISupports {
	static final int LAST_METHOD_ID = 17;

	public final static String FUELIBOOKMARK_IID_STRING = "808585b6-7568-4b26-8c62-545221bf2b8c"; //$NON-NLS-1$
	public final static nsID FUELIBOOKMARK_IID = new nsID(FUELIBOOKMARK_IID_STRING);

	public fuelIBookmark(int /*long*/ address) {
		super(address);
	}

    /**
     * The id is written into a long array, so it carries a 64-bit value, while pointers here
     * travel as int.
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

    public int GetUri(int[] uri) {
    	return XPCOM.VtblCall(6, getAddress(), uri);
    }

    public int SetUri(int uri) {
    	return XPCOM.VtblCall(7, getAddress(), uri);
    }

    public int GetDescription(int description) {
    	return XPCOM.VtblCall(8, getAddress(), description);
    }

    public int SetDescription(int description) {
    	return XPCOM.VtblCall(9, getAddress(), description);
    }

    public int GetKeyword(int keyword) {
    	return XPCOM.VtblCall(10, getAddress(), keyword);
    }

    public int SetKeyword(int keyword) {
    	return XPCOM.VtblCall(11, getAddress(), keyword);
    }

    public int GetType(int type) {
    	return XPCOM.VtblCall(12, getAddress(), type);
    }

    public int GetParent(int[] parent) {
    	return XPCOM.VtblCall(13, getAddress(), parent);
    }

    public int SetParent(int parent) {
    	return XPCOM.VtblCall(14, getAddress(), parent);
    }

    public int GetAnnotations(int[] annotations) {
    	return XPCOM.VtblCall(15, getAddress(), annotations);
    }

    public int GetEvents(int[] events) {
    	return XPCOM.VtblCall(16, getAddress(), events);
    }

    /**
     * Takes no arguments and sits on slot 17, matching LAST_METHOD_ID.
     */
    public int Remove() {
    	return XPCOM.VtblCall(17, getAddress());
    }
}
