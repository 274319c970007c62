/*
 * Holds raw host bytes and a port for a STUN attribute whose value is a 2-byte port followed by
 * the host bytes and padding. load parses that layout from a buffer and the static dump writes it.
 * getAddress turns the bytes into a socket address when they form an IP address.
 */
package com.ibm.stun.attributes;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public abstract class HostnameAttribute extends StunAttribute {
	
	protected byte[] _hostName = null;
	protected int _port;
	
	protected HostnameAttribute (AttributeType attributeType, byte[] hostName, int port){
		super(attributeType);
		if (hostName != null)
			_hostName = hostName;
		_port = port;
	}

	protected HostnameAttribute (AttributeType attributeType, InetSocketAddress address){
		this (attributeType, address.getAddress().getAddress(), address.getPort());
	}
	
	protected HostnameAttribute (AttributeType attributeType, ByteBuffer value, int len){
		super(attributeType);
		load(value,len);
	}
	
	public void load(ByteBuffer value, int len) {
		// The port is read as unsigned, and len counts only the host bytes that follow it; for len
		// 5 the buffer moves 2 + 5 + 3 = 10 bytes.
		_port = value.getShort() & 0xFFFF;
		_hostName = new byte[len];
		value.get(_hostName);
		int remaining = len % 4;
		if(remaining > 0)
			value.position(value.position() + 4 - remaining );
	}
	
	@Override
	public void dump(ByteBuffer buffer) {
		dump(buffer, getType(), _hostName, _port);
	}

	protected static void dump(ByteBuffer buffer, AttributeType type, byte[] hostName, int port) {
		//Size
		int len = hostName.length;
		
		//Pass only length here, cause here after we know what we need
		StunAttribute.dump(buffer, type, (short) len);
		
		//PORT
		buffer.putShort((short) port);
		
		//Add hostName
		buffer.put(hostName);
		
		//Padding
		int remaining = len % 4;
		// Padding is sized from the host length alone and is skipped by moving the position, which
		// leaves those bytes unwritten.
		if(remaining > 0)
			buffer.position(buffer.position() + 4 - remaining );
	}
	
	public byte[] getHostname() {
		byte[] hostName = null;
		if (_hostName != null) {
			// Returns a copy, so callers cannot change the stored bytes.
			hostName = new byte[_hostName.length];
			System.arraycopy(_hostName, 0, hostName, 0, _hostName.length);
		}
		return hostName;
	}
	
	public int getPort() {
		return _port;
	}

	public InetSocketAddress getAddress () {
		InetSocketAddress address = null;
		try {
			// getByAddress accepts only 4- or 16-byte arrays; any other length ends in a null
			// result.
			address = new InetSocketAddress(InetAddress.getByAddress(_hostName), _port);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return address;
	}
	
	@Override
	public short getSize() {
		return (short) (_hostName.length);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		InetSocketAddress address = getAddress();
		if (address != null)
			sb.append(address.toString());
		else
			sb.append(new String(_hostName)).append(':').append(_port);
		return sb.toString();
	}
}
