package com.ibm.rcp.accounts;

import java.util.EventListener;

/**
 * An interface that is notified when an account object is changed.
 */
public interface AccountChangeListener extends EventListener
{
	/**
	 * Method to be called to receive the account change event.
	 * 
	 * @param event the event that was fired on an account object change
	 */
	public void accountChanged(AccountEvent event);
}
