/*
 * Builds Allocate requests through static factories. Each factory creates a request typed
 * ALLOCATE_REQUEST and calls init(). It then adds attributes in a fixed order: the requested
 * transport, the requested address type, then the optional lifetime, even-port and
 * reservation-token attributes. The six-argument overload also appends an authentication-token
 * attribute; otherwise the two overloads build identical requests.
 */
package com.ibm.stun.messages;

import com.ibm.stun.attributes.AuthenticationTokenAttribute;
import com.ibm.stun.attributes.EvenPortAttribute;
import com.ibm.stun.attributes.LifetimeAttribute;
import com.ibm.stun.attributes.RequestedAddressTypeAttribute;
import com.ibm.stun.attributes.RequestedTransportAttribute;
import com.ibm.stun.attributes.ReservationTokenAttribute;

public class AllocateRequest extends StunRequest {
	
	/**
	 * Protected, so code outside this package and its subclasses obtains requests through
	 * createRequest, which also runs init().
	 */
	protected AllocateRequest(){
		super(MessageType.ALLOCATE_REQUEST);
	}



	/**
	 * Returns true unconditionally; nothing else in this class reads it.
	 */
	protected static boolean addSoftware() {
		return true;
	}

	
	
	public static AllocateRequest createRequest(int timeToExpire, boolean even,
								  boolean reserve, byte[] reservationToken,
								  boolean isIpv6, byte[]authToken)
	{
		AllocateRequest allocateRequest = new AllocateRequest();

		allocateRequest.init();

		// MUST be present
		allocateRequest.addAttribute(new RequestedTransportAttribute((byte) 17));
		if ( isIpv6 ){
			// The address type value follows isIpv6 alone: 1 when true, 0 when false.
			allocateRequest.addAttribute(new RequestedAddressTypeAttribute((byte) 1));
		}
		else{
			allocateRequest.addAttribute(new RequestedAddressTypeAttribute((byte) 0));
		}
		// Only a positive lifetime is sent, so 600 adds LifetimeAttribute(600) while 0 or -1 omits
		// the attribute.
		if (timeToExpire > 0 )
			allocateRequest.addAttribute(new LifetimeAttribute(timeToExpire));

		// reserve is used only here, so with even false it has no effect on the request.
		if (even)
			allocateRequest.addAttribute(new EvenPortAttribute(reserve));

		if (reservationToken != null)
			allocateRequest.addAttribute(new ReservationTokenAttribute(reservationToken));

		// A null token leaves the request without an authentication attribute, the same result as
		// the five-argument overload.
		if (authToken != null)
			allocateRequest.addAttribute(new AuthenticationTokenAttribute(authToken));

		return allocateRequest;
	}



	/**
	 * Repeats the body above minus the authentication token, so any change to attribute order or
	 * conditions must be made in both overloads.
	 */
	public static AllocateRequest createRequest(int timeToExpire, boolean even,
								  boolean reserve, byte[] reservationToken,
								  boolean isIpv6)
	{
		AllocateRequest allocateRequest = new AllocateRequest();

		allocateRequest.init();

		// MUST be present
		allocateRequest.addAttribute(new RequestedTransportAttribute((byte) 17));
		if ( isIpv6 ){
			allocateRequest.addAttribute(new RequestedAddressTypeAttribute((byte) 1));
		}
		else{
			allocateRequest.addAttribute(new RequestedAddressTypeAttribute((byte) 0));
		}
		if (timeToExpire > 0 )
			allocateRequest.addAttribute(new LifetimeAttribute(timeToExpire));

		if (even)
			allocateRequest.addAttribute(new EvenPortAttribute(reserve));

		if (reservationToken != null)
			allocateRequest.addAttribute(new ReservationTokenAttribute(reservationToken));

		return allocateRequest;
	}
}
