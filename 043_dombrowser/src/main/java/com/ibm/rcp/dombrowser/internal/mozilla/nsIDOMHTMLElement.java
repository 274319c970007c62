/*
 * Wraps a native XPCOM HTML element and maps each attribute or action to an absolute vtable slot
 * from 89 to 137 on the object at getAddress(). Most attributes are getter/setter pairs in
 * consecutive slots. Results return through element 0 of an int[] or through a caller-supplied
 * native handle passed as an int, and each method returns the native result code. The div, font
 * and definition-list wrappers number their own methods from LAST_METHOD_ID, so the slot count
 * here fixes where each of their first slots falls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLElement extends nsIDOMElement {

    /**
     * The slot of GetOffsetHeight, the last method here; the div, font and definition-list
     * subclasses therefore start at 138.
     */
    static final int LAST_METHOD_ID = 137;
    public static final String NS_IDOMHTMLELEMENT_IID_STRING = "b0c42392-d0e7-4f6a-beb5-a698ce648945";
    public static final nsID NS_IDOMHTMLELEMENT_IID = new nsID(NS_IDOMHTMLELEMENT_IID_STRING);

    /**
     * Takes a long, while the div, font and definition-list subclasses pass an int, which Java
     * widens without loss.
     */
    public nsIDOMHTMLElement(long address) {
        super(address);
    }

    /**
     * Attributes such as title, lang and dir pass a native handle that the getter writes into,
     * rather than a Java array.
     */
    public int GetTitle(int aTitle) {
        return XPCOM.VtblCall(89, getAddress(), aTitle);
    }

    public int SetTitle(int aTitle) {
        return XPCOM.VtblCall(90, getAddress(), aTitle);
    }

    public int GetLang(int aLang) {
        return XPCOM.VtblCall(91, getAddress(), aLang);
    }

    public int SetLang(int aLang) {
        return XPCOM.VtblCall(92, getAddress(), aLang);
    }

    public int GetDir(int aDir) {
        return XPCOM.VtblCall(93, getAddress(), aDir);
    }

    public int SetDir(int aDir) {
        return XPCOM.VtblCall(94, getAddress(), aDir);
    }

    /**
     * The native side stores its result in __result[0], so the array needs at least one element.
     */
    public int GetDataset(int[] __result) {
        return XPCOM.VtblCall(95, getAddress(), __result);
    }

    /**
     * The item-related getters use an int[] out-parameter, while their setters pass the new value
     * directly.
     */
    public int GetItemScope(int[] aItemScope) {
        return XPCOM.VtblCall(96, getAddress(), aItemScope);
    }

    public int SetItemScope(int aItemScope) {
        return XPCOM.VtblCall(97, getAddress(), aItemScope);
    }

    public int GetItemType(int[] aItemType) {
        return XPCOM.VtblCall(98, getAddress(), aItemType);
    }

    public int SetItemType(int aItemType) {
        return XPCOM.VtblCall(99, getAddress(), aItemType);
    }

    public int GetItemId(int aItemId) {
        return XPCOM.VtblCall(100, getAddress(), aItemId);
    }

    public int SetItemId(int aItemId) {
        return XPCOM.VtblCall(101, getAddress(), aItemId);
    }

    public int GetProperties(int[] aProperties) {
        return XPCOM.VtblCall(102, getAddress(), aProperties);
    }

    public int GetItemValue(int[] aItemValue) {
        return XPCOM.VtblCall(103, getAddress(), aItemValue);
    }

    public int SetItemValue(int aItemValue) {
        return XPCOM.VtblCall(104, getAddress(), aItemValue);
    }

    public int GetItemProp(int[] aItemProp) {
        return XPCOM.VtblCall(105, getAddress(), aItemProp);
    }

    public int SetItemProp(int aItemProp) {
        return XPCOM.VtblCall(106, getAddress(), aItemProp);
    }

    public int GetItemRef(int[] aItemRef) {
        return XPCOM.VtblCall(107, getAddress(), aItemRef);
    }

    public int SetItemRef(int aItemRef) {
        return XPCOM.VtblCall(108, getAddress(), aItemRef);
    }

    public int GetHidden(int[] aHidden) {
        return XPCOM.VtblCall(109, getAddress(), aHidden);
    }

    public int SetHidden(int aHidden) {
        return XPCOM.VtblCall(110, getAddress(), aHidden);
    }

    /**
     * Click, Focus and Blur take no arguments beyond the object pointer and report only through
     * the result code.
     */
    public int Click() {
        return XPCOM.VtblCall(111, getAddress());
    }

    public int GetTabIndex(int[] aTabIndex) {
        return XPCOM.VtblCall(112, getAddress(), aTabIndex);
    }

    public int SetTabIndex(int aTabIndex) {
        return XPCOM.VtblCall(113, getAddress(), aTabIndex);
    }

    public int Focus() {
        return XPCOM.VtblCall(114, getAddress());
    }

    public int Blur() {
        return XPCOM.VtblCall(115, getAddress());
    }

    /**
     * GetAccessKeyLabel has no setter, so the getter/setter pairs that follow start at slot 119.
     */
    public int GetAccessKey(int aAccessKey) {
        return XPCOM.VtblCall(116, getAddress(), aAccessKey);
    }

    public int SetAccessKey(int aAccessKey) {
        return XPCOM.VtblCall(117, getAddress(), aAccessKey);
    }

    public int GetAccessKeyLabel(int aAccessKeyLabel) {
        return XPCOM.VtblCall(118, getAddress(), aAccessKeyLabel);
    }

    public int GetDraggable(int[] aDraggable) {
        return XPCOM.VtblCall(119, getAddress(), aDraggable);
    }

    public int SetDraggable(int aDraggable) {
        return XPCOM.VtblCall(120, getAddress(), aDraggable);
    }

    public int GetContentEditable(int aContentEditable) {
        return XPCOM.VtblCall(121, getAddress(), aContentEditable);
    }

    public int SetContentEditable(int aContentEditable) {
        return XPCOM.VtblCall(122, getAddress(), aContentEditable);
    }

    public int GetIsContentEditable(int[] __result) {
        return XPCOM.VtblCall(123, getAddress(), __result);
    }

    public int GetContextMenu(int[] aContextMenu) {
        return XPCOM.VtblCall(124, getAddress(), aContextMenu);
    }

    public int GetSpellcheck(int[] aSpellcheck) {
        return XPCOM.VtblCall(125, getAddress(), aSpellcheck);
    }

    public int SetSpellcheck(int aSpellcheck) {
        return XPCOM.VtblCall(126, getAddress(), aSpellcheck);
    }

    public int GetInnerHTML(int aInnerHTML) {
        return XPCOM.VtblCall(127, getAddress(), aInnerHTML);
    }

    public int SetInnerHTML(int aInnerHTML) {
        return XPCOM.VtblCall(128, getAddress(), aInnerHTML);
    }

    public int GetOuterHTML(int aOuterHTML) {
        return XPCOM.VtblCall(129, getAddress(), aOuterHTML);
    }

    public int SetOuterHTML(int aOuterHTML) {
        return XPCOM.VtblCall(130, getAddress(), aOuterHTML);
    }

    /**
     * Both arguments go to the native method in this order, after the object pointer.
     */
    public int InsertAdjacentHTML(int position, int text) {
        return XPCOM.VtblCall(131, getAddress(), position, text);
    }

    public int ScrollIntoView(int top) {
        return XPCOM.VtblCall(132, getAddress(), top);
    }

    /**
     * Overloaded on the out-array type: both forms call slot 133, but only the long[] form has
     * room for a 64-bit pointer in element 0.
     */
    public int GetOffsetParent(int[] __result) {
        return XPCOM.VtblCall(133, getAddress(), __result);
    }

    public int GetOffsetParent(long[] __result) {
        return XPCOM.VtblCall(133, getAddress(), __result);
    }

    /**
     * The offset metrics occupy slots 134 to 137, and each returns its value in __result[0].
     */
    public int GetOffsetTop(int[] __result) {
        return XPCOM.VtblCall(134, getAddress(), __result);
    }

    public int GetOffsetLeft(int[] __result) {
        return XPCOM.VtblCall(135, getAddress(), __result);
    }

    public int GetOffsetWidth(int[] __result) {
        return XPCOM.VtblCall(136, getAddress(), __result);
    }

    public int GetOffsetHeight(int[] __result) {
        return XPCOM.VtblCall(137, getAddress(), __result);
    }

}
