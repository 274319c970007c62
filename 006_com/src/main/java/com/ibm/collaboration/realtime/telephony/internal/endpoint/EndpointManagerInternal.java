package com.ibm.collaboration.realtime.telephony.internal.endpoint;

import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.endpoint.EndpointManager;

/**
 * Internal extension to EndpointManager: looks up the computer endpoints behind the proxy
 * computer endpoint.
 */
public class EndpointManagerInternal extends EndpointManager {

	protected EndpointManagerInternal() {
		super();
	}

	/**
	 * @return the computer endpoint of the telephony (SUT) softphone, or null if none is known.
	 */
	public static EndpointDescriptor getSUTComputerEndpoint() {
		synchronized (_computerEndpoints) {
			for (EndpointDescriptorInternal endpoint : _computerEndpoints.values()) {
				if (endpoint.isSutSoftphone())
					return endpoint;
			}
		}
		return null;
	}

	/**
	 * @return true if a computer endpoint that can be used as a telephone is available.
	 */
	public static boolean isComputerTelephoneAvailable() {
		synchronized (_computerEndpoints) {
			for (EndpointDescriptorInternal endpoint : _computerEndpoints.values()) {
				if (endpoint.isTelephone() && endpoint.isAvailable())
					return true;
			}
		}
		return false;
	}

	/**
	 * Maps the proxy computer endpoint to the available computer endpoint that serves it.
	 * 
	 * @return the computer endpoint, or null if the endpoint is not the proxy computer or no
	 *         computer endpoint is available.
	 */
	public static EndpointDescriptor mapProxyComputerEndpoint(EndpointDescriptor endpoint, String serviceProviderId, String communityId) {
		if (endpoint == null || !endpoint.isProxyComputer())
			return null;
		synchronized (_computerEndpoints) {
			for (EndpointDescriptorInternal computer : _computerEndpoints.values()) {
				if (computer.isAvailable())
					return computer;
			}
		}
		return null;
	}
}
