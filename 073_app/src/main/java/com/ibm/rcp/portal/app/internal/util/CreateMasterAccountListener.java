package com.ibm.rcp.portal.app.internal.util;

/**
 * A listener that can be added to CreateMasterAccount job 
 * so that clients can be notified of an error creating
 * a master account (the account needed to create accounts for all 
 * applications on the portal) or that the accounts are ready to be 
 * used
 */
public interface CreateMasterAccountListener
{
	/**
	 * Called after the job when no error occurred.
	 */
	public void accontReady();
	/**
	 * Called instead of accontReady, with the error that stopped creation.
	 */
	public void errorCreatingAccount(Throwable err);
}
