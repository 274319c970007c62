package com.ibm.spamguru.util.net;

import java.util.Hashtable;

/**
 * set of servers we try to connect to, in order
 */
public class ServerList
{

	/**
	 * These tables are static, so failures and deprecations are shared by every ServerList holding
	 * the same key. A key is the entry text, with ":port" appended when the given port is above 0
	 * and the entry has no colon. Entries with a scheme prefix already contain a colon, so they
	 * are keyed as written.
	 */
	static final Hashtable htLastServerFailTime = new Hashtable();
	static final Hashtable htDeprecated = new Hashtable(); /* servers to skip once on the next pass */
	/**
	 * 120000 ms is 2 minutes.
	 */
	static final long msRetry = 120000; /* how long a failed server is skipped, in ms */

	String[] sl = null;
	/**
	 * -1 means no server is chosen yet. The getters then call nextServer, so reading them can
	 * advance the position.
	 */
	volatile int idx = -1; /* this is the index of the server we immediately are connecting to
	*/
	
    public ServerList(String[] _sl)
		throws IndexOutOfBoundsException
    {
		if (_sl == null)
			throw new NullPointerException();
		// nextServer steps with % sl.length, which needs a non-empty list.
		if (_sl.length == 0)
			throw new IndexOutOfBoundsException();

        sl = _sl;
    }
	/**
	 * report that a given server may be having problems
	 */
	public static void setServerBad(String servAndPort)
	{
		htLastServerFailTime.put(servAndPort, new Long(System.currentTimeMillis()));
	}
	public void setServerBad()
	{
		setServerBad(-1);
	}
	public void setServerBad(int defPort)
	{
		if (idx != -1)
		{
			String servAndPort = sl[idx];
			if (defPort > 0)
				if (servAndPort.lastIndexOf(':') < 0)
					servAndPort += ":"+defPort;

			setServerBad(servAndPort);
		}
	}
	/**
	 * report that a given server may not serve any more
	 */
	public static void setServerDeprecated(String servAndPort)
	{
		htDeprecated.put(servAndPort, servAndPort);
	}
	/**
	 * report that the previous server is not serving any more
	 */
	public void setServerDeprecated(int defPort)
	{
		if (idx != -1)
		{
			String servAndPort = sl[idx];
			if (defPort > 0)
				if (servAndPort.lastIndexOf(':') < 0)
					servAndPort += ":"+defPort;

			setServerDeprecated(servAndPort);
		}
	}
	public void setServerDeprecated ()
	{
		if (idx != -1)
		{
			setServerDeprecated(sl[idx]);
		}
	}
	public static void clearBadServers()
	{
		htLastServerFailTime.clear();
	}
	/**
	 * get the current server entry from this list, or null if all deprecated
	 * for it, or for next if nothing gotten yet
	 */
	public String getServerEntry()
	{
		String servAndPort;
		if (idx == -1)
		{ /* nothing gotten yet */
			servAndPort = nextServer();
		}
		else
			servAndPort = sl[idx];

		return servAndPort;
	}


	/**
	 * get the current servername from this list, or null if all deprecated
	 * for it, or for next if nothing gotten yet
	 */
	public String getServerName()
	{
		return getServerName(-1);
	}
	/**
	 * get the current servername from this list, or null if all deprecated
	 * for it, or for next if nothing gotten yet
	 */
	public String getServerName(int defPort)
	{
		String servAndPort;
		if (idx == -1)
			servAndPort = nextServer(defPort);
		else
			servAndPort = sl[idx];

		if (servAndPort == null)
			return null;
		int iproto = servAndPort.indexOf("://");
		if (iproto > 0)
			servAndPort = servAndPort.substring(iproto+3);
		int i = servAndPort.lastIndexOf(':');
		if (i < 0)
			return servAndPort;
		return servAndPort.substring(0,i);
	}
	/**
	 * get connection type at the current servername from this list
	 * or null if none defined or o/w occurred
	 */
	public String getConnectionType()
	{
		return getConnectionType(-1);
	}
	/**
	 * get connection type at the current servername from this list
	 * or null if none defined or o/w occurred
	 */
	public String getConnectionType(int defaultPort)
	{
		String servAndPort;
		if (idx == -1)
			servAndPort = nextServer(defaultPort);
		else
			servAndPort = sl[idx];

		if (servAndPort == null)
			return null;
		int iproto = servAndPort.indexOf("://");
		if (iproto > 0)
			return servAndPort.substring(0,iproto);
		return null;
	}
	/**
	 * get the current port from this list, or -1 if all deprecated
	 * for it, or for next if nothing gotten yet
	 */
	public int getServerPort(int defPort)
	{
		String servAndPort;
		if (idx == -1)
			servAndPort = nextServer(defPort);
		else
			servAndPort = sl[idx];

		if (servAndPort == null)
			return -1;
		int iproto = servAndPort.indexOf("://");
		if (iproto > 0)
			servAndPort = servAndPort.substring(iproto+3);
		int i = servAndPort.lastIndexOf(':');
		if (i < 0)
			return defPort;
		// The port is the text after the last colon once any scheme prefix is stripped. A
		// non-numeric port throws NumberFormatException.
		return Integer.parseInt(servAndPort.substring(i+1));
	}



	/**
	 * get the next server available in this list, or null if all deprecated
	 */
	public String nextServer()
	{
		return nextServer(-1);
	}
	/**
	 * get the next server available in this list, or null if all deprecated
	 */
	public String nextServer(int defaultPort)
	{
		long tim = System.currentTimeMillis();
		// From idx -1 this yields n = 0, the first entry.
		int n = idx >= sl.length ? 0 : idx; /* keep the start position inside the list */
		n = (n + 1) % sl.length; /* bump to the next guy, resuming from the last position */
		// The bound ends the search. When every entry has failed within msRetry, idx goes back to
		// -1 and null is returned.
		for (int i = 0; i < 2*sl.length; i++)
		{
			if (n == -1)
				n = 0;

			String servAndPort = sl[n];

			if (defaultPort > 0)
				if (servAndPort.lastIndexOf(':') < 0)
					servAndPort += ":"+defaultPort;

			if (htDeprecated.get(servAndPort) == null)
			{
				Long lo = (Long)htLastServerFailTime.get(servAndPort);
				// A server never reported bad counts as failed at time 0, so it is always
				// eligible.
				if (tim - (lo == null ? 0 : lo.longValue()) > msRetry)
				{ /* its good, we've already skipped any deprecated servers along the way */
					idx = n;
					return sl[n];
				}
				n = (n + 1) % sl.length;
				continue;
			}
			htDeprecated.remove(servAndPort);
			n = (n + 1) % sl.length;
		}
		idx = -1;
		return null;
	}

	/**
	 * return the number of servers that have not failed recently
	 */
	public int numberOfAvailServers()
	{
		return numberOfAvailServers(-1);
	}
	public int numberOfAvailServers(int defaultPort)
	{
		int iGoodOnes = 0;
		long tim = System.currentTimeMillis();
		for (int i = 0; i < sl.length; i++)
		{
			String servAndPort = sl[i];
			if (defaultPort > 0)
				if (servAndPort.lastIndexOf(':') < 0)
					servAndPort += ":"+defaultPort;

			Long lo = (Long)htLastServerFailTime.get(servAndPort);
			// Counts only recent failures; deprecation marks are not considered.
			if (tim - (lo == null ? 0 : lo.longValue()) > msRetry)
				iGoodOnes++;
		}
		return iGoodOnes;
	}
}
