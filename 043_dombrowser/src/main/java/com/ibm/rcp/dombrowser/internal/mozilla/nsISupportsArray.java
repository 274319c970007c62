/*
 * Exposes a native array of interface pointers, adding vtable slots 13 to 32 to the collection
 * wrapper it extends. Elements and other arrays travel as raw addresses and indices as Java ints.
 * Most methods return a status code and report results through one-element arrays, but a few
 * return their answer directly.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsArray extends nsICollection {
    public static final String NS_ISUPPORTSARRAY_IID_STRING = "241addc8-3608-4e73-8083-2fd6fa09eba2"; //$NON-NLS-1$
    public static final nsID NS_ISUPPORTSARRAY_IID = new nsID(NS_ISUPPORTSARRAY_IID_STRING);

    /**
     * Matches the highest vtable slot this class calls, 32.
     */
    static final int LAST_METHOD_ID = 32;
    public nsISupportsArray(long address) {
        super(address);
    }
    public int Equals(long aOtherArray) {
        return XPCOM.VtblCall(13, getAddress(), aOtherArray);
    }
    /**
     * The native return value is the index itself, not a status code; GetIndexOf reports the index
     * through _retval[0] and returns a status instead.
     */
    public int IndexOf(long aElement) {
        return XPCOM.VtblCall(14, getAddress(), aElement);
    }
    public int IndexOfStartingAt(long aElement, int aStartIndex) {
        return XPCOM.VtblCall(15, getAddress(), aElement, aStartIndex);
    }
    public int LastIndexOf(long aElement) {
        return XPCOM.VtblCall(16, getAddress(), aElement);
    }
    /**
     * The index comes back in _retval[0]; the returned int is the status, so check it before
     * reading the array.
     */
    public int GetIndexOf(long aElement, int[] _retval) {
        return XPCOM.VtblCall(17, getAddress(), aElement, _retval);
    }
    public int GetIndexOfStartingAt(long aElement, int aStartIndex, int[] _retval) {
        return XPCOM.VtblCall(18, getAddress(), aElement, aStartIndex, _retval);
    }
    public int GetLastIndexOf(long aElement, int[] _retval) {
        return XPCOM.VtblCall(19, getAddress(), aElement, _retval);
    }
    public int InsertElementAt(long aElement, int aIndex) {
        return XPCOM.VtblCall(20, getAddress(), aElement, aIndex);
    }
    public int ReplaceElementAt(long aElement, int aIndex) {
        return XPCOM.VtblCall(21, getAddress(), aElement, aIndex);
    }
    public int RemoveElementAt(int aIndex) {
        return XPCOM.VtblCall(22, getAddress(), aIndex);
    }
    /**
     * Passes only the element address to slot 23; no index is supplied.
     */
    public int RemoveLastElement(long aElement) {
        return XPCOM.VtblCall(23, getAddress(), aElement);
    }
    public int DeleteLastElement(long aElement) {
        return XPCOM.VtblCall(24, getAddress(), aElement);
    }
    public int DeleteElementAt(int aIndex) {
        return XPCOM.VtblCall(25, getAddress(), aIndex);
    }
    public int AppendElements(long aElements) {
        return XPCOM.VtblCall(26, getAddress(), aElements);
    }
    public int Compact() {
        return XPCOM.VtblCall(27, getAddress());
    }
    /**
     * The address of the new copy is written into _retval[0]; it must be wrapped in a new Java
     * object before calling methods on it.
     */
    public int Clone(long[] _retval) {
        return XPCOM.VtblCall(28, getAddress(), _retval);
    }
    public int MoveElement(int aFrom, int aTo) {
        return XPCOM.VtblCall(29, getAddress(), aFrom, aTo);
    }
    public int InsertElementsAt(long aOther, int aIndex) {
        return XPCOM.VtblCall(30, getAddress(), aOther, aIndex);
    }
    /**
     * No bounds check happens in Java: aIndex and aCount go straight to slot 31.
     */
    public int RemoveElementsAt(int aIndex, int aCount) {
        return XPCOM.VtblCall(31, getAddress(), aIndex, aCount);
    }
    public int SizeTo(int aSize) {
        return XPCOM.VtblCall(32, getAddress(), aSize);
    }
}
