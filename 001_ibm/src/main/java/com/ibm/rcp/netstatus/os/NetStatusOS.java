/*
 * Reports whether the machine has a non-loopback network adapter with a link-level connection. It
 * lists the Java network interfaces and asks a native library for each one's OS link state.
 * getNetAdapters builds one NetAdapterStatus per interface from its name, addresses and the native
 * status code, and getStatus and isNetAvailable scan that array. If the native library fails to
 * load, each native call fails and every adapter is reported as unavailable with no link.
 */
package com.ibm.rcp.netstatus.os;

import com.ibm.rcp.netstatus.INetAdapterStatus;
import com.ibm.rcp.netstatus.INetStatus;
import com.ibm.rcp.netstatus.internal.NetAdapterStatus;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An INetStatus implementation that attempts to determine adapter availability
 * rather than IP connection status. That is, this implementation determines if
 * the system has a non-loopback adapter with a link-level connection, even
 * though the adapter may not be connected to an IP network.
 */
public class NetStatusOS implements INetStatus
{
	
	private static final String CLASS_NAME = NetStatusOS.class.getName();
	private static final String PKG = NetStatusOS.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);
	/**
	 * A load failure is only logged; the class still loads, and getNetAdapters copes with the
	 * missing native method.
	 */
	static
	{
		try
		{
			System.loadLibrary("rcp_netstatus");
		}
		catch (Throwable e)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLASS_NAME, "", "warn.unable.to.load.netstatusos", e);
			}
		}
	}
	
	/**
	 * getNetAdapters reads the code as follows: -1 means unavailable, 0 means no link, and any
	 * other value means linked.
	 */
	private static final native int getAdapterStatus(String adapterName);
	
	/**
	 * Default Constructor.
	 */
	public NetStatusOS()
	{
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.netstatus.INetStatus#isNetAvailable()
	 */
	public boolean isNetAvailable()
	{
		return getStatus();
	}

	public boolean getStatus()
	{
		boolean foundAdapter = false;
		INetAdapterStatus[] netAdapters = getNetAdapters();
		for (int i = 0; i < netAdapters.length; ++i)
		{
			// Loopback is excluded by the id "lo", compared without case; the first match ends the
			// scan.
			if (netAdapters[i].hasLinkLevelConnection()
					&& !netAdapters[i].getId().equalsIgnoreCase("lo"))
			{
				foundAdapter = true;
				break;
			}
		}
		return foundAdapter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.netstatus.INetStatus#getNetAdapters()
	 */
	public INetAdapterStatus[] getNetAdapters()
	{
		INetAdapterStatus[] netAdapterStatuses = null;
		NetworkInterface netIf = null;
		Enumeration netIfs;
		try
		{
			netIfs = NetworkInterface.getNetworkInterfaces();
		}
		catch (SocketException e)
		{
			// If we have an error here there's not a lot to do.
			return new NetAdapterStatus[0];
		}
		ArrayList adapterStatuses = new ArrayList(3);

		if (netIfs.hasMoreElements())
		{
			netIf = (NetworkInterface) netIfs.nextElement();
	    }
		// Each enumeration is drained by pre-reading the next element and stopping once it is
		// null; the inner address loop uses the same pattern.
		while (null != netIf)
		{
			String adapterName = netIf.getName();
			InetAddress addr = null;
			Enumeration netIfAddrs = netIf.getInetAddresses();
			ArrayList addrList = new ArrayList(1);

			if (netIfAddrs.hasMoreElements())
			{
				addr = (InetAddress) netIfAddrs.nextElement();
			}
			while (null != addr )
			{
				addrList.add(addr);

				if (netIfAddrs.hasMoreElements())
				{
					addr = (InetAddress) netIfAddrs.nextElement();
				}
				else
				{
					addr = null;
				}
			}			
			int osAdapterStatus;
			try
			{
				osAdapterStatus = getAdapterStatus(adapterName);
			}
			catch (UnsatisfiedLinkError e)
			{
				// A missing native method is treated like the unavailable code, so an adapter
				// without native support is never counted as linked.
				osAdapterStatus = -1;
			}

			boolean isAvailable = osAdapterStatus != -1;
			// Example: status 1 gives isAvailable and hasLinkCon both true, status 0 gives
			// available with no link, and -1 gives both false.
			boolean hasLinkCon = isAvailable && osAdapterStatus != 0;
			int addrCnt = addrList.size();
			boolean hasAddr = (addrCnt > 0) && addrList.get(0) != null;
			InetAddress[] addrArray = new InetAddress[addrCnt];

			for (int i = 0; i < addrArray.length; ++i)
			{
				addrArray[i] = (InetAddress) addrList.get(i);
			}
			adapterStatuses.add(new NetAdapterStatus(adapterName, addrArray,
					isAvailable, hasAddr, hasLinkCon));

			if (netIfs.hasMoreElements())
			{
				netIf = (NetworkInterface) netIfs.nextElement();
			}
			else
			{
				netIf = null;
			}
		}
		// Copied into a typed array to match the interface's return type.
		netAdapterStatuses = new NetAdapterStatus[adapterStatuses.size()];

		for (int i = 0; i < netAdapterStatuses.length; ++i)
		{
			netAdapterStatuses[i] = (NetAdapterStatus) adapterStatuses.get(i);
		}
		return netAdapterStatuses;
	}
}
