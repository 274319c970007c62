package com.ibm.workplace.noteswc;

import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.osgi.service.url.AbstractURLStreamHandlerService;

/**
 * The handler of notes: URLs, registered by the plug-in as a URL stream handler service:
 * connecting to a notes: URL asks the mail client to open its address.
 */
public class NotesURLHandler extends AbstractURLStreamHandlerService {

	private static final String NOTES = "notes:"; //$NON-NLS-1$

	public URLConnection openConnection(URL url) throws IOException {
		return new URLConnection(url) {
			public void connect() throws IOException {
				if (connected) {
					return;
				}
				ExecuteCommandRequest request = new ExecuteCommandRequest(0);
				request.addParameter("address", getURL().toExternalForm()); //$NON-NLS-1$
				if (NotesDispatcherService.getInstance().postMessage(request.toXmlString()) != 0) {
					throw new IOException(NotesWcLogger.getResourceString("err.notes.url.open") + getURL()); //$NON-NLS-1$
				}
				connected = true;
			}
		};
	}

	/**
	 * The form under which two notes: URLs of the same database element compare equal: lower
	 * case, without the server and the trailing slashes, and with the command (the first part of
	 * the query) only when keepCommand is set. Other URLs are only lower-cased.
	 */
	public static String getMappingUrl(String url, boolean keepCommand) {
		if (url == null) {
			return ""; //$NON-NLS-1$
		}
		String mapped = url.toLowerCase(Locale.ENGLISH);
		if (!mapped.startsWith(NOTES)) {
			return mapped;
		}
		String path = mapped.substring(NOTES.length()).replaceFirst("^/{1,2}", ""); //$NON-NLS-1$ //$NON-NLS-2$
		String query = null;
		int question = path.indexOf('?');
		if (question >= 0) {
			query = path.substring(question + 1);
			path = path.substring(0, question);
		}
		int server = path.indexOf('/');
		path = server < 0 ? "" : path.substring(server + 1); //$NON-NLS-1$
		path = path.replaceFirst("/+$", ""); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuffer result = new StringBuffer("notes:///").append(path); //$NON-NLS-1$
		if (keepCommand && query != null) {
			int amp = query.indexOf('&');
			result.append('?').append(amp < 0 ? query : query.substring(0, amp));
		}
		return result.toString();
	}
}
