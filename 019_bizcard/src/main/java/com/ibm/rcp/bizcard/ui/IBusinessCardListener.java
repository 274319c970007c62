/*
 * Callback contract, notified through onClose when a business card closes.
 */
package com.ibm.rcp.bizcard.ui;

public interface IBusinessCardListener {
	public void onClose(IBusinessCardEvent event);
}
