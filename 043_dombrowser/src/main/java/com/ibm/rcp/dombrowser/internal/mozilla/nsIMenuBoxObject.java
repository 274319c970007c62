/*
 * Binds a native menu box object by its address and carries its interface identifier, adding
 * nothing beyond the constructor.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIMenuBoxObject extends nsISupports {

    static final int LAST_METHOD_ID = 2;
    public static final String NS_IMENUBOXOBJECT_IID_STRING = "689ebf3d-0184-450a-9bfa-5a26be0e7a8c"; //$NON-NLS-1$
    public static final nsID NS_IMENUBOXOBJECT_IID = new nsID(NS_IMENUBOXOBJECT_IID_STRING);

    


public nsIMenuBoxObject(int /*long*/ address) {
    super(address);
}

} /* end of nsIMenuBoxObject */
