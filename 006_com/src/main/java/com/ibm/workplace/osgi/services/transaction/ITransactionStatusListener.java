package com.ibm.workplace.osgi.services.transaction;

/**
 * A view that follows the transaction status events of the mail client.
 */
public interface ITransactionStatusListener {
	void handleEvent(ITransactionEvent event);
}
