package com.ibm.workplace.osgi.services.transaction;

/**
 * Told by the transaction status service of busy, fail-over, fail-back and reload events.
 */
public interface ITransactionStatusListener {

	public void handleEvent(ITransactionEvent event);
}
