/*
 * Wraps a native menu builder, with each method forwarding to one vtable slot from 3 to 9 and
 * returning the native call's int result. Elements, containers and the json target pass as raw
 * pointer values. OpenContainer, AddItemFor, AddSeparator and CloseContainer all act on the same
 * native object, so any nesting rule is kept natively, not by this class.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIMenuBuilder extends nsISupports {

    static final int LAST_METHOD_ID = 9;
    public static final String NS_IMENUBUILDER_IID_STRING = "93F4A48F-D043-4F45-97FD-9771EA1AF976"; //$NON-NLS-1$
    public static final nsID NS_IMENUBUILDER_IID = new nsID(NS_IMENUBUILDER_IID_STRING);

    


public nsIMenuBuilder(int /*long*/ address) {
    super(address);
}

public int /*long*/ OpenContainer(int /*long*/ container) {
    return XPCOM.VtblCall(3, getAddress(), container);
}

public int /*long*/ AddItemFor(int /*long*/ elem, int /*long*/ parent) {
    return XPCOM.VtblCall(4, getAddress(), elem, parent);
}

public int /*long*/ AddSeparator() {
    return XPCOM.VtblCall(5, getAddress());
}

public int /*long*/ UndoAddSeparator() {
    return XPCOM.VtblCall(6, getAddress());
}

public int /*long*/ CloseContainer() {
    return XPCOM.VtblCall(7, getAddress());
}

/**
 * json is a raw int pointer, not a Java String, so the caller must supply native memory for it.
 */
public int /*long*/ ToJSONString(int /*long*/ json) {
    return XPCOM.VtblCall(8, getAddress(), json);
}

public int /*long*/ Click(int /*long*/ elem) {
    return XPCOM.VtblCall(9, getAddress(), elem);
}
}
