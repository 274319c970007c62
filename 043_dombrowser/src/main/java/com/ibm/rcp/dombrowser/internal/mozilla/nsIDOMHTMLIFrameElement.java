/*
 * Forwards property calls on a native element to slots 3 through 28 of its method table via
 * XPCOM.VtblCall, passing the held address and the caller's argument and returning the int result
 * unchanged. Most properties take a getter slot followed by a setter slot. The two content reads
 * at 25 and 26 have no setter, and each comes in two overloads that differ only in array element
 * type. Nothing is cached: every call goes straight to native code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLIFrameElement extends nsISupports {

public static final String NS_IDOMHTMLIFRAMEELEMENT_IID_STRING = "9fd7b656-1055-4cb2-b8b1-ed13efe24457";

public static final nsID NS_IDOMHTMLIFRAMEELEMENT_IID =
    new nsID(NS_IDOMHTMLIFRAMEELEMENT_IID_STRING);

    /**
     * Equals the highest slot used here, the setter at 28.
     */
    static final int LAST_METHOD_ID = 28;

    /**
     * The address is stored by the superclass; every method reads it back through getAddress() for
     * each call.
     */
    public nsIDOMHTMLIFrameElement(long /*int*/ address) {
        super(address);
    }

    /**
     * For the first eleven pairs, the property at position n, counting from 0, uses slots 3 + 2n
     * and 4 + 2n; width sits at position 10, giving 23 and 24.
     */
    public int /*long*/ GetAlign(int /*long*/ aAlign) {
        return XPCOM.VtblCall(3, getAddress(), aAlign);
    }

    public int /*long*/ SetAlign(int /*long*/ aAlign) {
        return XPCOM.VtblCall(4, getAddress(), aAlign);
    }

    public int /*long*/ GetFrameBorder(int /*long*/ aFrameBorder) {
        return XPCOM.VtblCall(5, getAddress(), aFrameBorder);
    }

    public int /*long*/ SetFrameBorder(int /*long*/ aFrameBorder) {
        return XPCOM.VtblCall(6, getAddress(), aFrameBorder);
    }

    public int /*long*/ GetHeight(int /*long*/ aHeight) {
        return XPCOM.VtblCall(7, getAddress(), aHeight);
    }

    public int /*long*/ SetHeight(int /*long*/ aHeight) {
        return XPCOM.VtblCall(8, getAddress(), aHeight);
    }

    public int /*long*/ GetLongDesc(int /*long*/ aLongDesc) {
        return XPCOM.VtblCall(9, getAddress(), aLongDesc);
    }

    public int /*long*/ SetLongDesc(int /*long*/ aLongDesc) {
        return XPCOM.VtblCall(10, getAddress(), aLongDesc);
    }

    public int /*long*/ GetMarginHeight(int /*long*/ aMarginHeight) {
        return XPCOM.VtblCall(11, getAddress(), aMarginHeight);
    }

    public int /*long*/ SetMarginHeight(int /*long*/ aMarginHeight) {
        return XPCOM.VtblCall(12, getAddress(), aMarginHeight);
    }

    public int /*long*/ GetMarginWidth(int /*long*/ aMarginWidth) {
        return XPCOM.VtblCall(13, getAddress(), aMarginWidth);
    }

    public int /*long*/ SetMarginWidth(int /*long*/ aMarginWidth) {
        return XPCOM.VtblCall(14, getAddress(), aMarginWidth);
    }

    public int /*long*/ GetName(int /*long*/ aName) {
        return XPCOM.VtblCall(15, getAddress(), aName);
    }

    public int /*long*/ SetName(int /*long*/ aName) {
        return XPCOM.VtblCall(16, getAddress(), aName);
    }

    public int /*long*/ GetScrolling(int /*long*/ aScrolling) {
        return XPCOM.VtblCall(17, getAddress(), aScrolling);
    }

    public int /*long*/ SetScrolling(int /*long*/ aScrolling) {
        return XPCOM.VtblCall(18, getAddress(), aScrolling);
    }

    public int /*long*/ GetSrc(int /*long*/ aSrc) {
        return XPCOM.VtblCall(19, getAddress(), aSrc);
    }

    public int /*long*/ SetSrc(int /*long*/ aSrc) {
        return XPCOM.VtblCall(20, getAddress(), aSrc);
    }

    public int /*long*/ GetSrcdoc(int /*long*/ aSrcdoc) {
        return XPCOM.VtblCall(21, getAddress(), aSrcdoc);
    }

    public int /*long*/ SetSrcdoc(int /*long*/ aSrcdoc) {
        return XPCOM.VtblCall(22, getAddress(), aSrcdoc);
    }

    public int /*long*/ GetWidth(int /*long*/ aWidth) {
        return XPCOM.VtblCall(23, getAddress(), aWidth);
    }

    public int /*long*/ SetWidth(int /*long*/ aWidth) {
        return XPCOM.VtblCall(24, getAddress(), aWidth);
    }

    /**
     * Both overloads reach slot 25; Java picks one by the array's element type, int or long, and
     * either array goes to the same native slot.
     */
    public int /*long*/ GetContentDocument(int /*long*/[] aContentDocument) {
        return XPCOM.VtblCall(25, getAddress(), aContentDocument);
    }

    public int /*long*/ GetContentDocument(long /*int*/[] aContentDocument) {
        return XPCOM.VtblCall(25, getAddress(), aContentDocument);
    }

    /**
     * Same overload pairing as the content-document read, here on slot 26.
     */
    public int /*long*/ GetContentWindow(int /*long*/[] aContentWindow) {
        return XPCOM.VtblCall(26, getAddress(), aContentWindow);
    }

    public int /*long*/ GetContentWindow(long /*int*/[] aContentWindow) {
        return XPCOM.VtblCall(26, getAddress(), aContentWindow);
    }

    /**
     * Its getter takes an array like the content reads, while its setter takes a single value like
     * the other setters.
     */
    public int /*long*/ GetAllowFullscreen(int /*long*/[] aAllowFullscreen) {
        return XPCOM.VtblCall(27, getAddress(), aAllowFullscreen);
    }

    public int /*long*/ SetAllowFullscreen(int /*long*/ aAllowFullscreen) {
        return XPCOM.VtblCall(28, getAddress(), aAllowFullscreen);
    }

}
