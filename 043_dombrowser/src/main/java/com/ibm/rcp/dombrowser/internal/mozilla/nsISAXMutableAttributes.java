/*
 * Extends the read-only attribute wrapper with ten native calls that add, clear, remove and
 * overwrite attributes. Slots run 15 to 24 in declaration order, right after nsISAXAttributes ends
 * at 14. Each method passes the stored address and its arguments to XPCOM.VtblCall and returns the
 * native status code. The inherited getters still use slots 3 to 14 on the same pointer.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISAXMutableAttributes extends nsISAXAttributes {

    /**
     * The meta XPIDL data
     */
    public static final String NS_ISAXMUTABLEATTRIBUTES_IID_STRING = "8b1de83d-cebb-49fa-8245-c0fe319eb7b6"; //$NON-NLS-1$
    public static final nsID NS_ISAXMUTABLEATTRIBUTES_IID = new nsID(NS_ISAXMUTABLEATTRIBUTES_IID_STRING);

    /**
     * Equals the slot of SetValue, the last call below.
     */
    static final int LAST_METHOD_ID = 24;

    /**
     * Constructor
     */
    public nsISAXMutableAttributes(int /*long*/ address) {
        super(address);
    }

    /**
     * SetAttribute at slot 19 takes these same five fields plus a leading index.
     */
    public int AddAttribute(int /*long*/ aUri, int /*long*/ aLocalName, int /*long*/ aQName, int /*long*/ aType, int /*long*/ aValue) {
        return XPCOM.VtblCall(15, getAddress(), aUri, aLocalName, aQName, aType, aValue);
    }

    public int Clear() {
        return XPCOM.VtblCall(16, getAddress());
    }

    /**
     * index is forwarded unchecked; the native side decides what an out-of-range value does.
     */
    public int RemoveAttribute(int /*long*/ index) {
        return XPCOM.VtblCall(17, getAddress(), index);
    }

    /**
     * atts is a single pointer passed through as is at slot 18.
     */
    public int SetAttributes(int /*long*/ atts) {
        return XPCOM.VtblCall(18, getAddress(), atts);
    }

    public int SetAttribute(int /*long*/ index, int /*long*/ aUri, int /*long*/ aLocalName, int /*long*/ aQName, int /*long*/ aType, int /*long*/ aValue) {
        return XPCOM.VtblCall(19, getAddress(), index, aUri, aLocalName, aQName, aType, aValue);
    }

    /**
     * The single-field setters, slots 20 to 24, each take an index and one value. SetAttribute at
     * slot 19 sets all five fields in one call.
     */
    public int SetLocalName(int /*long*/ index, int /*long*/ aLocalName) {
        return XPCOM.VtblCall(20, getAddress(), index, aLocalName);
    }

    public int SetQName(int /*long*/ index, int /*long*/ aQName) {
        return XPCOM.VtblCall(21, getAddress(), index, aQName);
    }

    public int SetType(int /*long*/ index, int /*long*/ aType) {
        return XPCOM.VtblCall(22, getAddress(), index, aType);
    }

    public int SetURI(int /*long*/ index, int /*long*/ aUri) {
        return XPCOM.VtblCall(23, getAddress(), index, aUri);
    }

    public int SetValue(int /*long*/ index, int /*long*/ aValue) {
        return XPCOM.VtblCall(24, getAddress(), index, aValue);
    }

}
