package com.ibm.rcp.feedreader.internal.network;

import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkOperationResponse;
import com.ibm.rcp.feedreader.core.internal.types.ProviderOperationResponse;

import java.net.URL;

/**
 * 
 * NetworkOperationResponse is an internal class used by the provider
 * 
 */
public class NetworkOperationResponse extends ProviderOperationResponse
		implements INetworkOperationResponse {

	/** Last modified date of file downloaded **/
	private long _lastModified = 0;
	/** Size of the file downloaded **/
	private int _contentLength = 0;
	/** HTTP protocol return code **/
	private int _retCode = 0;
	/** Content type of the file downloaded **/
	private String _contentType = null;;
	/** OPTIONAL: Was there an exception **/
	private Throwable _exception = null;

	/** Was the file modified in comparison to the date passed in (if any) **/
	private boolean _isModifed = false;
	/** Redirection URL is there was one **/
	private URL _redirectURL = null;

	/**
	 * Protected so that only this package or subclasses create it; NetworkProvider builds a fresh
	 * one for each download call.
	 */
	protected NetworkOperationResponse() {
		super();

	}

	/**
	 * Set only for an HTTP 200 response. It is -1 when the server gives no length, and stays 0 on
	 * every other path.
	 */
	public int getContentLength() {
		return _contentLength;
	}

	public String getContentType() {
		return _contentType;
	}

	public int getReturnCode() {
		return _retCode;
	}

	public Throwable getException() {
		return _exception;
	}

	@Override
	public void setException(Throwable exception) {
		_exception = exception;
	}

	/**
	 * sets the content size of the operation
	 * 
	 * @param contentLength
	 */
	public void setContentLength(int contentLength) {
		_contentLength = contentLength;
	}

	/**
	 * sets the op return content type
	 * 
	 * @param contentType
	 */
	public void setContentType(String contentType) {
		_contentType = contentType;
	}

	/**
	 * sets the HTTP operation return code
	 * 
	 * @param returnCode
	 */
	public void setReturnCode(int returnCode) {
		_retCode = returnCode;
	}

	/**
	 * Sets the last modified date of the resource
	 * 
	 * @param lastModified
	 */
	public void setLastModifed(long lastModified) {
		_lastModified = lastModified;
	}

	public void setRedirectURL(URL redirectURL) {
		_redirectURL = redirectURL;
	}

	/**
	 * Zero when the server sent no Last-Modified header. It is recorded for every response except
	 * a followed-up redirect.
	 */
	public long getLastModifed() {
		return _lastModified;
	}

	/**
	 * True only when a 200 response passed the modified-since check and the body was copied to the
	 * destination file.
	 */
	public boolean getIsModified() {
		return _isModifed;
	}

	public void setIsModified(boolean modified) {
		_isModifed = modified;
	}

	public URL getRedirectURL() {
		return _redirectURL;
	}
}
