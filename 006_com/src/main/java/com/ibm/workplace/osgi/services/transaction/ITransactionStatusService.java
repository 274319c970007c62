package com.ibm.workplace.osgi.services.transaction;

public interface ITransactionStatusService {

	public void addListener(ITransactionStatusListener listener);

	public void removeListener(ITransactionStatusListener listener);

	/**
	 * Reports that the listener has finished handling the last event, successfully or not.
	 */
	public void updateTransactionCompletionStatus(ITransactionStatusListener listener, boolean status);
}
