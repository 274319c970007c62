/*
 * Holds only a native address and declares no methods or slot constants of its own.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUDPSocket extends nsISupports {

public nsIUDPSocket(int address) {
		super(address);
	}

}
