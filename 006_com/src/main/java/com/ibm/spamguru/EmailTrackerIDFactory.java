package com.ibm.spamguru;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * this class provides a means of allocating the ID strings for
 * email processing using the format of EmailTrackerID.  Users
 * requesting an email ID specify a user ID and are returned
 * a specially formatted ID.
 *
 * By default, it is initialized with base 0 (allocates consecutive values)
 * and increment 1
 *
 */
public class EmailTrackerIDFactory implements EmailTrackerIDFactoryInterface
{ int base = 0;
  int increment = 1;
	long hostid = 0;
	/**
	 * Set once the loopback warning has been checked, so the fallback lookup does not warn a
	 * second time.
	 */
	boolean boolCheckedLocalHost = false;
	int port;

	/**
	 * @param base starting value of the resolve counter each second
	 * @param increment amount of increment of the counter
	 * @param strLocalHost (optional) host name or address used to compute the local host number (by default, this is the local host)
	 * @param port port encoded into the IDs
	 */
	public EmailTrackerIDFactory(int base, int increment, String strLocalHost, int port)
	{ this.base = base;
	  this.port = port;
    this.increment = increment;
		
		InetAddress addr = null;
		
		if (strLocalHost != null && strLocalHost.length() > 0) {
			InetAddress addrFromConfig = null;
			try { addrFromConfig = InetAddress.getByName(strLocalHost);
			
				if (!boolCheckedLocalHost) {
					String strAddrFromConfig = addrFromConfig + "";
					// The loopback test is a plain text match on the address's string form.
					if (strAddrFromConfig.indexOf("127.0.0.") >= 0) {
						System.err.println("EmailTrackerIDFactor: local address (" + strLocalHost + ") is loopback");
					}
					boolCheckedLocalHost = true;
				}
			}
			catch (UnknownHostException e) { }
			
			if (addrFromConfig != null) {
				addr = addrFromConfig;
			}
		}
		
		// Falls back to the local host when no name is configured or the configured name does not
		// resolve.
		if (addr == null)
		
		try{ addr = InetAddress.getLocalHost();
				 if (!boolCheckedLocalHost) {
					 String strAddr = addr + "";
					 if (strAddr.indexOf("127.0.0.") >= 0) {
						 System.err.println("EmailTrackerIDFactor: local address (gLH) is loopback");
					 }
					 boolCheckedLocalHost = true;
				 }
		} catch (UnknownHostException e) {}
		
		hostid = SGHostIdentifier.mapInetAddressToLong(addr);
	}
	
	/**
	 * These are static, so one per-second counter is shared by every factory in the process.
	 */
	private static int timeLast = 0;
	private static int resolveLast = 0;
	
	/**
	 * get next ID
	 *
	 * @param userid indicates the userid to use
	 */
	 public EmailTrackerID next(int userid)
	 {  int resolve;
	  // Time has one-second resolution; IDs made in the same second differ only by resolve.
	  int timeCur = (int) ( System.currentTimeMillis() / 1000 );
		
		synchronized (EmailTrackerIDFactory.class) {
		
		  // With base 1 and increment 4, one second yields resolves 1, 5, 9, and the next second
		  // starts again at 1.
		  if (timeLast == timeCur) {
			  resolve = resolveLast = resolveLast + increment;
		  }
		  else {
			  timeLast = timeCur;
			  resolve = base;
			  resolveLast = resolve;
		  }
		}
		
		return new EmailTrackerID(hostid, port, timeCur, resolve, userid, 0);
	}
}
