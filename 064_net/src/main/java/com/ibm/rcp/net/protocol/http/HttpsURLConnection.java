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
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * A sub-class of javax.net.ssl.HttpsURLConnection which detect session timeout using SessionTimeoutDetector
 */
public class HttpsURLConnection extends javax.net.ssl.HttpsURLConnection {
	/**
	 * Logging constants
	 */
	private static final String CLASS_NAME = HttpsURLConnection.class.getName();
	/**
	 * BaseHandler is in this package, so the logger is named after this package, not after this
	 * class.
	 */
	private static Logger _logger = Logger.getLogger(BaseHandler.class.getPackage().getName());

	/**
	 * The connection that does the real work. reAuthenticate replaces it, so callers must not keep
	 * a reference to the old one.
	 */
	private javax.net.ssl.HttpsURLConnection conn = null;
	private Proxy proxy = null;
	/**
	 * Created at most once per connection and then reused. reAuthenticate may create it and read
	 * from it before getInputStream hands the same wrapper to the caller.
	 */
	private InputStreamWrapper inputStream = null;
	private AuthHelper authHelper = null;

	/**
	 * constructor with URL
	 * 
	 * @param url
	 *            URL
	 * @throws IOException
	 *             if an IOException occurs.
	 */
	public HttpsURLConnection(URL url) throws IOException {
		super(url);
		// A null proxy is passed when no Proxy is given.
		conn = (javax.net.ssl.HttpsURLConnection) URLConnectionFactory.getURLConnection(url, null);
	    authHelper = new AuthHelper(conn, url);

	}

	/**
	 * constructor with URL and Proxy
	 * 
	 * @param url
	 *            URL
	 * @param proxy
	 *            Proxy
	 * @throws IOException
	 *             if an IOException occurs.
	 */
	public HttpsURLConnection(URL url, Proxy proxy) throws IOException {
		super(url);
		// Kept so that a replacement connection can be opened through the same proxy.
		this.proxy = proxy;			
		conn = (javax.net.ssl.HttpsURLConnection) URLConnectionFactory.getURLConnection(url, proxy);
	    authHelper = new AuthHelper(conn, url);
	}

	/**
	 * Returns the key of the header field at the given position.
	 */
	public String getHeaderFieldKey(int n) {
		return conn.getHeaderFieldKey(n);
	}

	/**
	 * Returns the value of the header field at the given position.
	 */
	public String getHeaderField(int n) {
		return conn.getHeaderField(n);
	}

	/**
	 * Set whether the instance of HttpURLConnection class should follow redirects or not.
	 * 
	 * @param followRedirects
	 *            a boolean indicating whether or not to follow HTTP redirects
	 */
	public void setInstanceFollowRedirects(boolean followRedirects) {
		conn.setInstanceFollowRedirects(followRedirects);
	}

	/**
	 * Returns the value of instance level of followRedirects
	 * 
	 * @return the value of instance level of followRedirects
	 */
	public boolean getInstanceFollowRedirects() {
		return conn.getInstanceFollowRedirects();
	}

	/**
	 * Set the method for the URL request, one of: GET, POST, HEAD, OPTIONS, PUT, DELETE, and TRACE are legal.
	 * 
	 * @param method
	 *            the HTTP method
	 * @throws ProtocolException
	 */
	public void setRequestMethod(String method) throws ProtocolException {
		conn.setRequestMethod(method);
	}

	/**
	 * Get the request method, one of: GET, POST, HEAD, OPTIONS, PUT, DELETE, and TRACE are legal.
	 */
	public String getRequestMethod() {
		return conn.getRequestMethod();
	}

	/**
	 * Get the response code from an HTTP Request response.
	 * 
	 * @return getResponseCode
	 * @exception IOException
	 *                if an IOException occurs.
	 */
	public int getResponseCode() throws IOException {
		// Runs session-timeout detection first, so the code returned comes from the replacement
		// connection when a timeout was detected. Detection runs again on every call.
		reAuthenticate();
		return conn.getResponseCode();
	}

	/**
	 * Get the response message descriptor.
	 * 
	 * @return getResponseMessage
	 * @exception IOException
	 *                if an IOException occurs.
	 */
	public String getResponseMessage() throws IOException {
		// No detection here, so this reports on whichever connection is current.
		return conn.getResponseMessage();
	}

	/**
	 * Returns the value of the named header field parsed as a date.
	 */
	public long getHeaderFieldDate(String name, long Default) {
		return conn.getHeaderFieldDate(name, Default);
	}

	/**
	 * Method getPermission returns the permission object that must be used for checkPermissions() before making a
	 * connection.
	 * 
	 */
	public Permission getPermission() throws IOException {
		return conn.getPermission();
	}

	/**
	 * Returns the error stream of the underlying connection.
	 */
	public InputStream getErrorStream() {
		return conn.getErrorStream();
	}

	/**
	 * @return URL
	 */
	public URL getURL() {
		return conn.getURL();
	}

	/**
	 * @return ContentLength
	 */
	public int getContentLength() {
		return conn.getContentLength();
	}

	/**
	 * @return ContentType
	 */
	public String getContentType() {
		return conn.getContentType();
	}

	/**
	 * @return ContentEncoding
	 */
	public String getContentEncoding() {
		return conn.getContentEncoding();
	}

	/**
	 * @return Expiration
	 */
	public long getExpiration() {
		return conn.getExpiration();
	}

	/**
	 * @return Date
	 */
	public long getDate() {
		return conn.getDate();
	}

	/**
	 * @return LastModified
	 */
	public long getLastModified() {
		return conn.getLastModified();
	}

	/**
	 * @param name
	 *            name
	 * @return getHeaderField
	 */
	public String getHeaderField(String name) {
		return conn.getHeaderField(name);
	}

	/**
	 * @return a Map of the header fields
	 */
	public Map getHeaderFields() {
		return conn.getHeaderFields();
	}

	/**
	 * @param name
	 *            name
	 * @param Default
	 *            Default value
	 * @return getHeaderFieldInt
	 */
	public int getHeaderFieldInt(String name, int Default) {
		return conn.getHeaderFieldInt(name, Default);
	}

	/**
	 * Retrieves the contents of this URL connection.
	 * 
	 * @return getContent
	 * @exception IOException
	 */
	@SuppressWarnings("unchecked")
	public Object getContent() throws IOException {
		return conn.getContent();
	}

	/*
	 * Retrieves the contents of this URL connection.
	 */
	@SuppressWarnings("unchecked")
	public Object getContent(Class[] classes) throws IOException {
		return conn.getContent(classes);
	}

	/**
	 * @return input stream. return the input stream based on reAuthentication. if session timeout, the input stream is
	 *         obtained from re-login
	 * @throws IOException
	 */
	public InputStream getInputStream() throws IOException {
		_logger.entering(CLASS_NAME, "getInputStream");
		
		// Must run before the wrapper check: a detected timeout sets inputStream to null, so the
		// caller gets a stream from the replacement connection.
		reAuthenticate();
		// May already hold the wrapper that reAuthenticate created while detecting.
		if (this.inputStream == null) {
			this.inputStream = new InputStreamWrapper(conn.getInputStream());
		}
		_logger.exiting(CLASS_NAME, "getInputStream");
		return this.inputStream;

	}

	/**
	 * @return outputstream
	 * @throws IOException
	 */
	public OutputStream getOutputStream() throws IOException {
		return conn.getOutputStream();
	}

	public String toString() {
		return conn.toString();
	}

	/**
	 * @param b
	 *            b
	 */
	public void setDoInput(boolean b) {
		conn.setDoInput(b);
	}

	/**
	 * @return getDoInput
	 */
	public boolean getDoInput() {
		return conn.getDoInput();
	}

	/**
	 * @param b
	 *            b
	 */
	public void setDoOutput(boolean b) {
		conn.setDoOutput(b);
	}

	/**
	 * @return getDoOutput
	 */
	public boolean getDoOutput() {
		return conn.getDoOutput();
	}

	/**
	 * @param b
	 *            b
	 */
	public void setAllowUserInteraction(boolean b) {
		conn.setAllowUserInteraction(b);
	}

	/**
	 * @return getAllowUserInteraction
	 */
	public boolean getAllowUserInteraction() {
		return conn.getAllowUserInteraction();
	}

	/**
	 * @param b
	 *            b
	 */
	public void setUseCaches(boolean b) {
		conn.setUseCaches(b);
	}

	/**
	 * @return getUseCaches
	 */
	public boolean getUseCaches() {
		return conn.getUseCaches();
	}

	/**
	 * @param i
	 *            i
	 */
	public void setIfModifiedSince(long i) {
		conn.setIfModifiedSince(i);
	}

	/**
	 * @return getIfModifiedSince
	 */
	public long getIfModifiedSince() {
		return conn.getIfModifiedSince();
	}

	/**
	 * @return getDefaultUseCaches
	 */
	public boolean getDefaultUseCaches() {
		return conn.getDefaultUseCaches();
	}

	/**
	 * @param b
	 *            b
	 */
	public void setDefaultUseCaches(boolean b) {
		conn.setDefaultUseCaches(b);
	}

	/**
	 * @param k
	 *            k
	 * @param v
	 *            v
	 */
	public void setRequestProperty(String k, String v) {
		conn.setRequestProperty(k, v);
		super.setRequestProperty(k, v);
	}

	/**
	 * @param k
	 *            k
	 * @param v
	 *            v
	 */
	public void addRequestProperty(String k, String v) {
		conn.addRequestProperty(k, v);
		super.addRequestProperty(k, v);
	}

	/**
	 * @param k
	 *            k
	 * @return getRequestProperty
	 */
	public String getRequestProperty(String k) {
		return conn.getRequestProperty(k);
	}

	/**
	 * @return a Map of request properties
	 */
	public Map getRequestProperties() {
		return conn.getRequestProperties();
	}

	/**
	 * @return a CipherSuite
	 */
	public String getCipherSuite() {
		return conn.getCipherSuite();
	}

	/**
	 * @return localCertificates
	 */
	public Certificate[] getLocalCertificates() {
		return conn.getLocalCertificates();
	}

	/**
	 * @return ServerCertificates
	 * @throws SSLPeerUnverifiedException
	 */
	public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
		return conn.getServerCertificates();
	}

	/**
	 * @return the hostnameVerifier
	 */
	public HostnameVerifier getHostnameVerifier() {
		return conn.getHostnameVerifier();
	}

	/**
	 * @return the sSLSocketFactory
	 */
	public SSLSocketFactory getSSLSocketFactory() {
		return conn.getSSLSocketFactory();
	}

	/**
	 * @param v
	 *            v
	 */
	public void setHostnameVerifier(HostnameVerifier v) {
		conn.setHostnameVerifier(v);
	}

	/**
	 * @param sf
	 *            sf
	 */
	public void setSSLSocketFactory(SSLSocketFactory sf) {
		conn.setSSLSocketFactory(sf);
	}

	/**
	 * Close the connection
	 */
	public void disconnect() {
		conn.disconnect();
	}

	/**
	 * @return using proxy or not
	 */
	public boolean usingProxy() {
		return conn.usingProxy();
	}

	/**
	 * Open the connection
	 * 
	 * @exception IOException
	 */
	public void connect() throws IOException {
		// When no output is to be written, reAuthenticate asks for the response code, so connect
		// sends the request and reads the response, not just opens the socket.
		conn.connect();
		if (!conn.getDoOutput()) {
			reAuthenticate();
		}
	}
	/**
	 * @param timeout
	 */
	public void setReadTimeout(int timeout) {
		conn.setReadTimeout(timeout);
	}
	/**
	 * @return the readTimeout of the underlying connection
	 */
	public int getReadTimeout() {
		return conn.getReadTimeout();
	}
	/**
	 * @param timeoutMillis
	 */
	public void setConnectTimeout(int timeoutMillis) {
		conn.setConnectTimeout(timeoutMillis);
	}
	/**
	 * @return the connectTimeout of the underlying connection
	 */
	public int getConnectTimeout() {
		return conn.getConnectTimeout();
	}
	/**
	 * @return the local principal
	 */
	public Principal getLocalPrincipal() {
		return conn.getLocalPrincipal();
	}
	/**
	 * @return the peer prinicpal
	 * @throws SSLPeerUnverifiedException
	 */
	public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
		return conn.getPeerPrincipal();
	}
	/**
	 * @param chunkLength
	 */
	public void setChunkedStreamingMode(int chunkLength) {
		conn.setChunkedStreamingMode(chunkLength);
	}
	/**
	 * @param contentLength
	 */
	public void setFixedLengthStreamingMode(int contentLength) {
		conn.setFixedLengthStreamingMode(contentLength);
	}	

	/**
	 * perform re-authenticate by detecting session time out
	 * 
	 * @throws IOException
	 */
	private void reAuthenticate() throws IOException {
		_logger.entering(CLASS_NAME, "reAuthenticate");
		boolean reauth = false;
		// With no detector, reauth stays false and the current connection is left untouched.
		SessionTimeoutDetector stDetector = authHelper.getDetector();
		if (stDetector != null) {
			// This sends the request and waits for the response if that has not happened yet.
			int code = conn.getResponseCode();
			Map headerFields = conn.getHeaderFields();
			// The wrapper is created at most once per connection, so later calls hand the detector
			// whatever the earlier reads left in it.
			if (inputStream == null) {
				try {
					inputStream = new InputStreamWrapper(conn.getInputStream());
				} catch (IOException e) {
					/*
					 * The underlying connection may have no input stream, e.g. for an error response
					 */
					_logger.logp(Level.INFO, CLASS_NAME, "reAuthenticate", Messages.info_no_input_steam,e.getMessage());
					// Left null so getInputStream can try again. The detector then runs without a
					// stream from this connection.
					inputStream = null;
				}
			}
			byte[] content = authHelper.readAndPushBackStream(inputStream);
			try {
				// url is the inherited field set in the constructor.
				reauth = stDetector.detectSessionTimeout(url, conn.getRequestMethod(), code, headerFields, content);
			} catch (DetectorException e) {
				_logger.logp(Level.INFO, CLASS_NAME, "reAuthenticate", Messages.info_detector_error, e.getMessage());
				// Wrapped so that callers see only the IOException their public methods declare,
				// with the detector error kept as the cause.
				IOException ioe = new IOException();
				ioe.initCause(e);
				throw ioe;
			}

		}
		if (reauth) {
			// When auto relogin is disabled, a detected timeout fails the call instead of opening
			// a new connection.
			if(authHelper.disableAutoRelogin()){
				_logger.logp(Level.INFO, CLASS_NAME, "reAuthenticate", Messages.info_disable_detector,url);
				throw new IOException("session time out for " + url+"."); 		
			}
			// Closes and drops the wrapper of the old connection and disconnects it, so that the
			// next getInputStream wraps the new one.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					_logger.logp(Level.FINER, CLASS_NAME, "reAuthenticate", Messages.error_exception_caught, e);
				}
			}
			conn.disconnect();
			inputStream = null;
			javax.net.ssl.HttpsURLConnection old = conn;
			conn = (javax.net.ssl.HttpsURLConnection) URLConnectionFactory.getURLConnection(url, proxy, false);
			// The request method, settings and request properties of the old connection are
			// copied to the new one; a body already written to the old one is not sent again. The
			// new connection is not connected here; the caller's next call on it sends the
			// request.
			conn.setRequestMethod(old.getRequestMethod());
			conn.setDoInput(old.getDoInput());
			conn.setDoOutput(old.getDoOutput());
			conn.setAllowUserInteraction(old.getAllowUserInteraction());
			conn.setUseCaches(old.getUseCaches());
			conn.setIfModifiedSince(old.getIfModifiedSince());
			conn.setConnectTimeout(old.getConnectTimeout());
			conn.setReadTimeout(old.getReadTimeout());
			conn.setHostnameVerifier(old.getHostnameVerifier());
			conn.setSSLSocketFactory(old.getSSLSocketFactory());
			for (Map.Entry<String, List<String>> e : super.getRequestProperties().entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue().get(0));
				for (String value : e.getValue().subList(1, e.getValue().size()))
					conn.addRequestProperty(e.getKey(), value);
			}
			conn.setInstanceFollowRedirects(old.getInstanceFollowRedirects());			
			_logger.logp(Level.FINEST, CLASS_NAME, "reAuthenticate", Messages.info_required_reauth, url);
		}
		_logger.exiting(CLASS_NAME, "reAuthenticate");
	}

	
	
}
