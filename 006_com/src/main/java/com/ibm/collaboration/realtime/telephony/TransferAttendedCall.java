package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * Two-step transfer. beginAttendedTransfer moves the call into TRANSFER_IN_PROGRESS or
 * TRANSFER_CONSULT, and finishTransfer must follow once that returns normally.
 */
public interface TransferAttendedCall extends Call {
	/**
	 * Transfer this call to the new <code>address</code>.
	 * <p/>
	 * 
	 * This should be called after the {@link #beginAttendedTransfer(boolean)}
	 * finishes normally.
	 * 
	 * @param address
	 *            to transfer the call towards.
	 * @throws TelephonyServiceException
	 *             if an error occurs in trying to finish the transfer process.
	 */
	void finishTransfer(Address address) throws TelephonyServiceException;

	/**
	 * Begin an attended call transfer.
	 * <p/>
	 * This is going to transition the call into the
	 * {@link CallStatus#TRANSFER_IN_PROGRESS} or
	 * {@link CallStatus#TRANSFER_CONSULT} state
	 * 
	 * @param consultFirst
	 *            true indicates that the user needs to consult before the
	 *            transfer actually takes place.
	 * @throws TelephonyServiceException
	 *             if an error occurs in trying to begin the transfer process.
	 */
	void beginAttendedTransfer(boolean consultFirst) throws TelephonyServiceException;

	/**
	 * Same signature as Call.resumeCall.
	 */
	@Override
	void resumeCall() throws TelephonyServiceException;
}
