package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Response of a provider operation.
 */
 public interface IProviderOperationResponse
{
	/**
	 * Gets if the operation was successful.
	 * It is up to all operation responses to have
	 * a proper getter to provide a reason for why the operation did not
	 * succeed.
	 *
	 * @return operation success
	 */
	public boolean getOperationResult();
	
	/**
	 * Gets an exception if one is present
	 * during the operation.
	 * 
	 * @return exception associated with the operation
	 */
	public Throwable getException();	
}
