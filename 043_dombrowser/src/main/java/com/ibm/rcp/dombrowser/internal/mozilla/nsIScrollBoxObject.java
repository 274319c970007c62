/*
 * Wraps a native interface pointer that adds no callable slots of its own; LAST_METHOD_ID 2 covers
 * only the inherited ones.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIScrollBoxObject extends nsISupports {
	
	static final int LAST_METHOD_ID = 2;
	
	public static final String NS_ISCROLLBOXOBJECT_IID_STRING = "56E2ADA8-4631-11d4-BA11-001083023C1E";	 //$NON-NLS-1$
	public static final nsID NS_ISCROLLBOXOBJECT_IID = 	new nsID(NS_ISCROLLBOXOBJECT_IID_STRING);

	public nsIScrollBoxObject(int /*long*/ address) {
		super(address);
	}

}
