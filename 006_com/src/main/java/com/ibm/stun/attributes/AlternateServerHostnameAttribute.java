/*
 * Fixes the hostname-and-port attribute encoding to the ALTERNATE_SERVER_HOSTNAME type, both for
 * building and parsing instances and for writing one straight into a buffer.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

public class AlternateServerHostnameAttribute extends HostnameAttribute {

	AlternateServerHostnameAttribute(byte[] hostName, short port){
		super (AttributeType.ALTERNATE_SERVER_HOSTNAME, hostName, port);
	}
	
	AlternateServerHostnameAttribute(ByteBuffer data, int len){
		super (AttributeType.ALTERNATE_SERVER_HOSTNAME, data, len);
	}

	public static void dump(ByteBuffer buffer, byte[] hostName, short port) {
		HostnameAttribute.dump(buffer, AttributeType.ALTERNATE_SERVER_HOSTNAME, hostName, port);
	}
}
