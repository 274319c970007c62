/*
 * Fixes the opaque byte-value attribute to the AUTHENTICATION_TOKEN type, built from a token array
 * or parsed from a buffer, with getReservationToken handing back that value.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

public class AuthenticationTokenAttribute extends OpaqueAttribute {

	public AuthenticationTokenAttribute(byte[] reservationToken) {
		super(AttributeType.AUTHENTICATION_TOKEN, reservationToken);

	}
	public AuthenticationTokenAttribute(ByteBuffer value, int len){
		super(AttributeType.AUTHENTICATION_TOKEN, value, len);
	}
	
	public static void dump(ByteBuffer buffer, byte[] data){
		OpaqueAttribute.dump(buffer, AttributeType.AUTHENTICATION_TOKEN, data);
	}
	
	public byte[] getReservationToken()
	{
		return getValue();
	}


}
