package com.ibm.workplace.osgi.services.transaction;

/**
 * Service that passes the mail client's transaction status events to listening views, and
 * passes back whether a listener completed the transaction an event asked about.
 */
public interface ITransactionStatusService {
	void addListener(ITransactionStatusListener listener);

	void removeListener(ITransactionStatusListener listener);

	/** Reports that the listener finished (or did not finish) handling the current transaction. */
	void updateTransactionCompletionStatus(ITransactionStatusListener listener, boolean completed);
}
