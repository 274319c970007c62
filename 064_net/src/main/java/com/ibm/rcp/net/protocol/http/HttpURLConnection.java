package com.ibm.rcp.net.protocol.http;

import com.ibm.rcp.net.http.DetectorException;
import com.ibm.rcp.net.http.SessionTimeoutDetector;
import com.ibm.rcp.net.http.internal.AuthHelper;
import com.ibm.rcp.net.http.internal.InputStreamWrapper;
import com.ibm.rcp.net.http.internal.URLConnectionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps a connection obtained from URLConnectionFactory and forwards almost every call to it. Of
 * the inherited state, only url and the request properties (kept for reAuthenticate) are read here.
 */
public class HttpURLConnection extends java.net.HttpURLConnection {

	public static final String CLASS_NAME =
		HttpURLConnection.class.getName();

	private static Logger _logger =
		Logger.getLogger(BaseHandler.class.getPackage().getName());
	/**
	 * Replaced by reAuthenticate after a detected session timeout. The caller's request settings are
	 * copied onto the replacement.
	 */
	private java.net.HttpURLConnection conn = null;
	private Proxy proxy = null;
	/**
	 * Opened once and shared by getInputStream and reAuthenticate. Reset to null when the
	 * connection is replaced.
	 */
	private InputStreamWrapper inputStream = null;
	private AuthHelper authHelper = null;
	
	public HttpURLConnection(URL aURL) throws IOException {
		super(aURL);
		if(conn == null)
		{
			conn = (java.net.HttpURLConnection) URLConnectionFactory.getURLConnection(url, null);
			//create authHelper,
			//AuthenticationHandler will be called inside authHelper
			authHelper = new AuthHelper(conn, aURL);
		}	
	}
	
	public HttpURLConnection(URL aURL, Proxy proxy) throws IOException {
		super(aURL);
		this.proxy = proxy;
		if(conn == null)
		{
			conn = (java.net.HttpURLConnection) URLConnectionFactory.getURLConnection(url, proxy);
			//create authHelper,
			//AuthenticationHandler will be called inside authHelper
			authHelper = new AuthHelper(conn, aURL);
		}
	}
	
	public synchronized void connect() throws IOException {
		_logger.entering(CLASS_NAME, "connect");

		try {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.logp(
					Level.FINEST,
					CLASS_NAME,
					"connect",
					new StringBuilder("Calling connect with method url ")
						.append(url.toString())
						.toString());
			}
			conn.connect();
			String requestMethod = conn.getRequestMethod();
			// The method comes from the wrapped connection. Only GET without output runs detection
			// here, because reAuthenticate reads the response, which fixes the request before a
			// caller could write a body.
			if (requestMethod.equals("GET") && !conn.getDoOutput()) {
				//Execute only for "GET" HTTP methods
				//Notify the session timeout detectors to detect sessiontimeout and re-login.
				this.reAuthenticate();
			}
		} catch (Exception e) {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.logp(
					Level.FINER,
					CLASS_NAME,
					"connect",
					Messages.error_exception_caught,
					e);
			}
			// Every exception, runtime ones included, is wrapped in an IOException. The exit is
			// then not logged; throwing is logged instead.
			IOException io = new IOException(e.getMessage());
			io.initCause(e);
			_logger.throwing(CLASS_NAME,"connect",io);
			throw io;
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
		InputStream is = conn.getErrorStream();
		_logger.exiting(CLASS_NAME, "getErrorStream");

		return is;
	}

	public InputStream getInputStream() throws IOException {
		_logger.entering(CLASS_NAME, "getInputStream");
		// Notify the session timeout detectors to detect sessiontimeout and re-login.
		this.reAuthenticate();
		if(inputStream == null)
			inputStream = new InputStreamWrapper(conn.getInputStream());
		_logger.exiting(CLASS_NAME, "getInputStream");
		return inputStream;
	}

	public boolean getInstanceFollowRedirects() {
		_logger.entering(CLASS_NAME, "getInstanceFollowRedirects");
		boolean inst = conn.getInstanceFollowRedirects();
		_logger.exiting(
			CLASS_NAME,
			"getInstanceFollowRedirects",
			Boolean.valueOf(inst));
		return inst;
	}
	
	public void setInstanceFollowRedirects(boolean followRedirects) {
		_logger.entering(CLASS_NAME, "setInstanceFollowRedirects");
		conn.setInstanceFollowRedirects(followRedirects);
		_logger.exiting(CLASS_NAME, "setInstanceFollowRedirects");
	}
	
	public OutputStream getOutputStream() throws IOException {
		_logger.entering(CLASS_NAME, "getOutputStream");
		OutputStream os = conn.getOutputStream();
		_logger.exiting(CLASS_NAME, "getOutputStream");
		return os;
	}

	public String getRequestProperty(String arg0) {
		_logger.entering(CLASS_NAME, "getRequestProperty");
		String property = conn.getRequestProperty(arg0);
		_logger.exiting(CLASS_NAME, "getRequestProperty");
		return property;
	}

	public void setDoOutput(boolean DoOutput) {

		_logger.entering(CLASS_NAME, "setDoOutput", Boolean.valueOf(DoOutput));
		conn.setDoOutput(DoOutput);
		_logger.exiting(CLASS_NAME, "setDoOutput");
	}

	public void setDoInput(boolean DoInput) {

		_logger.entering(CLASS_NAME, "setDoInput", Boolean.valueOf(DoInput));
		conn.setDoInput(DoInput);
		_logger.exiting(CLASS_NAME, "setDoInput");
	}

	public void setUseCaches(boolean useCaches) {

	    _logger.entering(CLASS_NAME, "setUseCaches", Boolean.valueOf(useCaches));
		conn.setUseCaches(useCaches);
		_logger.exiting(CLASS_NAME, "setUseCaches");
	}

	public void setRequestProperty(String arg0, String arg1) {

		_logger.entering(CLASS_NAME, "setRequestProperty", arg0);
		conn.setRequestProperty(arg0, arg1);
		super.setRequestProperty(arg0, arg1);
		_logger.exiting(CLASS_NAME, "setRequestProperty");

	}

	public void setRequestMethod(String method) throws ProtocolException {
		_logger.entering(CLASS_NAME, "setRequestMethod", method);
		conn.setRequestMethod(method);
		_logger.exiting(CLASS_NAME, "setRequestMethod");

	}

	public boolean usingProxy() {
		_logger.entering(CLASS_NAME, "usingProxy");
		boolean proxy = conn.usingProxy();
		_logger.exiting(CLASS_NAME, "usingProxy", Boolean.valueOf(proxy));
		return proxy;
	}

	public int getResponseCode() throws IOException {
		_logger.entering(CLASS_NAME, "getResponseCode");
		// Notify the session timeout detectors to detect sessiontimeout and re-login.
		this.reAuthenticate();

		int responseCode = conn.getResponseCode();
		_logger.exiting(
			CLASS_NAME,
			"getResponseCode",
			Integer.valueOf(responseCode));
		return responseCode;
	}

	public String getResponseMessage() throws IOException {
		_logger.entering(CLASS_NAME, "getResponseMessage");
		String message = conn.getResponseMessage();
		_logger.exiting(CLASS_NAME, "getResponseMessage", message);
		return message;
	}

	public int getContentLength() {
		_logger.entering(CLASS_NAME, "getContentLength");
		int len = conn.getContentLength();
		_logger.exiting(CLASS_NAME, "getContentLength", Integer.valueOf(len));
		return len;
	}

	public String getRequestMethod() {
		_logger.entering(CLASS_NAME, "getRequestMethod");
		String method = conn.getRequestMethod();
		_logger.exiting(CLASS_NAME, "getRequestMethod", method);
		return method;
	}

	public String getHeaderField(String key) {
		_logger.entering(CLASS_NAME, "getHeaderField", key);
		String field = conn.getHeaderField(key);
		_logger.exiting(CLASS_NAME, "getHeaderField");
		return field;
	}

	public String getHeaderFieldKey(int pos) {
		_logger.entering(CLASS_NAME, "getHeaderFieldKey", Integer.valueOf(pos));
		String field = conn.getHeaderFieldKey(pos);
		_logger.exiting(CLASS_NAME, "getHeaderFieldKey");
		return field;
	}

	public String getHeaderField(int pos) {
		_logger.entering(CLASS_NAME, "getHeaderField", Integer.valueOf(pos));
		String field = conn.getHeaderField(pos);
		_logger.exiting(CLASS_NAME, "getHeaderField");
		return field;
	}

	public void addRequestProperty(String field, String newValue)
	{
		_logger.entering(CLASS_NAME, "addRequestProperty", field);
		conn.addRequestProperty(field,newValue);
		super.addRequestProperty(field,newValue);
		_logger.exiting(CLASS_NAME, "addRequestProperty");
		
	}
	
	public Map getRequestProperties()
	{
		_logger.entering(CLASS_NAME, "getRequestProperties");
		Map m = conn.getRequestProperties();
		_logger.exiting(CLASS_NAME, "getRequestProperties");
		return m;
	}
	
	public Map getHeaderFields()
	{
		_logger.entering(CLASS_NAME, "getHeaderFields");
		Map m = conn.getHeaderFields();
		_logger.exiting(CLASS_NAME, "getHeaderFields");
		return m;
	}
	
	public void setReadTimeout(int timeoutMillis)
	{
		_logger.entering(
			CLASS_NAME,"setReadTimeout", Integer.valueOf(timeoutMillis));
		conn.setReadTimeout(timeoutMillis);
		_logger.exiting(CLASS_NAME, "setReadTimeout");
	}

	/**
	 * @see java.net.URLConnection#getReadTimeout()
	 */
	public int getReadTimeout()
	{
		_logger.entering(CLASS_NAME, "getReadTimeout");
		int timeout = conn.getReadTimeout();
		_logger.exiting(CLASS_NAME, "getReadTimeout", Integer.valueOf(timeout));
		return timeout;
	}
	
	/**
	 * @see java.net.URLConnection#setConnectTimeout
	 */
	public void setConnectTimeout(int arg0)
	{
		_logger.entering(CLASS_NAME,"setConnectionTimeout",Integer.valueOf(arg0));
		conn.setConnectTimeout(arg0);
		_logger.exiting(CLASS_NAME, "setConnectionTimeout");
	}
	
	/**
	 * @see java.net.URLConnection#getConnectTimeout
	 */
	public int getConnectTimeout()
	{
		_logger.entering(CLASS_NAME, "getConnectionTimeout");
		int timeout = conn.getConnectTimeout();
		_logger.exiting(CLASS_NAME, "getConnectionTimeout", Integer.valueOf(timeout));
		return timeout;
	}
	
	/**
	 * @see java.net.HttpURLConnection#setChunkedStreamingMode
	 */
	public void setChunkedStreamingMode(int chunklen)
	{
		_logger.entering(CLASS_NAME,"setChunkedStreamingMode",Integer.valueOf(chunklen));
		conn.setChunkedStreamingMode(chunklen);
		_logger.exiting(CLASS_NAME, "setChunkedStreamingMode");
	}
	
	/**
	 * @see java.net.HttpURLConnection#setFixedLengthStreamingMode
	 */
	public void setFixedLengthStreamingMode(int contentLength)
	{
		_logger.entering(CLASS_NAME,"setFixedLengthStreamingMode",Integer.valueOf(contentLength));
		conn.setFixedLengthStreamingMode(contentLength);
		_logger.exiting(CLASS_NAME, "setFixedLengthStreamingMode");
	}
	
	/**
	 * Notify the session timeout detectors to detect sessiontimeout and re-login.
	 */
	private void reAuthenticate() throws IOException {
		_logger.entering(CLASS_NAME, "reAuthenticate");
		
		boolean sessionTimedOut = false;
		SessionTimeoutDetector detector = authHelper.getDetector();
		byte content[] = null;
		//Check if there is a detector
		if (detector != null) {
			//If user has defined detector then it executes this
			int responseCode = conn.getResponseCode();
			Map headerFields = conn.getHeaderFields();
			//Need to make sure input stream is not processed before
			if(inputStream == null)
			{
				// The stream is opened only if no earlier call opened it. If opening fails, it
				// stays null and null is handed to readAndPushBackStream.
				try
				{
					inputStream = new InputStreamWrapper(conn.getInputStream());
				}
				catch(IOException e)
				{	
					//if the inputstream isn't available, log this and record
					//as null
					_logger.logp(Level.INFO,
							CLASS_NAME,
							"reAuthenticate",
							Messages.info_no_input_steam,e.getMessage());
					inputStream = null;
				}
			}
			content = authHelper.readAndPushBackStream(inputStream);
			try
			{
				// The request method is read from the wrapped connection.
				sessionTimedOut =detector.detectSessionTimeout(url, conn.getRequestMethod(), responseCode, headerFields, content);
			}
			//If there is something wrong with applicaton code in the detector itself,
			//Catch the exception it throws and translate it.
			catch (DetectorException e1)
			{
				_logger.logp(Level.INFO,CLASS_NAME,"reAuthenticate",Messages.info_detector_error,e1.getMessage());
				// The detector's failure becomes an IOException with no message, and the
				// DetectorException is kept as its cause.
				IOException toThrow = new IOException();
				toThrow.initCause(e1);
				throw toThrow;
			}
		}
		
		//Only if session time out it does auto re-login
		if(sessionTimedOut)
		{
			// With auto re-login disabled, a timeout surfaces as an IOException naming the URL.
			if(authHelper.disableAutoRelogin())
			{
				_logger.logp(Level.INFO, CLASS_NAME,"reAuthenticate",Messages.info_disable_detector,url);
				throw new IOException(new StringBuilder("session time out for ")
				.append(url).append(".").toString());
			}
			
			//Close and drop the consumed input stream and the old connection
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					_logger.logp(Level.FINER, CLASS_NAME, "reAuthenticate",
						Messages.error_exception_caught, e);
				}
			}
			inputStream = null;
			conn.disconnect();
			java.net.HttpURLConnection old = conn;
			
			// this needs to be non cached
			conn = (java.net.HttpURLConnection)
				URLConnectionFactory.getURLConnection(url, proxy, false);
			
			// The request method, settings and request properties of the old connection are
			// reapplied; a body already written to it is not sent again. The new connection is not
			// connected here.
			conn.setRequestMethod(old.getRequestMethod());
			conn.setDoInput(old.getDoInput());
			conn.setDoOutput(old.getDoOutput());
			conn.setUseCaches(old.getUseCaches());
			conn.setConnectTimeout(old.getConnectTimeout());
			conn.setReadTimeout(old.getReadTimeout());
			for (Map.Entry<String, List<String>> e : super.getRequestProperties().entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue().get(0));
				for (String value : e.getValue().subList(1, e.getValue().size()))
					conn.addRequestProperty(e.getKey(), value);
			}
			conn.setInstanceFollowRedirects(old.getInstanceFollowRedirects());
			_logger.logp(
						Level.FINEST,
						CLASS_NAME,
						"reAuthenticate",
						Messages.info_required_reauth,
						url);	
		}
		
		_logger.exiting(CLASS_NAME, "reAuthenticate");
	}

}
