/*
 * Holds only an address wrapper and the interface identifier; its last slot, 2, means no methods
 * beyond the inherited nsISupports ones.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHistory extends nsISupports
{
	static final int LAST_METHOD_ID = 2;
	
	public nsIDOMHistory(int address) {
		super(address);
	}
	
	public static final String NS_IDOMHISTORY_IID_STRING = "55226663-fe68-48ba-addf-08e32eaab569";
	public static final nsID NS_IDOMHISTORY_IID = new nsID(NS_IDOMHISTORY_IID_STRING);

}
