package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.toolbox.admin.ToolDescriptor;
import com.ibm.rcp.toolbox.internal.Toolbox;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This class encapsulates the interface to create inputstreams via HTTP utilizing a GetInputStreamJob
 *
 */
public class ToolboxHttpRequests {
	
	// The hashmap is used to keep track of the metadata for each URL
	public static HashMap toolDescriptors = new HashMap();

    /**
     * Gets an InputStream from an HTTP request on the specified by URL.
     * 
     * @param url		url to get metadata from
     * @param timeout	the time in milliseconds before the connection times out
     * @param headers	any header properties to be set
     * @return 			the input stream for the data
     */
	public static InputStream getHttpInputStream(URL url, int timeout, Map headers, boolean showErrorDialog) {
		// Runs in the background job and blocks until it finishes, without a progress monitor.
		return getHttpInputStream(url, timeout, false, null, headers, showErrorDialog);
	}

	/**
	 * With capture set, the connection's Title and Last-modified headers are recorded under the
	 * URL string, replacing any earlier entry.
	 */
	public static InputStream getHttpInputStream(URL url, int timeout, Map headers, boolean showErrorDialog, boolean capture) {
		GetInputStreamJob job = new GetInputStreamJob(url, timeout, headers);
		job.setShowErrors(showErrorDialog);
		job.schedule();
		InputStream stream = null;
		try {
			job.join();
			stream = job.getInputStream();
			if (capture) {
				HttpURLConnection conn = job.getHttpURLConnection();
				if (conn != null) {
					String title = conn.getHeaderField("Title");
					if (title==null) {
						title = url.toString();
					}
					String theTime = conn.getHeaderField("Last-modified");
					if (theTime==null) {
						// The stored modified value is either the header text or the current time
						// as a millisecond count, so the two forms differ.
						theTime = Long.toString(new Date().getTime());
					}
					ToolDescriptor tool = new ToolDescriptor();
					tool.modified = theTime;
					tool.title = title;
					toolDescriptors.put(url.toString(),tool);
				}
			}
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		return stream;
	}

	public static InputStream getHttpInputStream(URL url, int timeout, Map headers) {
		return getHttpInputStream(url, timeout, false, null, headers, true);
	}
	
    /**
     * Gets an InputStream from an HTTP request on the specified by URL.
     * 
     * @param url		url to get metadata from
     * @param timeout	the time in milliseconds before the connection times out
     * @param headers	any header properties to be set
     * @param monitor	the progress monitor to use to display progress and receive
	 * 					requests for cancelation
     * @return 			the input stream for the data
     */
	public static InputStream getHttpInputStreamWithProgress(URL url, int timeout, IProgressMonitor monitor, Map headers) {
		// Runs the job on the caller's thread with the given monitor, and error display is turned
		// off.
		return getHttpInputStream(url, timeout, true, monitor, headers, false);
	}

	/**
     * Gets an InputStream from an HTTP request on the specified by URL.
     * 
     * @param url		url to get metadata from
     * @param timeout	the time in milliseconds before the connection times out
     * @param withProgress true to run the job in the current thread with the given monitor
     * @param monitor	the progress monitor to use to display progress and receive
	 * 					requests for cancelation
     * @return 			the input stream for the data
     */
	private static InputStream getHttpInputStream(URL url, int timeout, boolean withProgress, IProgressMonitor monitor, Map headers, boolean showErrors) {
		GetInputStreamJob job = new GetInputStreamJob(url, timeout, headers);
		job.setShowErrors(showErrors);
		if (withProgress) {
			// The monitor must not be null on this path.
			monitor.subTask(Toolbox.getResourceString("get.inputstream.subtaskname"));
			job.run(monitor);
			return job.getInputStream();
		} else {
			job.schedule();
			try {
				job.join();
				return job.getInputStream();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Reached only when the join is interrupted.
			return null;
			
		}
	}

    /**
     * Gets an HttpURLConnection from an HTTP request on the specified by URL.
     * 
     * @param url		url to get metadata from
     * @return 			the connection for the HTTP request
     */
	public static HttpURLConnection getHttpURLConnection(URL url) {
		// Uses timeout 0 and no headers. The connection is returned after the job has finished, or
		// null when interrupted.
		GetInputStreamJob job = new GetInputStreamJob(url, 0, null);
		job.schedule();
		try {
			job.join();
			return job.getHttpURLConnection();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;

	}

}
