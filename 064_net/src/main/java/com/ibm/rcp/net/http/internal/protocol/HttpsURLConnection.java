/*
 * Wraps a delegate javax HttpsURLConnection that URLConnectionFactory creates for the URL and
 * proxy, and forwards nearly every call to it, most of them with entry and exit logging. The
 * response code, the input stream and, for some request methods, connect all pass through
 * reAuthenticate. It reads the status, the headers and a pushed-back copy of the body, and asks
 * the AuthHelper's SessionTimeoutDetector whether the session has timed out. On a timeout the
 * delegate is replaced by a fresh connection that carries over the method, request properties and
 * redirect setting. The shared state is conn, inputStream, checkConnect and savedHeaders, and
 * reAuthenticate resets it on every call.
 */
package com.ibm.rcp.net.http.internal.protocol;

import com.ibm.rcp.net.http.DetectorException;
import com.ibm.rcp.net.http.SessionTimeoutDetector;
import com.ibm.rcp.net.http.internal.AuthHelper;
import com.ibm.rcp.net.http.internal.InputStreamWrapper;
import com.ibm.rcp.net.http.internal.URLConnectionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

import org.eclipse.osgi.util.NLS;

/**
 * Eclipse javax HttpsURLConnection extension issuing the request using the appropriate proxy
 *
 */
public class HttpsURLConnection extends javax.net.ssl.HttpsURLConnection {
	
	private final static String CLASS_NAME = HttpsURLConnection.class.getName();
	private static java.util.logging.Logger _logger = java.util.logging.Logger
			.getLogger(HttpsURLConnection.class.getPackage().getName());

	/**
	 * Current delegate, which reAuthenticate can replace, so callers must not hold on to state
	 * read from an earlier delegate.
	 */
	private javax.net.ssl.HttpsURLConnection conn = null;
	
	/**
	 * Kept so reAuthenticate can open a replacement connection through the same proxy.
	 */
	private Proxy proxy = null;
	
	/**
	 * One wrapper shared by reAuthenticate and getInputStream, so the body bytes the detector
	 * reads are pushed back and are still there for the caller.
	 */
	private InputStreamWrapper inputStream = null;
	
	/**
	 * Built around the first delegate only; reAuthenticate does not rebuild it when conn is
	 * replaced.
	 */
	private AuthHelper authHelper = null;
	
	private static Field connectedField;
	static {
		try
		{
			// Reflective access to URLConnection.connected lets the header getters tell whether a
			// replacement delegate has connected yet; if the lookup fails the field stays null and
			// only the header getters' catch blocks are affected.
			connectedField = URLConnection.class.getDeclaredField("connected");
			connectedField.setAccessible(true);
		} catch (Throwable t)
		{
			_logger.logp(Level.FINE, CLASS_NAME, "<static initializer>", 
						"An exception occurred while attempting to locate the \"connected\" field in the URLConnection class", t);
		}
	}
	
	/**
	 * Set only after a reauthentication for a method isURLMethod rejects; while it is true and the
	 * new delegate is unconnected, the header getters answer from savedHeaders.
	 */
	private boolean checkConnect;
	/**
	 * Each entry holds a header key at index 0 and its value at index 1, as the indexed getters
	 * read them.
	 */
	private List <String[]> savedHeaders;

	/**
	 * Constructs a connection for the given URL.
	 * 
	 * @param theURL
	 *            URL connection
	 */
	public HttpsURLConnection(URL theURL) throws IOException {
		this(theURL, null);
	}

	/**
	 * Constructs a connection for the given URL using the given proxy.
	 * 
	 * @param theURL
	 *            URL connection
	 * 
	 * @param theProxy
	 *            proxy to be used to connect to URL
	 */
	public HttpsURLConnection(URL theURL, Proxy theProxy) throws IOException {
		super(theURL);
		proxy = theProxy;
		// The factory must return an HttpsURLConnection here, or the cast throws
		// ClassCastException.
		conn = (javax.net.ssl.HttpsURLConnection) URLConnectionFactory.getURLConnection(theURL, theProxy);
		authHelper = new AuthHelper(conn, theURL);
		checkConnect = false;
		savedHeaders = null;
	}

	public synchronized void connect() throws IOException {
		_logger.entering(CLASS_NAME, "connect", url); //$NON-NLS-1$
		
		try {
			conn.connect();
			
			// Only for methods accepted by isURLMethod, with no output to write, does connect run
			// session-timeout detection. Otherwise it runs when the response is first asked for.
			if (URLConnectionFactory.isURLMethod(conn.getRequestMethod()) && !conn.getDoOutput())
			{
				reAuthenticate();
			}
		} catch (Exception e) {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.logp(Level.FINER, CLASS_NAME, "connect",Messages.error_exception_caught, e);
			}
			// Every failure, including the IOException reAuthenticate throws when auto relogin is
			// disabled, reaches the caller as an IOException carrying the original as its cause.
			IOException exc = new IOException(e.getMessage());
			exc.initCause(e);
			_logger.throwing(CLASS_NAME, "connect", exc);
			throw exc;
		}
		_logger.exiting(CLASS_NAME, "connect");
	}
	
	public void disconnect() {
		_logger.entering(CLASS_NAME, "disconnect");
		
		conn.disconnect();
		
		_logger.exiting(CLASS_NAME, "disconnect");
	}

	public InputStream getErrorStream() {
		_logger.entering(CLASS_NAME, "getErrorStream");
		
		InputStream result = conn.getErrorStream();
		
		_logger.exiting(CLASS_NAME, "getErrorStream");
		
		return result;
	}
	
	public InputStream getInputStream() throws IOException {
		_logger.entering(CLASS_NAME, "getInputStream");
		InputStream temp = null;

		// rc[1] and rc[2] are set only when a timeout was detected for a method isURLMethod
		// rejects; in that case the caller gets the stream or the error of the timed-out response.
		Object [] rc = reAuthenticate();
		if (rc[2] != null)
		{
			// Obtaining the original input stream failed, rethrow that
			// exception instead of trying to get a new stream.
			IOException exception = (IOException)rc[2];
			_logger.throwing(CLASS_NAME, "getInputStream", exception);
			throw exception;
		} else if (rc[1] != null)
		{
			temp = (InputStream)rc[1];
		} else
		{
			// After a reauthentication for a method isURLMethod accepts, inputStream was cleared,
			// so this opens the replacement connection's stream.
			if (inputStream == null)
			{
				inputStream = new InputStreamWrapper(conn.getInputStream());
			}
			
			temp = inputStream;
		}
		
		_logger.exiting(CLASS_NAME, "getInputStream");
		
		return temp;
	}

	public boolean getInstanceFollowRedirects() {
		_logger.entering(CLASS_NAME, "getInstanceFollowRedirects");
		
		boolean rc = conn.getInstanceFollowRedirects();
		
		_logger.exiting(CLASS_NAME, "getInstanceFollowRedirects", new Boolean(rc));
		
		return rc;		
	}

	public void setInstanceFollowRedirects(boolean followRedirects) {
		_logger.entering(CLASS_NAME, "setInstanceFollowRedirects", new Boolean(followRedirects));
		
		conn.setInstanceFollowRedirects(followRedirects);
		
		_logger.exiting(CLASS_NAME, "setInstanceFollowRedirects");
	}
		
	public OutputStream getOutputStream() throws IOException {
		_logger.entering(CLASS_NAME, "getOutputStream");

		OutputStream result = conn.getOutputStream();
		
		_logger.exiting(CLASS_NAME, "getOutputStream");
		
		return result;
	}

	public String getRequestProperty(String key) {
		_logger.entering(CLASS_NAME, "getRequestProperty");
		
		String rc = conn.getRequestProperty(key);
		
		_logger.exiting(CLASS_NAME, "getRequestProperty");
		
		return rc;
	}

	public void setDoOutput(boolean doOutput) {
		_logger.entering(CLASS_NAME, "setDoOutput", Boolean.valueOf(doOutput)); //$NON-NLS-1$
		conn.setDoOutput(doOutput);
		_logger.exiting(CLASS_NAME, "setDoOutput"); //$NON-NLS-1$
	}

	public void setDoInput(boolean doInput) {
		_logger.entering(CLASS_NAME, "setDoInput", Boolean.valueOf(doInput)); //$NON-NLS-1$
		conn.setDoInput(doInput);
		_logger.exiting(CLASS_NAME, "setDoInput"); //$NON-NLS-1$
	}

	public void setUseCaches(boolean useCaches) {
		_logger.entering(CLASS_NAME, "setUseCaches", Boolean.valueOf(useCaches)); //$NON-NLS-1$
		conn.setUseCaches(useCaches);
		_logger.exiting(CLASS_NAME, "setUseCaches"); //$NON-NLS-1$
	}

	public void setRequestProperty(String field, String newValue) {
		_logger.entering(CLASS_NAME, "setRequestProperty", field);
		
		conn.setRequestProperty(field, newValue);
		
		_logger.exiting(CLASS_NAME, "setRequestProperty");
	}

	public void setRequestMethod(String method) throws ProtocolException {
		_logger.entering(CLASS_NAME, "setRequestMethod", method);
		
		conn.setRequestMethod(method);
		
		_logger.exiting(CLASS_NAME, "setRequestMethod");
	}

	public boolean usingProxy() {
		_logger.entering(CLASS_NAME, "usingProxy");
		
		boolean rc = conn.usingProxy();
		
		_logger.exiting(CLASS_NAME, "usingProxy", new Boolean(rc));
		
		return rc;
	}

	public int getResponseCode() throws IOException {
		_logger.entering(CLASS_NAME, "getResponseCode");
			
		// Each call runs detection again and resets checkConnect and savedHeaders, so the header
		// getters switch back to the live delegate afterwards.
		Object [] rc = reAuthenticate();
		
		_logger.exiting(CLASS_NAME, "getResponseCode", rc[0]);
			
		return ((Integer)rc[0]).intValue();
	}

	public String getResponseMessage() throws IOException {
		_logger.entering(CLASS_NAME, "getResponseMessage");

		String result = conn.getResponseMessage();
		
		_logger.exiting(CLASS_NAME, "getResponseMessage", result);
		
		return result;
	}

	public int getContentLength() {
		_logger.entering(CLASS_NAME, "getContentLength");
		
		// Going through getHeaderFieldInt lets saved headers apply and yields -1 when the header
		// is absent or not an integer.
		int result = getHeaderFieldInt("content-length", -1);
		
		_logger.exiting(CLASS_NAME, "getContentLength", new Integer(result));
		
		return result;
	}

	public String getRequestMethod() {
		_logger.entering(CLASS_NAME, "getRequestMethod");
		
		String method = conn.getRequestMethod();
		
		_logger.exiting(CLASS_NAME, "getRequestMethod", method);
		
		return method;
	}

	public String getHeaderField(String name) {
		_logger.entering(CLASS_NAME, "getHeaderField", name);
		String result = null;
		try
		{
			// Saved headers are used only while the replacement delegate has not connected; once
			// it connects, its own headers take over.
			if (checkConnect && !connectedField.getBoolean(conn))
			{
				String [] tmp = URLConnectionFactory.findHeader(savedHeaders, name);
				
				if (tmp != null)
				{
					result = tmp[1];
				}
			} else
			{
				result = conn.getHeaderField(name);
			}
		} catch (Throwable t)
		{
			// Any failure, including a missing connectedField, is logged and yields null.
			_logger.logp(Level.FINE, CLASS_NAME, "getHeaderField", "An exception occurred during method processing",t);
		}

		_logger.exiting(CLASS_NAME, "getHeaderField");
		
		return result;
	}

	public String getHeaderFieldKey(int n) {
		_logger.entering(CLASS_NAME, "getHeaderFieldKey", new Integer(n));
		
		String result = null;
		
		try
		{
			if (checkConnect && !connectedField.getBoolean(conn))
			{
				// An index at or past the saved list's size gives null; a negative index throws
				// inside the try and also gives null.
				if ((savedHeaders != null) && (n < savedHeaders.size()))
				{
					result = savedHeaders.get(n)[0];
				}
			} else
			{
				result = conn.getHeaderFieldKey(n);
			}
		} catch (Throwable t)
		{
			_logger.logp(Level.FINE, CLASS_NAME, "getHeaderFieldKey", "An exception occurred during method processing",t);
		}
		
		_logger.exiting(CLASS_NAME, "getHeaderFieldKey");
		
		return result;
	}

	public String getHeaderField(int n) {
		_logger.entering(CLASS_NAME, "getHeaderField", new Integer(n));
		
		String result = null;
		
		try
		{
			if (checkConnect && !connectedField.getBoolean(conn))
			{
				if ((savedHeaders != null) && (n  < savedHeaders.size()))
				{
					result = savedHeaders.get(n)[1];
				}
			} else
			{
				result = conn.getHeaderField(n);
			}
		} catch (Throwable t)
		{
			_logger.logp(Level.FINE, CLASS_NAME, "getHeaderField", "An exception occurred during method processing", t);
		}
		
		_logger.exiting(CLASS_NAME, "getHeaderField");		
		
		return result;
	}

	public void addRequestProperty(String field, String newValue) {
		_logger.entering(CLASS_NAME, "addRequestProperty", field);
		
		conn.addRequestProperty(field, newValue);
		
		_logger.exiting(CLASS_NAME, "addRequestProperty");
	}

	public Map getRequestProperties() {
		_logger.entering(CLASS_NAME, "getRequestProperties");
	
		Map rp = conn.getRequestProperties();
		
		_logger.exiting(CLASS_NAME, "getRequestProperties");
		
		return rp;
	}

	public Map getHeaderFields() {
		_logger.entering(CLASS_NAME, "getHeaderFields");
		
		Map heads = null;
		
		try
		{
			if (checkConnect && !connectedField.getBoolean(conn))
			{
				// The map is rebuilt from the saved pairs on every call.
				heads = URLConnectionFactory.convertToMap(savedHeaders);
			} else
			{
				heads = conn.getHeaderFields();
			}
		} catch (Throwable t)
		{
			_logger.logp(Level.FINE, CLASS_NAME, "getHeaderFields", "An exception occurred during method processing", t);
		}
		
		_logger.exiting(CLASS_NAME, "getHeaderFields");
		
		return heads;
	}

	public void setReadTimeout(int timeout) {
		_logger.entering(CLASS_NAME, "setReadTimeout", new Integer(timeout));
		
		conn.setReadTimeout(timeout);
		
		_logger.exiting(CLASS_NAME, "setReadTimeout");
	}

	public int getReadTimeout() {
		_logger.entering(CLASS_NAME, "getReadTimeout");
		
		int rto = conn.getReadTimeout();
		
		_logger.exiting(CLASS_NAME, "getReadTimeout", new Integer(rto));
		
		return rto;
	}

	public void setConnectTimeout(int timeout) {
		_logger.entering(CLASS_NAME, "setConnectTimeout", new Integer(timeout));
		
		conn.setConnectTimeout(timeout);
		
		_logger.exiting(CLASS_NAME, "setConnectTimeout");
	}

	public int getConnectTimeout() {
		_logger.entering(CLASS_NAME, "getConnectTimeout");
	
		int cto = conn.getConnectTimeout();
		
		_logger.exiting(CLASS_NAME, "getConnectTimeout", new Integer(cto));
		
		return cto;
	}

	public void setChunkedStreamingMode(int chunkLen) {
		_logger.entering(CLASS_NAME, "setChunkedStreamingMode", new Integer(chunkLen));
		
		conn.setChunkedStreamingMode(chunkLen);
		
		_logger.exiting(CLASS_NAME, "setChunkedStreamingMode");
	}

	public void setFixedLengthStreamingMode(int contentLength) {
		_logger.entering(CLASS_NAME, "setFixedLengthStreamingMode", new Integer(contentLength));
		
		conn.setFixedLengthStreamingMode(contentLength);
		
		_logger.exiting(CLASS_NAME, "setFixedLengthStreamingMode");
	}
	
	/**
	 * Returns a three-slot array: [0] is the Integer response code, which is the replacement's
	 * code after a reauthentication for a method isURLMethod accepts; [1] is the old stream and
	 * [2] the IOException from opening it, and both are set only for methods isURLMethod rejects.
	 * It throws an IOException when a timeout is detected and AuthHelper disables auto relogin.
	 */
	private Object [] reAuthenticate() throws IOException
	{
		_logger.entering(CLASS_NAME, "reAuthenticate");
		
		checkConnect = false;
		savedHeaders = null;
		
		Object [] rc = new Object [3];

		// Sends the request and reads the status if that has not happened yet, so every later read
		// here sees a completed response.
		int myCode = conn.getResponseCode();
		
		SessionTimeoutDetector detector = authHelper.getDetector();
		
		if (detector == null)
		{
			_logger.logp(Level.FINER, CLASS_NAME, "reAuthenticate", "No detector found, no reauth attempt");
			rc[0] = new Integer(myCode);
			_logger.exiting(CLASS_NAME, "reAuthenticate", rc[0]);
			return rc;
		}
		
		String requestMethod = conn.getRequestMethod();
		
		boolean reAuthenticationRequired = false;
		
		IOException ioe = null;
		
		Map headers = conn.getHeaderFields();
		
		// A failure to open the body stream, for example on an error status, is kept in ioe
		// instead of thrown, so detection still runs on the code and headers.
		if (inputStream == null)
		{
			try
			{
				inputStream = new InputStreamWrapper(conn.getInputStream());
			} catch (IOException e)
			{
				if (_logger.isLoggable(Level.INFO)) {
					_logger.logp(Level.INFO, CLASS_NAME, "reAuthenticate", Messages.info_no_input_steam, e.getMessage());
				}
				
				inputStream = null;
				
				ioe = e;
			}
		}
		
		byte [] data = authHelper.readAndPushBackStream(inputStream);
		
		try
		{
			// A DetectorException is logged and treated as no timeout, so the original response is
			// used.
			reAuthenticationRequired = detector.detectSessionTimeout(url, requestMethod, myCode, headers, data);
		} catch (DetectorException d)
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.logp(Level.INFO, CLASS_NAME, "reAuthenticate", Messages.info_detector_error, d.getMessage());
			}
			
			reAuthenticationRequired = false;
		}
		
		if (reAuthenticationRequired)
		{
			if (authHelper.disableAutoRelogin())
			{
				String errMsg = NLS.bind(Messages.info_disable_detector, url);
				
				_logger.logp(Level.INFO, CLASS_NAME, "reAuthenticate", errMsg);
				IOException exc = new IOException(errMsg);
				_logger.throwing(CLASS_NAME, "reAuthenticate", exc);
				throw exc;
			}
			
			_logger.logp(Level.FINEST, CLASS_NAME, "reAuthenticate", "Re-authentication required for {0}", url);
			
			boolean isURLConnection = URLConnectionFactory.isURLMethod(requestMethod);
			
			// For these methods the old delegate is left connected, its stream and error go back
			// to the caller, and its headers are saved; the replacement is only configured, not
			// connected.
			if (!isURLConnection)
			{
				// We are going to re-authenticate, must pass back input stream and
				// exception
				rc[1] = inputStream;
				rc[2] = ioe;
				checkConnect = true;
				savedHeaders = URLConnectionFactory.saveHeaders(conn);
			}
			
			// Detach the stream from this connection
			if (isURLConnection && (inputStream != null))
			{
				try
				{
					inputStream.close();
				} catch (IOException e)
				{
					_logger.logp(Level.FINEST, CLASS_NAME, "reAuthenticate", e.getMessage());
				}
			}
			// Cleared in both cases so that a later getInputStream opens the replacement's stream
			// rather than the old one.
			inputStream = null;
			
			Map requestProperties = null;
					
			try
			{
				requestProperties = conn.getRequestProperties();
			} catch (IllegalStateException ise)
			{
				_logger.logp(Level.FINEST, CLASS_NAME, "reAuthenticate", ise.getMessage());
			}
			
			boolean instanceRedirect = conn.getInstanceFollowRedirects();
			if (isURLConnection)
			{
				conn.disconnect();
			}
			// The wrapper's own url field is used, so the replacement targets the URL this object
			// was built with.
			conn = (javax.net.ssl.HttpsURLConnection) URLConnectionFactory.getURLConnection(url, proxy, false);
			conn.setRequestMethod(requestMethod);
			if (requestProperties != null)
			{
				Set keySet = requestProperties.entrySet();
				Iterator iter = keySet.iterator();
				while (iter.hasNext())
				{
					Map.Entry entry = (Map.Entry)iter.next();
					String key = (String)entry.getKey();
					// Any key containing the method name is skipped; for example, with method POST
					// a key such as "POST /x" is skipped.
					if ((requestMethod != null) && key.contains(requestMethod))
					{
						// Keys containing the request method are not copied
						continue;
					}
					List values = (List)entry.getValue();
					Iterator valueIterator = values.iterator();
					while (valueIterator.hasNext())
					{
						String value = (String)valueIterator.next();
						// setRequestProperty replaces earlier values, so only the last value of a
						// multi-valued key reaches the replacement.
						conn.setRequestProperty(key, value);
					}
				}
			}
			
			Boolean disRedirValue = authHelper.disableRedirect();
			
			// A null from disableRedirect keeps the old delegate's setting; TRUE turns redirect
			// following off and FALSE turns it on.
			if (disRedirValue == null)
			{
				conn.setInstanceFollowRedirects(instanceRedirect);
			} else
			{
				boolean val = disRedirValue.booleanValue();
				conn.setInstanceFollowRedirects(!val);
			}
			
			if (isURLConnection)
			{
				// Only methods isURLMethod accepts are reissued here, and their new status
				// replaces the timed-out one.
				int tmp = conn.getResponseCode();
				myCode = tmp;
			}
		
		}
		
		rc[0] = new Integer(myCode);
		_logger.exiting(CLASS_NAME, "reAuthenticate", rc[0]);
		
		return rc;
	}
    
    public long getHeaderFieldDate(String field, long defaultValue) {
        try {
            String tmpDate = getHeaderField(field);
            // Without "GMT" the value would be parsed in local time, so " GMT" is appended; a
            // missing header makes indexOf throw, and the call returns defaultValue.
            if (tmpDate.indexOf("GMT") == -1) //$NON-NLS-1$
                tmpDate = new StringBuilder(tmpDate).append(" GMT").toString(); //$NON-NLS-1$
            return Date.parse(tmpDate);
        }
        catch (Throwable ex) {
            return defaultValue;
        }
    }

    public Permission getPermission() throws IOException {
    	return conn.getPermission();
    }

    public URL getURL() {
    	return conn.getURL();
    }

    public String getContentType() {
    	// Read through getHeaderField, so saved headers apply here as they do for the other
    	// header-based getters below.
    	return getHeaderField("content-type"); //$NON-NLS-1$
    }

    public String getContentEncoding() {
    	return getHeaderField("content-encoding"); //$NON-NLS-1$
    }

    public long getExpiration() {
    	// A missing or unparsable header gives 0.
    	return getHeaderFieldDate("expires", 0); //$NON-NLS-1$
    }

    public long getDate() {
    	return getHeaderFieldDate("date", 0); //$NON-NLS-1$
    }

    public long getLastModified() {
    	return getHeaderFieldDate("last-modified", 0); //$NON-NLS-1$
    }

    public int getHeaderFieldInt(String name, int Default) {
        try {
            // A null or non-numeric value, for example "12a", makes parseInt throw, and Default is
            // returned.
            return Integer.parseInt(getHeaderField(name));
        }
        catch (Throwable ex) {
            return Default;
        }
    }

	public Object getContent() throws IOException {
		// Goes straight to the delegate, bypassing reAuthenticate and the cached stream wrapper.
		return conn.getContent();
	}

	public Object getContent(Class[] classes) throws IOException {
		return conn.getContent(classes);
	}

	public String toString() {
		return conn.toString();
	}

	public void setAllowUserInteraction(boolean newValue) {
		conn.setAllowUserInteraction(newValue);
	}

	public boolean getAllowUserInteraction() {
		return conn.getAllowUserInteraction();
	}

	public boolean getUseCaches() {
		return conn.getUseCaches();
	}

	public void setIfModifiedSince(long newValue) {
		conn.setIfModifiedSince(newValue);
	}

	public long getIfModifiedSince() {
		return conn.getIfModifiedSince();
	}

	public boolean getDefaultUseCaches() {
		return conn.getDefaultUseCaches();
	}

	public boolean getDoOutput() {
		return conn.getDoOutput();
	}

	public boolean getDoInput() {
		return conn.getDoInput();
	}

	public void setDefaultUseCaches(boolean newValue) {
		conn.setDefaultUseCaches(newValue);
	}

	public String getCipherSuite() {
		return conn.getCipherSuite();
	}

	public Certificate[] getLocalCertificates() {
		return conn.getLocalCertificates();
	}

	public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException
	{
		return conn.getServerCertificates();
	}
	
	public HostnameVerifier getHostnameVerifier() {
		return conn.getHostnameVerifier();
	}

	public SSLSocketFactory getSSLSocketFactory() {
		return conn.getSSLSocketFactory();
	}

	/**
	 * reAuthenticate copies only the method, request properties and redirect flag, so verifiers,
	 * socket factories, timeouts and other settings applied to an earlier delegate are not carried
	 * over by this class.
	 */
	public void setHostnameVerifier(HostnameVerifier verifier) {
		conn.setHostnameVerifier(verifier);
	}

	public void setSSLSocketFactory(SSLSocketFactory sf) {
		conn.setSSLSocketFactory(sf);
	}

	public Principal getLocalPrincipal() {
		return conn.getLocalPrincipal();
	}

	public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
		return conn.getPeerPrincipal();
	}
}
