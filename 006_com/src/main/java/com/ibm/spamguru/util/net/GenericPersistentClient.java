package com.ibm.spamguru.util.net;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.net.ssl.SSLSocketFactory;

/**
 * an http client for any protocol.
 * once it sees a bad server, it goes deprecated
 */
public class GenericPersistentClient
{
	int portDefault = -1;
	Hashtable htProto2Port = new Hashtable();
	ServerList slInstance = null;
	PrintStream psLog = System.out;



	/**
	 * A socket left from the previous call is reused only if that call ended less than this many
	 * ms ago. An older one is closed and a new one opened.
	 */
	final static int timeoutKeepAlive = 700; /* how long to keep connection to server open if nothing heard, in ms*/
	private int timeoutFirstRead = 14000;
	private int timeoutSecondRead = 3000;
	/**
	 * 0 means no connect timeout, so openServer opens a plain blocking Socket.
	 */
	private long ltimConnectTimeout = 0;
	/**
	 * Connect timeout used for a newly opened socket when setConnectTimeout has left the timeout
	 * at 0.
	 */
	private long ltimConnectTimeout2 = 5000;

	private java.net.Socket so = null;

	/* variables where connection data is held between calls */
	private long ltimeSocketLastUsed = 0; /* when so was last used, 0 if there is no left over socket */




	public void setServers(ServerList _slInstance)
	{
		slInstance = _slInstance;
	}
	public void setDefaultPort(int _portDefault)
	{
		portDefault = _portDefault;
	}
	public void setDefaultPort(int _portDefault, String proto)
	{
		htProto2Port.put(proto,new Integer(_portDefault));
	}
	public void setLogPrintStream(PrintStream ps)
	{
		psLog = ps;
	}

	public int getFirstReadTimeout()
	{
		return timeoutFirstRead;
	}
	public int getSecondReadTimeout()
	{
		return timeoutSecondRead;
	}

	/**
	 * Sets timeout for first read of the response, if exceeded may return an incomplete
	 * result!  0 is infinity
	 */
	public void setFirstReadTimeout(int _ltimeoutFirstRead)
	{
		timeoutFirstRead = _ltimeoutFirstRead;
	}
	/**
	 * Sets timeout between reads of the response, if exceeded may return an incomplete
	 * result!  0 is infinity
	 */
	public void setSecondReadTimeout(int _ltimeoutSecondRead)
	{
		timeoutSecondRead = _ltimeoutSecondRead;
	}
	/* used for both the first and second trys */
	public void setConnectTimeout(long ltimConnectTimeout)
	{
		this.ltimConnectTimeout = ltimConnectTimeout;
	}



	/* opens the server connection, but doesnt send anything */
	private static java.net.Socket openServer(int _portDefault,
					ServerList _slInstance, Hashtable _htProto2Port, long lconnectTimeout)
			throws java.net.ConnectException
	{

		boolean allowRetrys = true;

		// Tries list entries in turn until one connects or getServerName returns null because
		// every entry is being skipped. With no usable entry the loop never runs, and a
		// ConnectException with an empty message is thrown.
		String serverName = _slInstance.getServerName(_portDefault);
		String caCacheAge = _slInstance.getConnectionType(_portDefault);
		int portDefaultlocal = _portDefault;
		if (caCacheAge != null)
		{ /* get an alternate port if the protocol determines it eg https ne http*/
			// A scheme prefix can have its own default port, set with setDefaultPort(port, proto).
			// A scheme with no mapping keeps _portDefault.
			Integer io = (Integer)_htProto2Port.get(caCacheAge);
			if (io != null)
				portDefaultlocal =io.intValue();
		}
		int serverPort = _slInstance.getServerPort(portDefaultlocal);
		String strThrowerMessage = "";
		IOException ioeThrower = null;

		while (serverName != null)
		{
			try
			{
				if (caCacheAge != null)
					if (caCacheAge.startsWith("tls"))
					{ /* get the SSL cruft */
						// TLS sockets come from the default SSL factory and do not use
						// lconnectTimeout.
						javax.net.ssl.SSLSocket ssls = (javax.net.ssl.SSLSocket)SSLSocketFactory.getDefault().createSocket(serverName, serverPort);
						javax.net.ssl.SSLParameters sslp = ssls.getSSLParameters();
						sslp.setEndpointIdentificationAlgorithm("HTTPS");
						ssls.setSSLParameters(sslp);
						return ssls;
					}

				if (lconnectTimeout > 0)
					return AsyncSocketFetcher.getNewSocket(serverName, serverPort, lconnectTimeout);
				else
					return new java.net.Socket(serverName, serverPort);

			}
			catch (UnknownHostException uhe)
			{
				strThrowerMessage = "UnknownHostException:"+uhe.getMessage();
				ioeThrower = uhe;
				// The failure is recorded under the entry keyed with _portDefault, so the list
				// skips that entry for its retry period.
				_slInstance.setServerBad(_portDefault);
			}
			catch (IOException ie)
			{
				strThrowerMessage = "IOException:"+ie.getMessage();
				ioeThrower = ie;

				_slInstance.setServerBad(_portDefault);
			}

			if (allowRetrys == false)
				break;

			/* didnt connect, go to next server */
			_slInstance.nextServer(_portDefault);
			serverName = _slInstance.getServerName(_portDefault);
			caCacheAge = _slInstance.getConnectionType(_portDefault);
			portDefaultlocal = _portDefault;
			if (caCacheAge != null)
			{
				Integer io = (Integer)_htProto2Port.get(caCacheAge);
				if (io != null)
					portDefaultlocal =io.intValue();
			}

			serverPort = _slInstance.getServerPort(portDefaultlocal);
		}


		/* rethrow a connect failure as is, otherwise report the last error */
		if (ioeThrower instanceof java.net.ConnectException)
			throw (java.net.ConnectException)ioeThrower;

		throw new java.net.ConnectException(strThrowerMessage);
	}




	/** persistent network version of askServer
	*/

	public GenericClientResponse askServerPersistent(byte[] bytesToSend)
			throws java.net.ConnectException,
				java.net.SocketException ,
				java.io.IOException

	{
// Records the last step reached. The finally block logs it to stderr on every exit except the
// normal return, including error-code returns and exceptions.
int ltemp=0;
try
{
		// One counter covers every read-side failure. The fourth failure in one call returns an
		// error response instead of retrying.
		int failures = 0; /* so we dont keep retrying the same server forever w/ no answer */
		GenericClientResponse gcr=null;


		/* encompasses both the get and the send */
		long lregion2sent=0L; /* ...when request was sent */
		long lregion2timbeg = 0L; 

		String strStatusLine = null;
		Hashtable hKeyValues = new Hashtable(); /* headers */
		byte[] bytesResponseBody; /* intact binary response, or null if none there */

		while (true)
		{
ltemp=155;
			/* connect to server if first or last one failed */
			boolean boolFirstOpenIncomplete = so != null;
			if (boolFirstOpenIncomplete)
			{ /* previous so may be stale
				if it has become stale, throw away and reopen
				*/
				if (System.currentTimeMillis() - ltimeSocketLastUsed > timeoutKeepAlive)
				{	/* got a stale so, dont use, close of not*/
					try
					{
						so.close();
					}catch (Exception e){}
					so = null;
					boolFirstOpenIncomplete = false; /* no longer one left around */
				}
			}
			lregion2timbeg = System.currentTimeMillis();


ltemp=158;

			// The server may have closed a reused socket since the last call, so it gets a second
			// send attempt on a new connection. A fresh socket gets one attempt.
			int iTries2Establish = boolFirstOpenIncomplete ? 2 : 1;
			if (so == null)
			{
ltemp=165;
				try
				{
					if (iTries2Establish > 1)
					{
						so = openServer(portDefault, slInstance, htProto2Port, ltimConnectTimeout);
					}
				}
				catch (java.net.ConnectException ce)
				{
					iTries2Establish--;
				}
ltemp=169;
				if (so == null)
				{
					// A fresh connect falls back to the 5000 ms timeout when none was set.
					so = openServer(portDefault, slInstance, htProto2Port,
					ltimConnectTimeout > 0 ? ltimConnectTimeout : ltimConnectTimeout2);
				}
			}



			/* send request */
ltemp=175;
			int iTries = iTries2Establish;
			while (iTries-- > 0)
			{
				java.io.OutputStream ots = so.getOutputStream();

				try
				{
ltemp=179;
					final int PUMP_BLOCK_SIZE = 4096;
					int iBytesSNars = 0;
					// Sends in 4096-byte blocks; for example, 10000 bytes go as 4096, 4096, 1808.
					while (iBytesSNars < bytesToSend.length)
					{
						/* stop sending once the server has already answered */
						if (so.getInputStream().available() > 0)
							break;

						int iTryThisManyBytes = PUMP_BLOCK_SIZE;
						if (iBytesSNars + iTryThisManyBytes > bytesToSend.length)
							iTryThisManyBytes = bytesToSend.length - iBytesSNars;
						ots.write(bytesToSend, iBytesSNars, iTryThisManyBytes);
						iBytesSNars += iTryThisManyBytes;
					}
					ots.flush();
				}
				catch (java.net.SocketException se)
				{
					// Only the last allowed try rethrows. An earlier failure reconnects, possibly
					// to another server, and resends the whole request from offset 0.
					if (iTries == 0)
					{
ltemp=202;

						if (psLog != null)
							psLog.println("pump of bytes failed on try "+(2-iTries));
						if (psLog != null)
							psLog.println("rethrowing "+se);

						throw se;
					}

					try
					{
						so.close();
					}catch (java.io.IOException ie){}

					// Restart the timing so the slow-server check below measures the new
					// connection.
					lregion2timbeg = System.currentTimeMillis();
					so = openServer(portDefault, slInstance, htProto2Port,
					ltimConnectTimeout > 0 ? ltimConnectTimeout : ltimConnectTimeout2);
ltemp=214;
					continue;
				}

				break; /* success */
				
			}


			lregion2sent = System.currentTimeMillis();
			// The longer timeout covers the wait for the first line. After each line it drops to
			// timeoutSecondRead, which also governs the body read.
			so.setSoTimeout(timeoutFirstRead);
			/* read response */
			java.io.InputStream is = so.getInputStream();

			String responseBuf = null; /* whatever we managed to read */
			strStatusLine = null;
			hKeyValues = new Hashtable(); /* headers */
			bytesResponseBody = null; /* intact binary response, or null if none there */
ltemp=231;
			try
			{

				/* read and buffer it up...
				*/
				java.lang.StringBuffer alreadyReadSB = new java.lang.StringBuffer();
			try
			{

		    com.ibm.spamguru.util.io.LineInputStream linis = new com.ibm.spamguru.util.io.LineInputStream(is);

			int iHeaderState = 0; /* 0 while reading the status line, 1 for the header lines */
			byte[] rgbLine = null;
			while ((rgbLine = linis.readLineBytes(7000)) != null)
			{
				// An empty line ends the headers. Its terminator is appended after the previous
				// line's "\r\n", so a complete header block leaves "\r\n\r\n" in the buffer; the
				// checks below rely on this.
				if (rgbLine.length == 0)
				{
					byte[] rgbLast = linis.readLineTerminatorBytes();
					alreadyReadSB.append(new String(rgbLast));
					break;
				}

				so.setSoTimeout(timeoutSecondRead);

				/* got a full line and no timeout occurred and no se occurred
				*/

					String line = new String(rgbLine);
ltemp=248;

alreadyReadSB.append(line);
alreadyReadSB.append("\r\n");

					if (iHeaderState == 0)
					{ /* first time through */
						strStatusLine = line;
						iHeaderState = 1;
						continue;
					}


				/* this is a key:value header line */
				int iColon = line.indexOf(':');
				// Lines with no colon, or with nothing before the colon, are dropped.
				if (iColon <= 0)
				{ /* key with no value, skip it */
					continue;
				}

				String key = line.substring(0,iColon);
				String value = line.substring(iColon+1);
						if (value.length() > 0 && value.charAt(0) == ' ')
							value = value.substring(1);
				// Keys match case-sensitively. A repeated header becomes a LinkedList of its
				// values in arrival order.
				Object oIncumbent = hKeyValues.get(key);
				if (oIncumbent == null)
					hKeyValues.put(key,value);
				else
				{ /* multiple lines w/ same key */
					if (oIncumbent instanceof String)
					{ /* there are at least 2, be safe if there are more */
						LinkedList ll = new java.util.LinkedList();
						ll.add(oIncumbent);ll.add(value);
						hKeyValues.put(key,ll);
					}
					else if (oIncumbent instanceof LinkedList)
					{
						LinkedList llThis = (LinkedList)oIncumbent;
						llThis.add(value);
					}
				}
			}
ltemp=275;
				// Only the exact spelling "Content-Length" is read. Without it no body is read and
				// bytesResponseBody stays null.
				String strContentLengthRem = (String)hKeyValues.get("Content-Length");
				if (strContentLengthRem != null)
				{
					int iContentLengthRem = Integer.parseInt(strContentLengthRem);
					if (iContentLengthRem < 0)
						throw new java.io.IOException("invalid Content-Length: "+strContentLengthRem);
					/* grow the body as bytes actually arrive rather than trusting the header for the allocation */
					java.io.ByteArrayOutputStream baosBody =
						new java.io.ByteArrayOutputStream(Math.min(iContentLengthRem, 8192));
					byte[] rgbChunk = new byte[8192];
					// Reads exactly the declared count. An early end of stream throws
					// EOFException, which none of the catches below handle.
					for (int cReadTotal = 0; cReadTotal < iContentLengthRem; )
					{
						int cRead = is.read(rgbChunk, 0,
							Math.min(rgbChunk.length, iContentLengthRem - cReadTotal));
						if (cRead < 0)
							throw new java.io.EOFException("response body ended after "+cReadTotal+
								" of "+iContentLengthRem+" bytes");
						baosBody.write(rgbChunk, 0, cRead);
						cReadTotal += cRead;
					}
					bytesResponseBody = baosBody.toByteArray();
ltemp=287;
				}

			}
			finally
			{
				// Runs even when a read throws, so the catches below can check how much arrived.
				responseBuf = alreadyReadSB.toString();
			}

			 }
			catch (java.net.SocketException se)
			{ /* we want to refresh the server and try again, if we havent tried too much yet */
ltemp=293;

				// If the blank line after the headers was already seen, the exception is ignored
				// and the response is returned with what was read.
				if (responseBuf.indexOf("\r\n\r\n") < 0)
				{ /* the response didnt complete */
					closeServer();

					if (psLog != null)
						psLog.println("SocketException on socket read");
					if (psLog != null)
						se.printStackTrace(psLog);

ltemp=298;
					if (failures > 2)
						return GenericClientResponse.ERROR_GCR_NETIO;

					/* go rd and try again */
ltemp=299;
					// Marks the current server to be passed over and moves on before retrying.
					slInstance.setServerDeprecated(portDefault);
					slInstance.nextServer(portDefault);
					failures++;
					continue;

				}
			}
			catch (InterruptedIOException se)
			{ /* timeout occurred on a partial read */
				if (responseBuf.indexOf("\r\n\r\n") < 0)
				{
					closeServer();

					if (psLog != null)
						psLog.println("InterruptedIOException on socket read");
					if (psLog != null)
						se.printStackTrace(psLog);

ltemp=311;
					if (failures > 2)
					{
						return GenericClientResponse.ERROR_GCR_NETIO;
					}
ltemp=312;
					slInstance.setServerDeprecated(portDefault);
					slInstance.nextServer(portDefault);
					failures++;
					continue;
				}
				else
				{
					/* headers arrived but the body read timed out, unread bytes may remain */
					closeServer();
				}
			}

ltemp=323;
			// Nothing arrived at all, so drop the socket and try another server.
			if (responseBuf.length() == 0)
			{
				closeServer();
ltemp=326;
				if (failures > 2)
					return GenericClientResponse.ERROR_GCR_NULLRESPONSE;
ltemp=327;
				slInstance.setServerDeprecated(portDefault);
				slInstance.nextServer(portDefault);
				failures++;
				continue;
			}
ltemp=332;
			// Needs at least one character before the blank line, so a lone blank line counts as
			// incomplete.
			if (responseBuf.indexOf("\r\n\r\n") > 0)
				break; /* all is well */
			if (psLog != null)
				psLog.println("response was *"+responseBuf+"*");
ltemp=336;
			closeServer();
			if (failures > 2)
				return GenericClientResponse.ERROR_GCR_INCOMPLETERESPONSE;
ltemp=337;
			slInstance.setServerDeprecated(portDefault);
			slInstance.nextServer(portDefault);
			failures++;
			continue;
		}
ltemp=342;
		long ltimEnd = System.currentTimeMillis();

		// A slow exchange moves the next call to another server and drops the socket, but only
		// when another server is available. Slow means over 4000 ms from connect start or over
		// 1000 ms from send.
		if ((ltimEnd - lregion2timbeg > 4000 ||
				ltimEnd - lregion2sent > 1000)
			&& slInstance.numberOfAvailServers() > 1)
		{
			slInstance.setServerDeprecated(portDefault);
			slInstance.nextServer(portDefault);
			closeServer();
		}
ltemp=353;
		// Starts the keep-alive window for the next call.
		ltimeSocketLastUsed = ltimEnd;


		gcr = new GenericClientResponse(
			strStatusLine,
			hKeyValues,
			bytesResponseBody);


ltemp=356;

		return gcr;
}
finally
{
	if (ltemp != 356)
		System.err.println("askServerPersistent exiting from after line "+
			ltemp+" "+System.currentTimeMillis());

}
	}

	public void closeServer()
	{
		if (so == null)
			return;
		try
		{
			so.close();
		}
		catch (java.io.IOException e)
		{
			/* it may have gotten closed by server end */
			if (psLog != null)
				psLog.println("exception thrown and caught: "+e);
		}
		// Cleared even when close fails, so the next call opens a new socket.
		so = null;
	}

}
