/*
 * Declares only the interface id, a LAST_METHOD_ID and a constructor that wraps a native address;
 * it adds no callable methods beyond those of nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContainerBoxObject extends nsISupports {
    public static final String NS_ICONTAINERBOXOBJECT_IID_STRING = "35d4c04b-3bd3-4375-92e2-a818b4b4acb6";
    public static final nsID NS_ICONTAINERBOXOBJECT_IID = new nsID(NS_ICONTAINERBOXOBJECT_IID_STRING);
    static final int LAST_METHOD_ID = 2;
    
    public nsIContainerBoxObject(int address) {
        super(address);
    }
    
}
