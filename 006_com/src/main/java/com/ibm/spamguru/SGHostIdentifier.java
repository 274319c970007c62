/*
 * Wraps a numeric host ID and turns a host name or address into a number built from its first four
 * address bytes. Names that cannot be resolved map to the reserved ID 1.
 */
package com.ibm.spamguru;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SGHostIdentifier
 {
	long id=0;

	public static final String HOSTNAME_UNMANAGED="unmappablehostname";
	public static final long HOSTID_NONE=0;
	public static final long HOSTID_UNMAPABLE=1;
	public static final long HOSTID_MAXRESERVED=7;
	static long mapNameToLong(String hostName)
	 {
		try
		 {
			return mapInetAddressToLong(InetAddress.getByName(hostName));
		 }
		catch (UnknownHostException e)
		 {
			return HOSTID_UNMAPABLE;
		 }
	 }
	static long mapInetAddressToLong(InetAddress ia)
	 {
		byte[] ba=ia.getAddress();
		long res=0;
		// only the first four address bytes are used
		res+=0xff&(int)(ba[0]);
		res<<=8;
		res+=0xff&(int)(ba[1]);
		res<<=8;
		res+=0xff&(int)(ba[2]);
		res<<=8;
		res+=0xff&(int)(ba[3]);
		return res;
	 }

	public SGHostIdentifier(long nhostID) { id=nhostID; }
	public long getHostIDNumber() { return id; }
	public static SGHostIdentifier getHI(long hid) { return new SGHostIdentifier(hid); }
 }
