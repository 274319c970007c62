/*
 * Gives voice chat device controllers a default for both ring methods that reports the capability
 * as unsupported. A subclass overrides only the ring operations its device can actually perform,
 * and it inherits the address handling from the parent class.
 */
package com.ibm.collaboration.realtime.telephony.service.device;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.device.VoiceChatDeviceController;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;

/**
 * Abstract Voice Chat Device Controller. 
 */
@Deprecated
public abstract class AbstractVoiceChatDeviceController  extends AbstractDeviceController implements VoiceChatDeviceController {
	
	protected AbstractVoiceChatDeviceController() {
	}

	@Override
	public void playIncomingRing() throws TelephonyServiceException {
		// Builds an UnsupportedCapabilityException and hands it to ExceptionThrower instead of
		// throwing it directly; the method itself declares only TelephonyServiceException.
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void stopIncomingRing() throws TelephonyServiceException {
		// Reports the same unsupported-capability error as playIncomingRing unless a subclass
		// overrides it.
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}
	
}
