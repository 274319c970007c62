/*
 * Adds parent get and set calls to the XML reader wrapper and places them in the two slots after
 * the reader's last one, so they move with nsISAXXMLReader.LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISAXXMLFilter extends nsISAXXMLReader {

    /**
     * The meta XPIDL data
     */
    public static final String NS_ISAXXMLFILTER_IID_STRING = "77a22cf0-6cdf-11da-be43-001422106990"; //$NON-NLS-1$
    public static final nsID NS_ISAXXMLFILTER_IID = new nsID(NS_ISAXXMLFILTER_IID_STRING);

    /**
     * With the reader's value of 24 this is 26; GetParent uses 25 and SetParent uses 26.
     */
    static final int LAST_METHOD_ID = nsISAXXMLReader.LAST_METHOD_ID + 2;

    /**
     * Constructor
     */
    public nsISAXXMLFilter(int /*long*/ address) {
        super(address);
    }

    public int GetParent(int /*long*/[] _retval) {
        return XPCOM.VtblCall(nsISAXXMLReader.LAST_METHOD_ID + 1, getAddress(), _retval);
    }

    public int SetParent(int /*long*/ aParent) {
        return XPCOM.VtblCall(nsISAXXMLReader.LAST_METHOD_ID + 2, getAddress(), aParent);
    }

}
