/*
 * Wraps a delegate java.net.HttpURLConnection made by URLConnectionFactory and forwards nearly
 * every call to it, logging entry and exit. The exceptions are getResponseCode, getInputStream and
 * connect (when the method is one URLConnectionFactory.isURLMethod accepts and there is no
 * output), which first run reAuthenticate. reAuthenticate reads the response code, headers and
 * body and asks the SessionTimeoutDetector from AuthHelper whether the session timed out. If it
 * did, conn is swapped for a fresh connection that carries over the method, request properties and
 * redirect setting. For other methods the old stream and headers are kept, and the header getters
 * serve those saved headers until the new conn reports itself connected through connectedField.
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
import java.security.Permission;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * An Http specific implementation for java.net.URLConnection
 */
public class HttpURLConnection extends java.net.HttpURLConnection {

	private static final String CLASS_NAME = HttpURLConnection.class.getName();
	private static Logger _logger = Logger.getLogger(HttpURLConnection.class.getPackage().getName());
	/**
	 * Reflective handle on URLConnection's protected "connected" flag, read against conn by the
	 * header getters. If the lookup failed it stays null, and a getter that reaches it while
	 * checkConnect is true throws inside its catch and returns null.
	 */
	private static Field connectedField;

	static{
	    try {
	        connectedField = java.net.URLConnection.class.getDeclaredField("connected"); //$NON-NLS-1$
	        connectedField.setAccessible(true);
	    } catch (Throwable t) {
	        _logger.logp(Level.FINE, CLASS_NAME, "<static initializer>", "An exception occurred while attempting to locate the \"connected\" field in the URLConnection class",t); //$NON-NLS-3$
	    }
	}
	/**
	 * Target of all forwarding; reAuthenticate may replace it, so any reference taken before a
	 * response call can point at the old connection.
	 */
	private java.net.HttpURLConnection conn = null;
	private Proxy proxy = null;
	/**
	 * Wrapper around conn's input stream, created at most once per conn. reAuthenticate passes it
	 * to AuthHelper.readAndPushBackStream to get the body bytes for the detector, and
	 * getInputStream hands the same wrapper out.
	 */
	private InputStreamWrapper inputStream = null;
	private AuthHelper authHelper = null;
	/**
	 * True only after reAuthenticate replaced conn for a method isURLMethod rejects; reset to
	 * false at the start of every reAuthenticate call.
	 */
	private boolean checkConnect;
	/**
	 * Headers of the timed-out response as [name, value] pairs, read by index by getHeaderFieldKey
	 * and getHeaderField(int).
	 */
	private List<String[]> savedHeaders;

	public HttpURLConnection(URL url) throws IOException {
		this(url, null);
	}

	public HttpURLConnection(URL url, Proxy proxy) throws IOException {
		super(url);
		this.proxy = proxy;
		// this.url was set by super(url); the proxy is kept so reAuthenticate can build a
		// replacement through the same route.
		conn = (java.net.HttpURLConnection) URLConnectionFactory.getURLConnection(this.url, proxy);
		// authHelper is built around this first connection and is not rebuilt when reAuthenticate
		// replaces conn.
		authHelper = new AuthHelper(conn, url);
		checkConnect = false;
		savedHeaders = null;
	}

	@Override
	synchronized public void connect() throws IOException {
		_logger.entering(CLASS_NAME, "connect", url); //$NON-NLS-1$

		try {
			// For a special method with no output, reAuthenticate runs here and its result array
			// is discarded, though any replacement connection stays in conn.
			conn.connect();
			// If URL special method with no output to write, validate the value.
			if (URLConnectionFactory.isURLMethod(conn.getRequestMethod()) && !conn.getDoOutput())
				reAuthenticate();
		} catch (Exception ex) {
			if (_logger.isLoggable(Level.FINER))
				_logger.logp(Level.FINER, CLASS_NAME, "connect", Messages.error_exception_caught, ex); //$NON-NLS-1$

			// Every failure, including the IOException reAuthenticate throws when auto relogin is
			// disabled, is rethrown as a new IOException with the original as cause.
			IOException newEx = new IOException(ex.getMessage());
			newEx.initCause(ex);
			_logger.throwing(CLASS_NAME, "connect", newEx); //$NON-NLS-1$
			throw newEx;
		}
		_logger.exiting(CLASS_NAME, "connect"); //$NON-NLS-1$
	}

	@Override
	public void disconnect() {
		_logger.entering(CLASS_NAME, "disconnect"); //$NON-NLS-1$
		conn.disconnect();
		_logger.exiting(CLASS_NAME, "disconnect"); //$NON-NLS-1$
	}

	@Override
	public InputStream getErrorStream() {
		_logger.entering(CLASS_NAME, "getErrorStream"); //$NON-NLS-1$
		InputStream inputStream = conn.getErrorStream();
		_logger.exiting(CLASS_NAME, "getErrorStream"); //$NON-NLS-1$
		return inputStream;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		_logger.entering(CLASS_NAME, "getInputStream"); //$NON-NLS-1$
		InputStream stream = null;
		// Runs detection on every call, so each call resets checkConnect and savedHeaders. Slot
		// [0] holds the code, [1] the old response stream and [2] the read error; [1] and [2] are
		// set only on the non-special relogin path.
		Object[] result = reAuthenticate();

		// if there is exception, throw it.
		if (result[2] != null) {
		    IOException e = (IOException) result[2];
			_logger.throwing(CLASS_NAME,  "getInputStream", e); //$NON-NLS-1$
		    throw e;
		}
		// A stream in slot [1] is the wrapper of the timed-out response, returned instead of the
		// new conn's stream.
		if (result[1] != null) {
			stream = (InputStream) result[1];
		}
		else {

			// After a relogin inputStream is null, so this wraps the replacement's stream, which
			// makes it send its request.
			if (inputStream == null)
				this.inputStream = new InputStreamWrapper(conn.getInputStream());
			stream = inputStream;
		}
		_logger.exiting(CLASS_NAME, "getInputStream"); //$NON-NLS-1$
		return stream;
	}

	@Override
	public boolean getInstanceFollowRedirects() {
		_logger.entering(CLASS_NAME, "getInstanceFollowRedirects"); //$NON-NLS-1$
		boolean flag = conn.getInstanceFollowRedirects();
		_logger.exiting(CLASS_NAME, "getInstanceFollowRedirects", flag); //$NON-NLS-1$
		return flag;
	}

	@Override
	public void setInstanceFollowRedirects(boolean followRedirects) {
		_logger.entering(CLASS_NAME, "setInstanceFollowRedirects", followRedirects); //$NON-NLS-1$
		conn.setInstanceFollowRedirects(followRedirects);
		_logger.exiting(CLASS_NAME, "setInstanceFollowRedirects"); //$NON-NLS-1$
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		_logger.entering(CLASS_NAME, "getOutputStream"); //$NON-NLS-1$
		OutputStream stream = conn.getOutputStream();
		_logger.exiting(CLASS_NAME, "getOutputStream"); //$NON-NLS-1$
		return stream;
	}

	@Override
	public String getRequestProperty(String field) {
		_logger.entering(CLASS_NAME, "getRequestProperty"); //$NON-NLS-1$
		String value = conn.getRequestProperty(field);
		_logger.exiting(CLASS_NAME, "getRequestProperty"); //$NON-NLS-1$
		return value;
	}

	@Override
	public void setDoOutput(boolean newValue) {
		_logger.entering(CLASS_NAME, "setDoOutput", newValue); //$NON-NLS-1$
		conn.setDoOutput(newValue);
		_logger.exiting(CLASS_NAME, "setDoOutput"); //$NON-NLS-1$
	}

	@Override
	public void setDoInput(boolean newValue) {
		_logger.entering(CLASS_NAME, "setDoInput", newValue); //$NON-NLS-1$
		conn.setDoInput(newValue);
		_logger.exiting(CLASS_NAME, "setDoInput"); //$NON-NLS-1$
	}

	@Override
	public void setUseCaches(boolean newValue) {
		_logger.entering(CLASS_NAME, "setUseCaches", newValue); //$NON-NLS-1$
		conn.setUseCaches(newValue);
		_logger.exiting(CLASS_NAME, "setUseCaches"); //$NON-NLS-1$
	}

	@Override
	public void setRequestProperty(String field, String newValue) {
		_logger.entering(CLASS_NAME, "setRequestProperty", field); //$NON-NLS-1$
		conn.setRequestProperty(field, newValue);
		_logger.exiting(CLASS_NAME, "setRequestProperty"); //$NON-NLS-1$
	}

	@Override
	public void setRequestMethod(String method) throws ProtocolException {
		_logger.entering(CLASS_NAME, "setRequestMethod", method); //$NON-NLS-1$
		conn.setRequestMethod(method);
		_logger.exiting(CLASS_NAME, "setRequestMethod"); //$NON-NLS-1$
	}

	@Override
	public boolean usingProxy() {
		_logger.entering(CLASS_NAME, "usingProxy"); //$NON-NLS-1$
		boolean flag = conn.usingProxy();
		_logger.exiting(CLASS_NAME, "usingProxy", flag); //$NON-NLS-1$
		return flag;
	}

	@Override
	public int getResponseCode() throws IOException {
		_logger.entering(CLASS_NAME, "getResponseCode"); //$NON-NLS-1$
		// Both return paths of reAuthenticate fill slot [0]. For special methods after a relogin
		// the code is the replacement's; otherwise it is the original response's.
		Object[] result = reAuthenticate();
		_logger.exiting(CLASS_NAME, "getResponseCode", result[0]); //$NON-NLS-1$
		return (Integer) result[0];
	}

	@Override
	public String getResponseMessage() throws IOException {
		_logger.entering(CLASS_NAME, "getResponseMessage"); //$NON-NLS-1$
		String msg = conn.getResponseMessage();
		_logger.exiting(CLASS_NAME, "getResponseMessage", msg); //$NON-NLS-1$
		return msg;
	}

	@Override
	public int getContentLength() {
		_logger.entering(CLASS_NAME, "getContentLength"); //$NON-NLS-1$
		// Uses the overridden getHeaderFieldInt, so saved headers apply; an absent or non-numeric
		// value gives -1.
		int length = getHeaderFieldInt("content-length", -1); //$NON-NLS-1$
		_logger.exiting(CLASS_NAME, "getContentLength", length); //$NON-NLS-1$
		return length;
	}

	@Override
	public String getRequestMethod() {
		_logger.entering(CLASS_NAME, "getRequestMethod"); //$NON-NLS-1$
		String method = conn.getRequestMethod();
		_logger.exiting(CLASS_NAME, "getRequestMethod", method); //$NON-NLS-1$
		return method;
	}

	@Override
	public String getHeaderField(String name) {
		_logger.entering(CLASS_NAME, "getHeaderField", name); //$NON-NLS-1$
		String header = null;
		try{
		    // Saved headers are used only while the replacement conn is unopened. A name with no
		    // saved match, or any exception, gives null.
		    if(checkConnect && !connectedField.getBoolean(conn)){
		        String[] h = URLConnectionFactory.findHeader(savedHeaders, name);
		        if(h != null) 
		            header = h[1];
		    }else{
		        header = conn.getHeaderField(name);
		    }
		}catch(Throwable t){
		    _logger.logp(Level.FINE, CLASS_NAME, "getHeaderField", "An exception occurred during method processing", t); //$NON-NLS-3$
		}
		_logger.exiting(CLASS_NAME, "getHeaderField"); //$NON-NLS-1$
		return header;
	}

	@Override
	public String getHeaderFieldKey(int n) {
		_logger.entering(CLASS_NAME, "getHeaderFieldKey", n); //$NON-NLS-1$
		String key = null;
		try{
		    // An index past the saved list gives null; a negative index makes get throw, which the
		    // catch turns into null.
		    if(checkConnect && !connectedField.getBoolean(conn)){
		        // Check if the index beyond the headers index.
		        if (savedHeaders != null && n < savedHeaders.size())
		            key = savedHeaders.get(n)[0];
		    }else{
		        key = conn.getHeaderFieldKey(n);
		    }
		}catch(Throwable t){
		    _logger.logp(Level.FINE, CLASS_NAME, "getHeaderFieldKey", "An exception occurred during method processing", t); //$NON-NLS-3$
		}
		_logger.exiting(CLASS_NAME, "getHeaderFieldKey"); //$NON-NLS-1$
		return key;
	}

	@Override
	public String getHeaderField(int n) {
		_logger.entering(CLASS_NAME, "getHeaderField", n); //$NON-NLS-1$
		String header = null;
        try{
            // Same rule as getHeaderFieldKey, but returns the value half of the saved pair.
            if(checkConnect && !connectedField.getBoolean(conn)){
                // Check if the index beyond the headers index.
                if (savedHeaders != null && n < savedHeaders.size())
                    header = savedHeaders.get(n)[1];
            }else{
                header = conn.getHeaderField(n);
            }
        } catch (Throwable t) {
            _logger.logp(Level.FINE, CLASS_NAME, "getHeaderField", "An exception occurred during method processing", t); //$NON-NLS-3$
        }
		_logger.exiting(CLASS_NAME, "getHeaderField"); //$NON-NLS-1$
		return header;
	}

	@Override
	public void addRequestProperty(String field, String newValue) {
		_logger.entering(CLASS_NAME, "addRequestProperty", field); //$NON-NLS-1$
		conn.addRequestProperty(field, newValue);
		_logger.exiting(CLASS_NAME, "addRequestProperty"); //$NON-NLS-1$

	}

	@Override
	public Map getRequestProperties() {
		_logger.entering(CLASS_NAME, "getRequestProperties"); //$NON-NLS-1$
		Map map = conn.getRequestProperties();
		_logger.exiting(CLASS_NAME, "getRequestProperties"); //$NON-NLS-1$
		return map;
	}

	@Override
	public Map getHeaderFields() {
		_logger.entering(CLASS_NAME, "getHeaderFields"); //$NON-NLS-1$
		Map map = null;
		try{
		    if(checkConnect && !connectedField.getBoolean(conn)){
		        // The saved pairs are turned into a map by URLConnectionFactory.convertToMap.
		        map = URLConnectionFactory.convertToMap(this.savedHeaders);
		    }else{
		        map = conn.getHeaderFields();
		    }
		}catch(Throwable t){
		    _logger.logp(Level.FINE, CLASS_NAME, "getHeaderFields", "An exception occurred during method processing", t); //$NON-NLS-3$
		}
		_logger.exiting(CLASS_NAME, "getHeaderFields"); //$NON-NLS-1$
		return map;
	}

	@Override
	public void setReadTimeout(int timeoutMillis) {
		_logger.entering(CLASS_NAME, "setReadTimeout", timeoutMillis); //$NON-NLS-1$
		conn.setReadTimeout(timeoutMillis);
		_logger.exiting(CLASS_NAME, "setReadTimeout"); //$NON-NLS-1$
	}

	@Override
	public int getReadTimeout() {
		_logger.entering(CLASS_NAME, "getReadTimeout"); //$NON-NLS-1$
		int timeoutMillis = conn.getReadTimeout();
		_logger.exiting(CLASS_NAME, "getReadTimeout", timeoutMillis); //$NON-NLS-1$
		return timeoutMillis;
	}

	@Override
	public void setConnectTimeout(int timeoutMillis) {
		_logger.entering(CLASS_NAME, "setConnectTimeout", timeoutMillis); //$NON-NLS-1$
		conn.setConnectTimeout(timeoutMillis);
		_logger.exiting(CLASS_NAME, "setConnectTimeout"); //$NON-NLS-1$
	}

	@Override
	public int getConnectTimeout() {
		_logger.entering(CLASS_NAME, "getConnectTimeout"); //$NON-NLS-1$
		int timeoutMillis = conn.getConnectTimeout();
		_logger.exiting(CLASS_NAME, "getConnectTimeout", timeoutMillis); //$NON-NLS-1$
		return timeoutMillis;
	}

	@Override
	public void setChunkedStreamingMode(int chunkLength) {
		_logger.entering(CLASS_NAME, "setChunkedStreamingMode", chunkLength); //$NON-NLS-1$
		conn.setChunkedStreamingMode(chunkLength);
		_logger.exiting(CLASS_NAME, "setChunkedStreamingMode"); //$NON-NLS-1$
	}

	@Override
	public void setFixedLengthStreamingMode(int contentLength) {
		_logger.entering(CLASS_NAME, "setFixedLengthStreamingMode", contentLength); //$NON-NLS-1$
		conn.setFixedLengthStreamingMode(contentLength);
		_logger.exiting(CLASS_NAME, "setFixedLengthStreamingMode"); //$NON-NLS-1$
	}

	/**
	 * Returns a three-slot array instead of throwing for stream errors, so callers decide what to
	 * raise. It throws only when conn itself fails or auto relogin is disabled after a detected
	 * timeout.
	 */
	private Object[] reAuthenticate() throws IOException {

		_logger.entering(CLASS_NAME, "reAuthenticate"); //$NON-NLS-1$
		// Cleared first, so header getters go straight to conn unless this call saves headers
		// again.
		checkConnect = false;
		savedHeaders = null;
		Object[] result = new Object[3];

		int code = conn.getResponseCode();
		SessionTimeoutDetector detector = authHelper.getDetector();

		// Without a detector only slot [0] is set, and callers read from conn as usual.
		if (detector == null) {
			_logger.logp(Level.FINER, CLASS_NAME, "reAuthenticate", "No detector found, no reauth attempt"); //$NON-NLS-1$ //$NON-NLS-2$
			result[0] = code;
			_logger.exiting(CLASS_NAME, "reAuthenticate", result[0]);//$NON-NLS-1$
			return result;
		}

		String method = conn.getRequestMethod();

		boolean relogin = false;
		IOException error = null;

		// Headers and body are captured from the current conn before any replacement.
		Map header = conn.getHeaderFields();

		// A failure opening the stream is kept in error rather than thrown, so detection still
		// runs. inputStream then stays null and is passed to readAndPushBackStream as is.
		if (inputStream == null)
		    try{
		        this.inputStream = new InputStreamWrapper(conn.getInputStream());
		    } catch (IOException ex){
		        if (_logger.isLoggable(Level.INFO))
		            _logger.logp(Level.INFO, CLASS_NAME, "reAuthenticate", Messages.info_no_input_steam, ex.getMessage()); //$NON-NLS-1$
		        inputStream = null;
		        error = ex;
		    }

		byte[] bytes = authHelper.readAndPushBackStream(inputStream); 

		try{
			// A DetectorException is logged and treated as no timeout.
			relogin = detector.detectSessionTimeout(url, method, code, header, bytes);
        } catch (DetectorException e) {
        	if (_logger.isLoggable(Level.INFO))
        		_logger.logp(Level.INFO, CLASS_NAME, "reAuthenticate", Messages.info_detector_error, e.getMessage()); //$NON-NLS-1$
        	relogin = false;
        }

		// Detector return true and it also means session timeout occurs.
		if (relogin) {
			// With auto relogin disabled, a detected timeout ends in an IOException carrying the
			// bound info_disable_detector message.
			if (authHelper.disableAutoRelogin()) {
				String msg = NLS.bind(Messages.info_disable_detector,url);
				_logger.logp(Level.INFO, CLASS_NAME, "reAuthenticate", msg); //$NON-NLS-1$
				IOException ex = new IOException(msg);
				_logger.throwing(CLASS_NAME, "reAuthenticate", ex); //$NON-NLS-1$
				throw ex;
			}
			else {
				_logger.logp(Level.FINEST, CLASS_NAME, "reAuthenticate", "Re-authentication required for {0}",url); //$NON-NLS-1$ //$NON-NLS-2$

				// Non-special methods keep the old stream, error and headers for the caller, and
				// the replacement is not sent until used. Special methods close the old stream,
				// disconnect, and send the replacement below.
				boolean isSpecial = URLConnectionFactory.isURLMethod(method);
				if (!isSpecial) {
                    result[1] = this.inputStream;
                    result[2] = error;
                    // Save the header.
                    checkConnect = true;
                    this.savedHeaders = URLConnectionFactory.saveHeaders(conn);
				}				

				if (isSpecial && this.inputStream != null) {
					try {
						this.inputStream.close();
					} catch (IOException ex) {
						_logger.logp(Level.FINEST, CLASS_NAME, "reAuthenticate", ex.getMessage()); //$NON-NLS-1$
					}
				}
				// Cleared on both paths so the next getInputStream wraps the replacement's stream;
				// for non-special methods the old wrapper lives on only in result[1].
				this.inputStream = null;

				Map requestProperties = null;
				try {
					// URLConnection.getRequestProperties throws IllegalStateException once
					// connected; then requestProperties stays null and nothing is copied.
					requestProperties = conn.getRequestProperties();
				} catch (IllegalStateException ex) {
					_logger.logp(Level.FINEST, CLASS_NAME, "reAuthenticate", ex.getMessage()); //$NON-NLS-1$
				}

				// Read before conn is overwritten, since the old setting is lost afterwards.
				boolean followRedirects = conn.getInstanceFollowRedirects();
				if (isSpecial)
					conn.disconnect();
				conn = (java.net.HttpURLConnection) URLConnectionFactory.getURLConnection(url, proxy, false);

				conn.setRequestMethod(method);

				// Restore the request properties if possible. 
				if (requestProperties != null) {
					for (Iterator i = requestProperties.entrySet().iterator(); i.hasNext();) {
						Map.Entry entry2 = (Map.Entry) i.next();
						String k = (String) entry2.getKey();
						// avoid the method names and copy others
						if (!k.contains(method)) {
							for (Iterator j = ((List<String>)entry2.getValue()).iterator(); j.hasNext(); ) { 
								conn.setRequestProperty(k, (String)j.next()); 
							}
						}
					}
				}

				// Support for customised redirect/follow redirect.
				Boolean disableRedirect = authHelper.disableRedirect();
				// A null answer keeps the caller's setting, TRUE turns following off, and FALSE
				// turns it on.
				if (disableRedirect == null) {
					conn.setInstanceFollowRedirects(followRedirects);
				}
				else {
					conn.setInstanceFollowRedirects(!disableRedirect);
				}

				// Only special methods send the replacement now, so their code is the new
				// response's; other methods return the timed-out response's code.
				if(isSpecial)
					code = conn.getResponseCode();
			}
		}

		result[0] = code;
		_logger.exiting(CLASS_NAME, "reAuthenticate", result[0]);//$NON-NLS-1$
		return result;
	}

	@Override
	public long getHeaderFieldDate(String name, long Default){
		try {
			String val = this.getHeaderField(name);
			if (val.indexOf("GMT") == -1) { //$NON-NLS-1$
				StringBuilder sb = new StringBuilder(val);
				sb.append(" GMT"); //$NON-NLS-1$
				val = sb.toString();
			}
			return java.util.Date.parse(val);
		} catch (Throwable e) {
			return Default;
		}
	}

	@Override
    public Permission getPermission() throws IOException {
        return  conn.getPermission();
    }

	@Override
    public URL getURL(){
		// Taken from conn, so after a relogin it is the replacement's URL.
		return this.conn.getURL();
	}

    @Override
    public String getContentType(){
		// Goes through the overridden getHeaderField, so saved headers apply here and in the date
		// getters below.
		return getHeaderField("content-type"); //$NON-NLS-1$
	}
	
	@Override
    public String getContentEncoding(){
		return getHeaderField("content-encoding"); //$NON-NLS-1$
	}

	@Override
    public long getExpiration(){
		// A missing or unparsable header gives 0.
		return getHeaderFieldDate("expires", 0); //$NON-NLS-1$
	}

	@Override
    public long getDate(){
		return getHeaderFieldDate("date", 0); //$NON-NLS-1$
	}
	
	@Override
    public long getLastModified(){
		return getHeaderFieldDate("last-modified",0); //$NON-NLS-1$
	}

	@Override
    public int getHeaderFieldInt(String name, int Default){
		try{
		    return Integer.parseInt(getHeaderField(name));
		}catch(Throwable e){
			return Default;
		}
	}

	@Override
    public Object getContent() throws IOException{
		// Reads straight from conn without running session detection.
		return conn.getContent();
	}

	@Override
    public Object getContent(Class[] types) throws IOException{
		return conn.getContent(types);
	}

    @Override
    public String toString() {
		return conn.toString();
	}
    @Override
    public void setAllowUserInteraction(boolean allowuserinteraction) {
		conn.setAllowUserInteraction( allowuserinteraction);
	}
    
	@Override
    public boolean getAllowUserInteraction() {
		return conn.getAllowUserInteraction();
	}
	@Override
    public boolean getUseCaches() {
		return conn.getUseCaches();
	}
	@Override
    public void setIfModifiedSince(long ifmodifiedsince) {
		conn.setIfModifiedSince( ifmodifiedsince);
	}
	@Override
    public long getIfModifiedSince() {
		return conn.getIfModifiedSince();
	}
	@Override
    public boolean getDefaultUseCaches() {
		return conn.getDefaultUseCaches();
	}
	@Override
    public boolean getDoOutput() {
		return conn.getDoOutput();
	}
	@Override
    public boolean getDoInput() {
		return conn.getDoInput();
	}
	@Override
    public void setDefaultUseCaches(boolean defaultusecaches) {
		conn.setDefaultUseCaches( defaultusecaches);
	}
}
