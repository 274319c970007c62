package com.ibm.rcp.portal.app.remote.service;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.portal.app.create.Util;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Maintains info to communicate to Portal account.
 * 
 */
public class PortalRemoteService implements RemoteService {
	/**
	 * The remote operation names, sent as the action parameter of lock requests.
	 */
	private static final String OPERATION_LOCK = "lock"; //$NON-NLS-1$
	private static final String OPERATION_UNLOCK = "unlock"; //$NON-NLS-1$
	private static final String OPERATION_ISLOCKED = "islocked"; //$NON-NLS-1$
	private static final String OPERATION_DELETE = "delete"; //$NON-NLS-1$

	private Account account;
	private String site;

	private static final String CLASS_NAME = PortalRemoteService.class
			.getName();

	private static final Logger _logger = Logger.getLogger(CLASS_NAME);

	private String portalUrl;

	/**
	 * Creates a container for Portal account.
	 * 
	 * @param account
	 *            The Portal account.
	 * @param site
	 *            Which Portal site.
	 */
	PortalRemoteService(Account account, String site) {
		this.account = account;
		this.site = site;
		// The server URL is read once here, so later changes to the account's property are not
		// seen by this instance.
		this.portalUrl = account.getProperty("server");
	}

	@Override
	public boolean delete(String appId) {
		String methodName = "delete";//$NON-NLS-1$
		_logger.entering(CLASS_NAME, methodName);
		try {
			URL url = new URL(portalUrl);
			String protocol = url.getProtocol();
			String server = url.getHost();
			// getPort returns -1 when the server URL has no explicit port, and that -1 goes into
			// the request URL as is.
			String port = String.valueOf(url.getPort());

			if (appId == null)
				throw new IllegalArgumentException(Messages.err_appid_not_set);

			String thisAction = "delete";
			URLConnection conn = connect(protocol + "://" + server + ":" + port
					+ "/wps/mycontenthandler?uri=ca-producer:" + site
					+ "&action=" + thisAction + "&app=" + appId, "GET" //$NON-NLS-1$
					, "text/xml"); //$NON-NLS-1$

			Document doc = getConnectionResponseDocument(conn.getInputStream());
			PortalResponseParser parser = new PortalResponseParser(doc);
			// A message type of 2 is treated as a failure response. Any other type defers to the
			// parsed boolean.
			if (parser.getMessageType() == 2) {
				_logger.severe(parser.getMessage());
				return false;
			}

			return parser.getBoolean();
		} catch (Throwable t) {
			_logger.logp(Level.SEVERE, CLASS_NAME, OPERATION_LOCK, t
					.getLocalizedMessage(), t);
			return false;
		} finally {
			_logger.exiting(CLASS_NAME, methodName);
		}
	}

	/**
	 * Queries the Portal account for the locked state of the given
	 * application ID.
	 * 
	 * @return <code>true</code> if the app is locked, <code>false</code> if it
	 *         is not.
	 */
	@Override
	public boolean isLocked(String appId) {
		String methodName = "isLocked";//$NON-NLS-1$
		_logger.entering(CLASS_NAME, methodName);
		try {
			Document doc = handleLocking(OPERATION_ISLOCKED, appId);
			// A null document means the response body was empty.
			if (doc == null) {
				// Something went wrong on the Portal side
				return false;
			}

			PortalResponseParser parser = new PortalResponseParser(doc);
			if (parser.getMessageType() == 2) {
				_logger.severe(parser.getMessage());
				return false;
			}

			return parser.getBoolean();
		} catch (Throwable t) {
			_logger.logp(Level.SEVERE, CLASS_NAME, OPERATION_LOCK, t
					.getLocalizedMessage(), t);
			return false;
		} finally {
			_logger.exiting(CLASS_NAME, methodName);
		}
	}

	/**
	 * Retrieves the parsed document representation of the server-side response.
	 * 
	 * @param is
	 *            The raw input stream response from the portal server
	 * @return The response document, or <code>null</code> if the response is
	 *         empty.
	 */
	private Document getConnectionResponseDocument(InputStream is)
			throws IOException, ParserConfigurationException, SAXException {
		// The whole body is buffered in memory. Bytes are decoded with the platform default
		// charset, and the text is trimmed before parsing.
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int length = 1024;
		int pos = 0;
		ByteArrayOutputStream sb = new ByteArrayOutputStream();

		try {
			int count;
			while ((count = bis.read(buffer, pos, length)) != -1)
				sb.write(buffer, 0, count);

			if (sb.size() > 0) {
				InputSource src = new InputSource(new StringReader(sb
						.toString().trim()));
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// do not resolve external entities from the server response
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				return builder.parse(src);
			}
		} finally {
			// The stream is closed even when parsing fails.
			bis.close();
		}
		return null;
	}

	/**
	 * Get a <code>URLConnection</code> to the URL with type
	 * <code>mimeContentType</code>.
	 * 
	 * @param url
	 *            a valid http or https address.
	 * @param thisAction
	 *            the HTTP request method
	 * @param mimeContentType
	 *            MIME String for this content
	 * @return an open URL connection to the URL. User is
	 *         responsible for closing the connection (<code>disconnect()</code>
	 *         ).
	 * @throws IOException
	 *             If unable to connect to the server
	 */
	private URLConnection connect(String url, String thisAction,
			String mimeContentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		/*
		 * In order to send a POST, a couple of parameters have to be set for
		 * this instance of URLConnection: 1. An OutputStream - this stream will
		 * be used to write the POST data to the site 2. A MIME type
		 */

		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setAllowUserInteraction(true);
		// The method must be set before connect(), since HttpURLConnection rejects a method change
		// once connected.
		conn.setRequestMethod(thisAction);
		conn.setRequestProperty("Content-Type", mimeContentType); //$NON-NLS-1$

		// HTTP error statuses surface as an IOException from getInputStream, which the callers
		// catch.
		conn.connect();
		return conn;
	}

	/**
	 * Builds the same content-handler URL as delete, with the given action. Returns null for an
	 * empty response.
	 */
	private Document handleLocking(String action, String appId)
			throws MalformedURLException, IOException,
			ParserConfigurationException, SAXException {
		URL url = new URL(portalUrl);
		String protocol = url.getProtocol();
		String server = url.getHost();
		String port = String.valueOf(url.getPort());
		Document doc = null;

		if (appId == null)
			throw new IllegalArgumentException(
					"Application locking/unlocking requires an application ID to be set"); //$NON-NLS-1$

		URLConnection conn = connect(protocol + "://" + server + ":" + port
				+ "/wps/mycontenthandler?uri=ca-producer:" + site + "&action="
				+ action + "&app=" + appId, "GET" //$NON-NLS-1$
				, "text/xml"); //$NON-NLS-1$

		doc = getConnectionResponseDocument(conn.getInputStream());
		return doc;
	}

	@Override
	public boolean lock(String appId) {
		String methodName = "lock";//$NON-NLS-1$
		_logger.entering(CLASS_NAME, methodName);
		try {
			Document doc = null;

			doc = handleLocking(OPERATION_LOCK, appId);
			if (doc == null) {
				return false;
			}

			PortalResponseParser parser = new PortalResponseParser(doc);
			// Unlike isLocked, any response without message type 2 counts as success; the parsed
			// boolean is not consulted.
			if (parser.getMessageType() == 2) {
				return false;
			}
			return true;
		} catch (Throwable t) {
			_logger.logp(Level.SEVERE, CLASS_NAME, OPERATION_LOCK, t
					.getLocalizedMessage(), t);
			return false;
		} finally {
			_logger.exiting(CLASS_NAME, methodName);
		}
	}

	@Override
	public String create(String displayName, String appIdentity, URL source,
			IProgressMonitor monitor) {
		String methodName = "publish";

		_logger.entering(CLASS_NAME, methodName); //$NON-NLS-1$
		HttpURLConnection urlConnection = null;
		DataOutputStream logger = null;
		FileInputStream fins = null;
		int e;
		// 1 megabyte limitation
		int limit = 1024 * 1024;
		// Unlike the other operations, this posts to the stored server URL with only the app
		// parameter appended.
		String fullPortalUrl = portalUrl + "&app=" + appIdentity;
		try {
			// open the local file for reading
			File file = new File(source.getPath());
			fins = new FileInputStream(file);
			
			// Progress is counted in bytes, with the file length as the total.
			monitor.beginTask(NLS.bind(Messages.msg_publishing_app, displayName), (int)file.length());

			// create a connection to the specified location with a
			// content type of text/plain
			urlConnection = (HttpURLConnection) connect(fullPortalUrl, "POST",
					"text/plain"); //$NON-NLS-1$

			// create an output stream for writing to the connection
			logger = new DataOutputStream(urlConnection.getOutputStream());

			// read in 1 megabyte of data
			e = Math.min(fins.available(), limit);
			// Chunks are capped at 1024 * 1024 = 1,048,576 bytes, so a 3 MB file goes out in about
			// three writes.
			byte[] buffer = new byte[e];

			int progress = fins.read(buffer, 0, e);
			monitor.worked(progress);
			while (progress > 0) {
				// write the local data to the server
				logger.write(buffer, 0, progress);
				// read in another 1 megabyte of data
				e = Math.min(fins.available(), limit);
				progress = fins.read(buffer, 0, e);
				monitor.worked(progress);
			}

		} catch (Throwable e1) {
			// Errors are logged and shown to the user. The method still goes on to read whatever
			// response exists.
			_logger.logp(Level.SEVERE, CLASS_NAME, methodName, e1.getMessage(),
					e1); //$NON-NLS-1$
			Util
					.displayErrorMessage(Messages.err_portal_publish_title, NLS
							.bind(Messages.err_publish_portal, fullPortalUrl)
							+ "\n\n" + e1.getLocalizedMessage()); //$NON-NLS-1$
		} finally {
			try {
				if (fins != null) {
					fins.close();
				}
				if (logger != null) {
					// Flushed before closing so every buffered byte reaches the server before the
					// response is read.
					logger.flush();
					logger.close();
				}
			} catch (IOException e2) {
				_logger.logp(Level.WARNING, CLASS_NAME, methodName, e2
						.getLocalizedMessage(), e2);
			}
		}

		String ret = new String();
		InputStreamReader inStream = null;
		try {
			// read the server response
			if (urlConnection != null) {
				inStream = new InputStreamReader(urlConnection.getInputStream(),
						"UTF-8"); //$NON-NLS-1$
				char[] buf = new char[1024];
				int offset = 0;
				int length = 1024;

				int count;
				while ((count = inStream.read(buf, offset, length)) != -1) {
					String in = new String(buf, 0, count);
					ret += in;
				}
				_logger.logp(Level.FINE, CLASS_NAME, methodName,
						"Server response is: {0}", ret);
			}
			
		} catch (IOException e1) {
			_logger.logp(Level.SEVERE, CLASS_NAME, methodName, e1
					.getLocalizedMessage(), e1);
		} finally {
			try {
				if (inStream != null)
					inStream.close();
			} catch (IOException e1) {
				//ignore
			}
		}
		monitor.done();
		_logger.exiting(CLASS_NAME, methodName);
		// Returns the trimmed server response, or an empty string when nothing could be read;
		// null when no connection was made, which callers take as an application not created.
		return urlConnection == null ? null : ret.trim();
	}

	@Override
	public void sync(String appId) {
	}

	@Override
	public boolean unlock(String appId) {
		String methodName = "unlock";//$NON-NLS-1$
		_logger.entering(CLASS_NAME, methodName);
		try {
			Document doc = null;

			doc = handleLocking(OPERATION_UNLOCK, appId);
			if (doc == null) {
				return false;
			}

			PortalResponseParser parser = new PortalResponseParser(doc);
			// Success is any response whose message type is not 2.
			return parser.getMessageType() != 2;
		} catch (Throwable t) {
			_logger.logp(Level.SEVERE, CLASS_NAME, methodName, t
					.getLocalizedMessage());
			return false;
		} finally {
			_logger.exiting(CLASS_NAME, methodName);
		}
	}

	/**
	 * Static helper method to retrieve a <code>Portal</code> account given a
	 * Portal resource URL
	 * 
	 * @param resourceUrl
	 *            The URL of the content item on the Portal server. Format is:
	 *            <code><i>portalBaseURL</i>?uri=ca-producer:<i>site</i>&app=<i>appID</i>
	 * </code>
	 * @return The Portal account, or <code>null </code> if none could be found.
	 */
	public static Account getPortalAccount(URL resourceUrl) {
		String protocol = resourceUrl.getProtocol();
		String server = resourceUrl.getHost();
		String port = String.valueOf(resourceUrl.getPort());
		// The query must contain "&". For "uri=ca-producer:s&app=a" this keeps
		// "uri=ca-producer:s", dropping the app parameter so the URL matches the account's server
		// URL.
		String query = resourceUrl.getQuery().substring(0,
				resourceUrl.getQuery().indexOf("&"));

		String portalUrl = protocol + "://" + server + ":" + port
				+ "/wps/mycontenthandler?" + query;
		List accounts = AccountsManagerFactory.getAccountsManager().getAccountsByServer(portalUrl);
		// When several accounts share the server URL, the first one listed is returned.
		if (accounts.size() > 0)
			return (Account) accounts.get(0);

		return null;
	}
}
