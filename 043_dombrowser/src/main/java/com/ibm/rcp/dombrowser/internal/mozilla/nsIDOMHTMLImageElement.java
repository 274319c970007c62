/*
 * Forwards property calls on a native element to slots 3 through 38 of its method table via
 * XPCOM.VtblCall, passing the held address and returning the int result unchanged. Some getters
 * take a Java array and the rest a single pointer value, while every setter takes a single value.
 * Two runs of read-only slots, 19 to 21 and 36 to 38, break the getter-setter pairing, so a
 * method's slot can only be found by counting its place in the list.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLImageElement extends nsISupports {

public static final String NS_IDOMHTMLIMAGEELEMENT_IID_STRING = "ec18e71c-4f5c-4cc3-aa36-5273168644dc";

public static final nsID NS_IDOMHTMLIMAGEELEMENT_IID =
    new nsID(NS_IDOMHTMLIMAGEELEMENT_IID_STRING);

    /**
     * Equals the highest slot used here, GetY at 38.
     */
    static final int LAST_METHOD_ID = 38;

    public nsIDOMHTMLImageElement(long /*int*/ address) {
        super(address);
    }

    /**
     * For the first eight pairs, the property at position n, counting from 0, uses slots 3 + 2n
     * and 4 + 2n; height sits at position 7, giving 17 and 18.
     */
    public int /*long*/ GetAlt(int /*long*/ aAlt) {
        return XPCOM.VtblCall(3, getAddress(), aAlt);
    }

    public int /*long*/ SetAlt(int /*long*/ aAlt) {
        return XPCOM.VtblCall(4, getAddress(), aAlt);
    }

    public int /*long*/ GetSrc(int /*long*/ aSrc) {
        return XPCOM.VtblCall(5, getAddress(), aSrc);
    }

    public int /*long*/ SetSrc(int /*long*/ aSrc) {
        return XPCOM.VtblCall(6, getAddress(), aSrc);
    }

    public int /*long*/ GetSrcset(int /*long*/ aSrcset) {
        return XPCOM.VtblCall(7, getAddress(), aSrcset);
    }

    public int /*long*/ SetSrcset(int /*long*/ aSrcset) {
        return XPCOM.VtblCall(8, getAddress(), aSrcset);
    }

    public int /*long*/ GetSizes(int /*long*/ aSizes) {
        return XPCOM.VtblCall(9, getAddress(), aSizes);
    }

    public int /*long*/ SetSizes(int /*long*/ aSizes) {
        return XPCOM.VtblCall(10, getAddress(), aSizes);
    }

    public int /*long*/ GetUseMap(int /*long*/ aUseMap) {
        return XPCOM.VtblCall(11, getAddress(), aUseMap);
    }

    public int /*long*/ SetUseMap(int /*long*/ aUseMap) {
        return XPCOM.VtblCall(12, getAddress(), aUseMap);
    }

    public int /*long*/ GetIsMap(int /*long*/[] aIsMap) {
        return XPCOM.VtblCall(13, getAddress(), aIsMap);
    }

    public int /*long*/ SetIsMap(int /*long*/ aIsMap) {
        return XPCOM.VtblCall(14, getAddress(), aIsMap);
    }

    public int /*long*/ GetWidth(int /*long*/[] aWidth) {
        return XPCOM.VtblCall(15, getAddress(), aWidth);
    }

    public int /*long*/ SetWidth(int /*long*/ aWidth) {
        return XPCOM.VtblCall(16, getAddress(), aWidth);
    }

    public int /*long*/ GetHeight(int /*long*/[] aHeight) {
        return XPCOM.VtblCall(17, getAddress(), aHeight);
    }

    public int /*long*/ SetHeight(int /*long*/ aHeight) {
        return XPCOM.VtblCall(18, getAddress(), aHeight);
    }

    /**
     * Three reads with no setter fill slots 19 to 21, so from here getters sit on even slots and
     * setters on odd ones: GetName is 22 and SetName 23.
     */
    public int /*long*/ GetNaturalWidth(int /*long*/[] aNaturalWidth) {
        return XPCOM.VtblCall(19, getAddress(), aNaturalWidth);
    }

    public int /*long*/ GetNaturalHeight(int /*long*/[] aNaturalHeight) {
        return XPCOM.VtblCall(20, getAddress(), aNaturalHeight);
    }

    public int /*long*/ GetComplete(int /*long*/[] aComplete) {
        return XPCOM.VtblCall(21, getAddress(), aComplete);
    }

    public int /*long*/ GetName(int /*long*/ aName) {
        return XPCOM.VtblCall(22, getAddress(), aName);
    }

    public int /*long*/ SetName(int /*long*/ aName) {
        return XPCOM.VtblCall(23, getAddress(), aName);
    }

    /**
     * From GetName on, the pair at position m, counting from 0, uses 22 + 2m and 23 + 2m; the
     * low-source pair at position 6 gives 34 and 35.
     */
    public int /*long*/ GetAlign(int /*long*/ aAlign) {
        return XPCOM.VtblCall(24, getAddress(), aAlign);
    }

    public int /*long*/ SetAlign(int /*long*/ aAlign) {
        return XPCOM.VtblCall(25, getAddress(), aAlign);
    }

    public int /*long*/ GetBorder(int /*long*/ aBorder) {
        return XPCOM.VtblCall(26, getAddress(), aBorder);
    }

    public int /*long*/ SetBorder(int /*long*/ aBorder) {
        return XPCOM.VtblCall(27, getAddress(), aBorder);
    }

    public int /*long*/ GetHspace(int /*long*/[] aHspace) {
        return XPCOM.VtblCall(28, getAddress(), aHspace);
    }

    public int /*long*/ SetHspace(int /*long*/ aHspace) {
        return XPCOM.VtblCall(29, getAddress(), aHspace);
    }

    public int /*long*/ GetLongDesc(int /*long*/ aLongDesc) {
        return XPCOM.VtblCall(30, getAddress(), aLongDesc);
    }

    public int /*long*/ SetLongDesc(int /*long*/ aLongDesc) {
        return XPCOM.VtblCall(31, getAddress(), aLongDesc);
    }

    public int /*long*/ GetVspace(int /*long*/[] aVspace) {
        return XPCOM.VtblCall(32, getAddress(), aVspace);
    }

    public int /*long*/ SetVspace(int /*long*/ aVspace) {
        return XPCOM.VtblCall(33, getAddress(), aVspace);
    }

    public int /*long*/ GetLowsrc(int /*long*/ aLowsrc) {
        return XPCOM.VtblCall(34, getAddress(), aLowsrc);
    }

    public int /*long*/ SetLowsrc(int /*long*/ aLowsrc) {
        return XPCOM.VtblCall(35, getAddress(), aLowsrc);
    }

    /**
     * The last three slots, 36 to 38, are reads with no setter, and GetY's slot is the one
     * LAST_METHOD_ID records.
     */
    public int /*long*/ GetCurrentSrc(int /*long*/ aCurrentSrc) {
        return XPCOM.VtblCall(36, getAddress(), aCurrentSrc);
    }

    public int /*long*/ GetX(int /*long*/[] aX) {
        return XPCOM.VtblCall(37, getAddress(), aX);
    }

    public int /*long*/ GetY(int /*long*/[] aY) {
        return XPCOM.VtblCall(38, getAddress(), aY);
    }

}
