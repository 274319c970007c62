package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Thin wrapper over a native script-element interface pointer. Each method forwards to one vtable
 * slot, counted after the nsISupports slots in native declaration order.
 */
public class nsIDOMHTMLScriptElement extends nsISupports {
	public static final String NS_IDOMHTMLSCRIPTELEMENT_IID_STRING = "fe96dc1c-40e4-4974-9354-e3fce663c3d5"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLSCRIPTELEMENT_IID = new nsID(
			NS_IDOMHTMLSCRIPTELEMENT_IID_STRING);

	/**
	 * 16 = 8 read-write attributes × (getter + setter). Anything numbered after this interface
	 * starts from here.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 16;

	public nsIDOMHTMLScriptElement(long /* int */address) {
        super(address);
	}

    /* attribute wstring src; */
    public int /*long*/ GetSrc(int /*long*/ aSrc) {
        // Slot numbers must follow the native declaration order. Skipping or swapping one sends
        // every later call to a different native function. aSrc is the address of a native string
        // the callee fills, not a Java String.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aSrc);
    }

    public int /*long*/ SetSrc(int /*long*/ aSrc) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aSrc);
    }

    /* attribute boolean async; */
    public int /*long*/ GetAsync(int /*long*/[] aAsync) {
        // Boolean getters take a one-element array that receives the value. String getters take a
        // native buffer address instead.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aAsync);
    }

    public int /*long*/ SetAsync(int /*long*/ aAsync) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aAsync);
    }

    /* attribute boolean defer; */
    public int /*long*/ GetDefer(int /*long*/[] aDefer) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aDefer);
    }

    public int /*long*/ SetDefer(int /*long*/ aDefer) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aDefer);
    }

    /* attribute wstring type; */
    public int /*long*/ GetType(int /*long*/ aType) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aType);
    }

    public int /*long*/ SetType(int /*long*/ aType) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aType);
    }

    /* attribute wstring charset; */
    public int /*long*/ GetCharset(int /*long*/ aCharset) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aCharset);
    }

    public int /*long*/ SetCharset(int /*long*/ aCharset) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aCharset);
    }

    /* attribute wstring text; */
    public int /*long*/ GetText(int /*long*/ aText) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aText);
    }

    /* attribute wstring text; */
    public int /*long*/ SetText(int /*long*/ aText) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aText);
    }

    /* attribute wstring htmlFor; */
    public int /*long*/ GetHtmlFor(int /*long*/ aHtmlFor) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aHtmlFor);
    }

    public int /*long*/ SetHtmlFor(int /*long*/ aHtmlFor) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), aHtmlFor);
    }

    /* attribute wstring event; */
    public int /*long*/ GetEvent(int /*long*/ aEvent) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aEvent);
    }

    public int /*long*/ SetEvent(int /*long*/ aEvent) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), aEvent);
    }
}
