package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * Declares no new method. It redeclares processCallEvent from CallListener, so its signature
 * matches any CallListener implementation.
 */
public interface TransferFpccCallListener extends CallListener {
	/**
	 * Process a FPCC call event.
	 * <p/>
	 * This can be things such as a call has ended, or participants have changed.
	 * <p/>
	 * 
	 * @param event
	 *            which describes the details of the event.
	 * @throws TelephonyServiceException
	 *             if an error occurs in trying to process the event.
	 */

	@Override
	public void processCallEvent(CallEvent event) throws TelephonyServiceException;

}
