/*
 * Wraps a native XPCOM HTML document and forwards each call to a fixed vtable slot, 101 through
 * 143, on the object at getAddress(). Each method returns what XPCOM.VtblCall returns, the native
 * method's result code. Values come back either in element 0 of an int[] that the native side
 * fills, or through a caller-supplied native handle passed as a plain int. Slots are written as
 * absolute numbers, so each must match the native interface layout exactly; an offset of one calls
 * a different native method.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLDocument extends nsIDOMDocument {

    /**
     * Matches the highest slot used below, which is ReleaseEvents at 143.
     */
    static final int LAST_METHOD_ID = 143;
    public static final String NS_IDOMHTMLDOCUMENT_IID_STRING = "bd2a0a46-17e4-46ea-9e5d-6a97cf5e3b28";
    /**
     * Parsed once, when the class loads, from the string form above.
     */
    public static final nsID NS_IDOMHTMLDOCUMENT_IID = new nsID(NS_IDOMHTMLDOCUMENT_IID_STRING);

    public nsIDOMHTMLDocument(long address) {
        super(address);
    }

    public int GetDomain(int aDomain) {
        return XPCOM.VtblCall(101, getAddress(), aDomain);
    }

    public int SetDomain(int aDomain) {
        return XPCOM.VtblCall(102, getAddress(), aDomain);
    }

    public int GetCookie(int aCookie) {
        return XPCOM.VtblCall(103, getAddress(), aCookie);
    }

    public int SetCookie(int aCookie) {
        return XPCOM.VtblCall(104, getAddress(), aCookie);
    }

    /**
     * Out-parameter style: the native getter stores its result in __result[0], so the array needs
     * at least one element.
     */
    public int GetHead(int[] __result) {
        return XPCOM.VtblCall(105, getAddress(), __result);
    }

    public int GetBody(int[] __result) {
        return XPCOM.VtblCall(106, getAddress(), __result);
    }

    /**
     * The body is passed as a long, unlike most parameters here, so a 64-bit pointer reaches the
     * native side unchanged.
     */
    public int SetBody(long aBody) {
        return XPCOM.VtblCall(107, getAddress(), aBody);
    }

    public int GetImages(int[] __result) {
        return XPCOM.VtblCall(108, getAddress(), __result);
    }

    public int GetEmbeds(int[] __result) {
        return XPCOM.VtblCall(109, getAddress(), __result);
    }

    public int GetPlugins(int[] __result) {
        return XPCOM.VtblCall(110, getAddress(), __result);
    }

    public int GetLinks(int[] __result) {
        return XPCOM.VtblCall(111, getAddress(), __result);
    }

    public int GetForms(int[] __result) {
        return XPCOM.VtblCall(112, getAddress(), __result);
    }

    public int GetScripts(int[] __result) {
        return XPCOM.VtblCall(113, getAddress(), __result);
    }

    /**
     * Input first, then output: the name handle precedes the array whose element 0 receives the
     * result.
     */
    public int GetElementsByName(int elementName, int[] __result) {
        return XPCOM.VtblCall(114, getAddress(), elementName, __result);
    }

    public int GetItems(int typeNames, int[] __result) {
        return XPCOM.VtblCall(115, getAddress(), typeNames, __result);
    }

    /**
     * The arguments reach the native method in the order listed here, after the object pointer,
     * and the result lands in __result[0].
     */
    public int Open(int type, int replace, int _arguments, int[] __result) {
        return XPCOM.VtblCall(116, getAddress(), type, replace, _arguments, __result);
    }

    public int Close() {
        return XPCOM.VtblCall(117, getAddress());
    }

    public int Write(int text) {
        return XPCOM.VtblCall(118, getAddress(), text);
    }

    public int Writeln(int text) {
        return XPCOM.VtblCall(119, getAddress(), text);
    }

    public int GetDesignMode(int aDesignMode) {
        return XPCOM.VtblCall(120, getAddress(), aDesignMode);
    }

    public int SetDesignMode(int aDesignMode) {
        return XPCOM.VtblCall(121, getAddress(), aDesignMode);
    }

    /**
     * ExecCommand and the QueryCommand calls take the command identifier as a native handle and
     * place their result in __result[0].
     */
    public int ExecCommand(int commandId, int doShowUI, int value, int[] __result) {
        return XPCOM.VtblCall(122, getAddress(), commandId, doShowUI, value, __result);
    }

    public int QueryCommandEnabled(int commandId, int[] __result) {
        return XPCOM.VtblCall(123, getAddress(), commandId, __result);
    }

    public int QueryCommandIndeterm(int commandId, int[] __result) {
        return XPCOM.VtblCall(124, getAddress(), commandId, __result);
    }

    public int QueryCommandState(int commandId, int[] __result) {
        return XPCOM.VtblCall(125, getAddress(), commandId, __result);
    }

    public int QueryCommandSupported(int commandId, int[] __result) {
        return XPCOM.VtblCall(126, getAddress(), commandId, __result);
    }

    /**
     * Takes __result as a plain int, so the value is written through that native handle rather
     * than into a Java array.
     */
    public int QueryCommandValue(int commandId, int __result) {
        return XPCOM.VtblCall(127, getAddress(), commandId, __result);
    }

    /**
     * Each color attribute takes a getter slot followed by its setter slot, from 128/129 for the
     * foreground up to 136/137 for the active-link color.
     */
    public int GetFgColor(int aFgColor) {
        return XPCOM.VtblCall(128, getAddress(), aFgColor);
    }

    public int SetFgColor(int aFgColor) {
        return XPCOM.VtblCall(129, getAddress(), aFgColor);
    }

    public int GetBgColor(int aBgColor) {
        return XPCOM.VtblCall(130, getAddress(), aBgColor);
    }

    public int SetBgColor(int aBgColor) {
        return XPCOM.VtblCall(131, getAddress(), aBgColor);
    }

    public int GetLinkColor(int aLinkColor) {
        return XPCOM.VtblCall(132, getAddress(), aLinkColor);
    }

    public int SetLinkColor(int aLinkColor) {
        return XPCOM.VtblCall(133, getAddress(), aLinkColor);
    }

    public int GetVlinkColor(int aVlinkColor) {
        return XPCOM.VtblCall(134, getAddress(), aVlinkColor);
    }

    public int SetVlinkColor(int aVlinkColor) {
        return XPCOM.VtblCall(135, getAddress(), aVlinkColor);
    }

    public int GetAlinkColor(int aAlinkColor) {
        return XPCOM.VtblCall(136, getAddress(), aAlinkColor);
    }

    public int SetAlinkColor(int aAlinkColor) {
        return XPCOM.VtblCall(137, getAddress(), aAlinkColor);
    }

    public int GetAnchors(int[] __result) {
        return XPCOM.VtblCall(138, getAddress(), __result);
    }

    public int GetApplets(int[] __result) {
        return XPCOM.VtblCall(139, getAddress(), __result);
    }

    /**
     * Clear, CaptureEvents and ReleaseEvents pass only the object pointer and report only through
     * their result code.
     */
    public int Clear() {
        return XPCOM.VtblCall(140, getAddress());
    }

    public int GetSelection(int[] __result) {
        return XPCOM.VtblCall(141, getAddress(), __result);
    }

    public int CaptureEvents() {
        return XPCOM.VtblCall(142, getAddress());
    }

    public int ReleaseEvents() {
        return XPCOM.VtblCall(143, getAddress());
    }

}
