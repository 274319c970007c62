/*
 * Holds the one menu item id that SMenuItemTransfer writes and reads during drag and drop.
 */
package com.ibm.rcp.jface.launcher;

import org.eclipse.swt.dnd.TransferData;

/**
 * Transfer Data on SMenu
 */
class SMenuItemTransferData extends TransferData {
	String id;
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return this.id;
	}
}
