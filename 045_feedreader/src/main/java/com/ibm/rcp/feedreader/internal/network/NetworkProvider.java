/*
 * Downloads an HTTP resource into a local file and reports the outcome in a
 * NetworkOperationResponse instead of throwing. Both public entry points delegate to the private
 * getNetworkFile, which connects, then takes one of four paths: it returns a redirect target,
 * skips an unmodified resource, streams a 200 body to disk while updating the progress monitor, or
 * records a non-200 failure. Every exception is caught and stored on the response with the result
 * set to false. The connection is always disconnected in the final block.
 */
package com.ibm.rcp.feedreader.internal.network;

import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkOperationResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkProxy;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.logging.Level;

import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * 
 * NetworkProvider is an internal class used by the provider
 * 
 */
public class NetworkProvider implements INetworkProvider {

	private static final String CLASS_NAME = NetworkProvider.class.getName();

	/**
	 * Static and created lazily by getLogger, so all instances share one logger.
	 */
	private static LoggingHelper _loggingHelper = null;

	private LoggingHelper getLogger() {

		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(NetworkProvider.class
					.getPackage().getName());
		}
		return _loggingHelper;
	}

	/**
	 * The network operation buffer size
	 */
	private int _byteArrayBufferSize = 20024;

	/**
	 * Http header definition for the location redirection
	 */
	private final String HTTP_HEADER_LOCATION = "location";

	@Override
	public INetworkOperationResponse getNetworkFile(URL url, File destFile,
			INetworkProxy proxy, String userAgent, IProgressMonitor monitor) {

		// -1 means no modification check; any value of 0 or below has the same effect.
		return getNetworkFile(url, destFile, proxy, -1, userAgent, monitor);
	}

	@Override
	public INetworkOperationResponse getNetworkFileModifiedAfter(URL url,
			File destFile, INetworkProxy proxy, long ifModifiedAfter,
			String userAgent, IProgressMonitor monitor) {

		return getNetworkFile(url, destFile, proxy, ifModifiedAfter, userAgent,
				monitor);
	}

	/**
	 * @param url
	 * @param destFile
	 * @param proxy
	 * @param ifModifiedAfter
	 * @param userAgent
	 * @param monitor
	 * @return an Internal NetworkOperationResponse
	 */
	private INetworkOperationResponse getNetworkFile(URL url, File destFile,
			INetworkProxy proxy, long ifModifiedAfter, String userAgent,
			IProgressMonitor monitor) {

		// Declared outside the try so the finally block can disconnect it.
		HttpURLConnection hconn = null;
		NetworkOperationResponse retObj = null;
		InputStream streamRead = null;
		FileOutputStream streamWrite = null;

		int responseCode = 0;
		int totalSizeOfDownload = 0;
		int sstep = 0;
		int totalDownloaded = 0;
		int totalDownloadedUnits = 0;
		// A new buffer is allocated on each call, so concurrent calls do not share it.
		byte[] readBuffer = new byte[_byteArrayBufferSize];
		long lastModified = 0;
		int totalReadBytes = 0;
		boolean isModifiedSinceCheck = false;
		String strRedirectLocation = null;
		URL redirectURL = null;

		try {
			getLogger().logTraceEnter(CLASS_NAME, "getNetworkFile");

			// The check is enabled only for positive dates, so -1 and 0 both skip it.
			if ((ifModifiedAfter != -1) && (ifModifiedAfter > 0)) {
				isModifiedSinceCheck = true;
			}

			// Created early so the catch blocks have a response object to mark as failed.
			retObj = new NetworkOperationResponse();

			// A null monitor is replaced so later progress calls need no null checks.
			if (monitor == null) {
				monitor = new NullProgressMonitor();
			}

			// This is a static JVM-wide setting and affects every HttpURLConnection, not only this
			// one.
			HttpURLConnection.setFollowRedirects(true);

			hconn = (HttpURLConnection) url.openConnection();

			if (hconn == null) {
				throw (new Exception(NLS.bind(
						NetworkProviderMessages.error_network_open_connection,
						url.toString())));
			} else {

				if (userAgent != null) {
					hconn.setRequestProperty("User-Agent", userAgent); // $NON-NLS-1$
				}

				// Caches are disabled so the server is asked each time.
				hconn.setUseCaches(false);
				hconn.connect();

				responseCode = hconn.getResponseCode();

				if ((responseCode == HttpURLConnection.HTTP_SEE_OTHER)
						|| (responseCode == 307 /*
												 * temporary redirect, no
												 * constant in HttpURLConnection
												 */)
						|| (responseCode == HttpURLConnection.HTTP_MOVED_PERM)
						|| (responseCode == HttpURLConnection.HTTP_MOVED_TEMP)) {

					String redirectLocation = hconn
							.getHeaderField(HTTP_HEADER_LOCATION);

					if (redirectLocation != null) {

						if (getLogger().isLoggable(Level.FINEST)) {
							Object[] logParams = { redirectLocation };
							getLogger().logFinest(CLASS_NAME,
									"getNetworkFile",
									"URL redirected to {0}", logParams);
						}

						// Spaces are escaped so that the URL can be parsed; for example, "/a
						// b.xml" becomes "/a%20b.xml".
						strRedirectLocation = redirectLocation.replaceAll(
								" ", "%20");

						if (redirectLocation.indexOf("://") == -1) {
							redirectURL = new URL(url, strRedirectLocation);
						} else {
							redirectURL = new URL(strRedirectLocation);
						}
	
						retObj.setReturnCode(responseCode);

						retObj.setRedirectURL(redirectURL);

						// A false result together with a non-null redirect URL marks this outcome;
						// other failures leave the redirect URL null.
						retObj.setOperationResult(false);

						return retObj;
					}
				}

				// Also reached when a redirect has no Location header; because that code is not
				// 200, it ends in the failure branch.
				retObj.setReturnCode(responseCode);
				// getLastModified returns 0 when the header is missing, and the lastModified > 0
				// test below then forces a download.
				lastModified = hconn.getLastModified();

				retObj.setLastModifed(lastModified);

				if (responseCode == HttpURLConnection.HTTP_OK) {

					retObj.setContentType(hconn.getContentType());
					totalSizeOfDownload = hconn.getContentLength();
					retObj.setContentLength(totalSizeOfDownload);

					// A content length of -1 means the length is unknown; the monitor is then
					// given UNKNOWN work.
					if (totalSizeOfDownload == -1) {
						sstep = 100;
					} else {
						// This gives one progress unit per 1% of the content; for example, 5000
						// bytes gives sstep 50.
						sstep = totalSizeOfDownload / 100;
					}

					// The download is skipped only when the server date is no later than the given
					// date: the result is true, isModified stays false and nothing is written.
					if ((isModifiedSinceCheck)
							&& ((lastModified > 0) && (lastModified <= ifModifiedAfter))) {

						if (getLogger().isLoggable(Level.FINEST)) {
							Object[] logParams = { url.toString(),
									new Date(ifModifiedAfter) };
							getLogger().logFinest(
									CLASS_NAME,
									"getNetworkFile",
									"Network resource {0} has not been modifed since {1}, skipping get",
									logParams);
						}
						retObj.setOperationResult(true);
						return retObj;
					} else {

						retObj.setIsModified(true);
					}
					monitor.beginTask(
							NetworkProviderMessages.progress_monitor_task_downloadingfile,
							totalSizeOfDownload == -1 ? IProgressMonitor.UNKNOWN : 100);

					try {

						// Opening the stream truncates any existing destFile before the first byte
						// is read.
						streamWrite = new FileOutputStream(destFile);
						streamRead = hconn.getInputStream();

						int bytesRead;

						// read the network stream into the file and update
						// progress monitor.
						while (((bytesRead = streamRead.read(readBuffer)) > 0)
								&& (bytesRead != -1)) {

							// On cancel the result is false and the bytes written so far remain in
							// destFile; the inner finally still closes both streams.
							if (monitor.isCanceled()) {
								retObj.setOperationResult(false);
								return retObj;
							}

							streamWrite.write(readBuffer, 0, bytesRead);
							// content shorter than 100 bytes gives no step size
							if (sstep > 0) {
								// Counts the sstep boundaries this chunk crosses. For example,
								// with sstep 50, totalReadBytes 40 and bytesRead 70, the result is
								// 110/50 - 40/50 = 2.
								totalDownloadedUnits = (totalReadBytes + bytesRead) / sstep
										- totalReadBytes / sstep;
								if (totalDownloadedUnits >= 1) {
									monitor.worked(totalDownloadedUnits);
								}
							}
							totalReadBytes = totalReadBytes + bytesRead;
							totalDownloaded = totalReadBytes;
							monitor.subTask(NLS
									.bind(NetworkProviderMessages.progress_monitor_feedback_bytes_downloaded,
											Integer.toString(totalDownloaded)));
						}
						// Success is set only after read returns 0 or -1.
						retObj.setOperationResult(true);

					} catch (Exception exception) {

						// Rethrown so that the outer catches store it on retObj after the inner
						// finally closes the streams.
						throw (exception);
					} finally {

						if (streamWrite != null) {

							streamWrite.close();
						}

						if (streamRead != null) {

							streamRead.close();
						}
					}
				} else {

					if (getLogger().isLoggable(Level.FINEST)) {

						Object[] logParams = { Integer.toString(responseCode),
								url.toString() };
						getLogger().logFinest(
								CLASS_NAME,
								"getNetworkFile",
								NetworkProviderMessages.error_network_http,
								logParams);
					}

					// This simply means the HTTP failed 404/ 500 etc.
					// we return a response code indicating failure
					retObj.setOperationResult(false);
				}
			}
		} catch (IOException ioe) {

			// IOException and LoginException are logged only at FINEST, while the broader catches
			// below always log.
			retObj.setOperationResult(false);
			retObj.setException(ioe);

			if (getLogger().isLoggable(Level.FINEST)) {
				getLogger().printStackTrace(CLASS_NAME, "getNetworkFile", ioe);
			}
		} catch (LoginException le) {

			retObj.setOperationResult(false);
			retObj.setException(le);

			if (getLogger().isLoggable(Level.FINEST)) {
				getLogger().printStackTrace(CLASS_NAME, "getNetworkFile", le);
			}
		} catch (Exception exception) {

			getLogger().printStackTrace(CLASS_NAME, "getNetworkFile", exception);
			retObj.setOperationResult(false);
			retObj.setException(exception);
		} catch (Throwable exception) {

			getLogger().printStackTrace(CLASS_NAME, "getNetworkFile", exception);
			retObj.setOperationResult(false);
			retObj.setException(exception);
		} finally {

			// clean UP

			if (hconn != null) {
				// Runs on every path, including the early returns for a redirect, an unmodified
				// resource and a cancel.
				hconn.disconnect();
			}


			getLogger().logTraceExit(CLASS_NAME, "getNetworkFile");
		}

		return retObj;
	}
}
