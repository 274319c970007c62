/*
 * Manages the children of a native container through five vtable calls, slots 3 to 7: count, add
 * at an index, remove, fetch by index, and replace. Each method passes the stored address and its
 * arguments to XPCOM.VtblCall and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISHContainer extends nsISupports {

    /**
     * The meta XPIDL data
     */
    public static final String NS_ISHCONTAINER_IID_STRING = "67dd0357-8372-4122-bff6-217435e8b7e4"; //$NON-NLS-1$
    public static final nsID NS_ISHCONTAINER_IID = new nsID(NS_ISHCONTAINER_IID_STRING);

    static final int LAST_METHOD_ID = 7;

    /**
     * Constructor
     */
    public nsISHContainer(int /*long*/ address) {
        super(address);
    }

    /**
     * The count comes back through an array element, because the return value is the status code.
     */
    public int GetChildCount(int /*long*/[] aChildCount) {
        return XPCOM.VtblCall(3, getAddress(), aChildCount);
    }

    /**
     * aIndex is passed as given. The Java side does no bounds check against GetChildCount.
     */
    public int AddChild(int /*long*/ aChild, int /*long*/ aIndex) {
        return XPCOM.VtblCall(4, getAddress(), aChild, aIndex);
    }

    public int RemoveChild(int /*long*/ aChild) {
        return XPCOM.VtblCall(5, getAddress(), aChild);
    }

    public int GetChildAt(int /*long*/ aIndex, int /*long*/[] _retval) {
        return XPCOM.VtblCall(6, getAddress(), aIndex, _retval);
    }

    /**
     * ReplaceChild takes only the new entry, so which child it replaces is left to the native
     * side.
     */
    public int ReplaceChild(int /*long*/ aNewEntry) {
        return XPCOM.VtblCall(7, getAddress(), aNewEntry);
    }

}
