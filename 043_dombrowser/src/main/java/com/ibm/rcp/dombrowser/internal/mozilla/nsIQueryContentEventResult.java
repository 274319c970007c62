/*
 * Wraps a native content-query result by its address, with read-only getters on slots 3 through
 * 13. They cover offsets, a reversed flag, a left/top/width/height rectangle, text, and success
 * and not-found indicators. Each numeric or flag value lands in the first element of the passed
 * int array, and the int returned is the native status code. GetText instead takes a plain int
 * that is handed through unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIQueryContentEventResult extends nsISupports {

    static final int LAST_METHOD_ID = 13;

    public static final String NS_IQUERYCONTENTEVENTRESULT_IID_STRING = "e2c39e0e-345f-451a-a7b2-e0230d555847"; //$NON-NLS-1$

    public static final nsID NS_IQUERYCONTENTEVENTRESULT_IID = new nsID(NS_IQUERYCONTENTEVENTRESULT_IID_STRING);

    public nsIQueryContentEventResult(final int address) {
        super(address);
    }

    /**
     * The offset and the tentative caret offset each have a separate not-found getter, on slots 12
     * and 13.
     */
    public int GetOffset(final int[] aOffset) {
        return XPCOM.VtblCall(3, getAddress(), aOffset);
    }

    public int GetTentativeCaretOffset(final int[] aTentativeCaretOffset) {
        return XPCOM.VtblCall(4, getAddress(), aTentativeCaretOffset);
    }

    public int GetReversed(final int[] aReversed) {
        return XPCOM.VtblCall(5, getAddress(), aReversed);
    }

    public int GetLeft(final int[] aLeft) {
        return XPCOM.VtblCall(6, getAddress(), aLeft);
    }

    public int GetTop(final int[] aTop) {
        return XPCOM.VtblCall(7, getAddress(), aTop);
    }

    public int GetWidth(final int[] aWidth) {
        return XPCOM.VtblCall(8, getAddress(), aWidth);
    }

    public int GetHeight(final int[] aHeight) {
        return XPCOM.VtblCall(9, getAddress(), aHeight);
    }

    public int GetText(final int aText) {
        return XPCOM.VtblCall(10, getAddress(), aText);
    }

    public int GetSucceeded(final int[] aSucceeded) {
        return XPCOM.VtblCall(11, getAddress(), aSucceeded);
    }

    public int GetNotFound(final int[] aNotFound) {
        return XPCOM.VtblCall(12, getAddress(), aNotFound);
    }

    public int GetTentativeCaretOffsetNotFound(final int[] aTentativeCaretOffsetNotFound) {
        return XPCOM.VtblCall(13, getAddress(), aTentativeCaretOffsetNotFound);
    }
}
