package com.ibm.rcp.portal.http.util;

/**
 * Implemented by the URL connections of the portal HTTP support that are not
 * java.net.HttpURLConnection, to expose the HTTP response of the request.
 */
public interface HttpResponseCodeURLConnection {

	/**
	 * @return the HTTP response code, e.g. 200
	 */
	public int getHttpResponseCode();

	/**
	 * @return the HTTP response message
	 */
	public String getHttpResponseMethod();
}
