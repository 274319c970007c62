package com.ibm.rcp.topologyhandler.internal.resources;

import com.ibm.rcp.portal.http.util.HttpResponseCodeURLConnection;
import com.ibm.rcp.topology.ResourceHandler;
import com.ibm.rcp.topologyhandler.internal.Constants;
import com.ibm.rcp.topologyhandler.internal.store.Cache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for resource handlers. getResource stores its arguments in the path, guid and data fields
 * and then calls doGetResource, so those fields always hold the arguments of the most recent call.
 */
public abstract class AbstractResourceHandlerImpl implements ResourceHandler {

	protected static final int TIMEOUT = 20000;

	private static final Logger logger = Logger.getLogger( "com.ibm.rcp.topologyhandler" );

	private static final String CLASS_NAME = AbstractResourceHandlerImpl.class.getName();

	protected static final String IMAGES = File.separator + "images";

	protected String path;

	protected String guid;

	protected Object data;

	/**
	 * Convenience method to download images or other needed resources from
	 * remote location <code>path</code> and write the resource to local
	 * location
	 * 
	 * @param path
	 * 
	 * @return File object for which the resource was saved in the local file
	 *         system
	 */
	protected File downloadFile(String path, String saveLocation) {
		logger.entering(CLASS_NAME, "downloadFile()");
		File file = null;
		BufferedInputStream inputStream = null;
		FileOutputStream fout = null;
		try {
			// Downloading a file
			URL url = new URL(path);
			URLConnection urlLink = url.openConnection();
			urlLink.connect();
			if (urlLink == null) {
				if (logger.isLoggable(Level.FINER)) {
					String msg = "A connection could not be made to the url " + url.toString();
					msg += " Since no connection could be made, the image " + url.getFile();
					msg += " could not be retrieved so a null file value is returned.";
					logger.finer(msg);
				}
				return null;
			}

			// Non-HTTP connections, such as file: URLs, expose no response code, so 200 is the
			// default and lets them proceed to the read.
			int responseCode=200;	// Assume all is ok
			try {
				responseCode=((HttpURLConnection)urlLink).getResponseCode();
			} catch(ClassCastException cce) {
				// Not a java.net.HttpURLConnection; the connection may come from
				// the portal HTTP support instead, which exposes its response code
				// through HttpResponseCodeURLConnection.
				try {
					responseCode=((HttpResponseCodeURLConnection)urlLink).getHttpResponseCode();
				} catch(ClassCastException cce2) {
					// Looks like its really not a Portal HttpURLConnection.  Ignore
				}
			}

			// Any status other than 200, including redirects, ends in the catch below, and the
			// method returns null.
			if (responseCode!=HttpURLConnection.HTTP_OK) {
				throw new Throwable("Http return code: " + responseCode);
			}

			// Read the file and write it to local location
			File directory = new File(saveLocation);
			// If this directory does not exist, create it
			if (!directory.exists()) {
				if (logger.isLoggable(Level.FINE)) {
					String msg = "The location " + saveLocation + " does not exist on the file system.";
					msg += " Creating storage location for resource at " + saveLocation;
					logger.fine(msg);
				}
				// mkdir creates only the last level of saveLocation, so the parent directory must
				// already exist.
				directory.mkdir();
			}

			// If there is a query to add some name value pair, strip it off
			String remotePath = url.getFile();
			String decodedPath = remotePath;
			// Example: "/app/get?img=icon.gif" becomes "/app/get?img" plus a separator plus
			// "icon.gif", so getName below yields "icon.gif". The value after the last '=' becomes
			// the local file name.
			if (url.getQuery() != null) {
				int index = decodedPath.lastIndexOf("=");
				if (index != -1) {
					String app = decodedPath.substring(0, index);
					String fname = decodedPath.substring(index + 1, decodedPath.length());
					decodedPath = app + File.separator + fname;
				}
			}

			// Get the file name from the remote path
			String rname = decodedPath;
			File remFile = new File(rname);
			String fileName = remFile.getName();
			// Names that would resolve to the directory itself or its parent are rejected, so the
			// write stays inside saveLocation.
			if (fileName.length() == 0 || ".".equals(fileName) || "..".equals(fileName)) {
				throw new IOException("Invalid file name in " + remotePath);
			}

			inputStream = new BufferedInputStream(urlLink.getInputStream());
			// Determine the name of the local file we will
			String local = directory.getAbsolutePath() + File.separator + fileName;
			file = new File(local);
			// If the file already exists, this deletion should occur
			file.delete();
			file.createNewFile();

			// Convert picture to file
			byte[] bytearray = new byte[1024];
			int count = 0;
			int start = 0;
			fout = new FileOutputStream(file.getAbsolutePath());
			while ((count = inputStream.read(bytearray, start, bytearray.length)) != -1) {
				fout.write(bytearray, start, count);
			}
		}
		catch (Throwable e) {
			if (logger.isLoggable(Level.FINE)) {
				String msg = "An error occurred attempting to retrieve the icon: " + e.getMessage();
				msg += Constants.NEW_LINE;
				msg += "No icon will be set for this launcher item.";
				logger.fine(msg);
			}
			return null;
		}
		finally {
			// Errors on flush or close are ignored. The method's result is already decided by this
			// point.
			try {
				if (fout != null) {
					fout.flush();
					fout.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			}
			catch (IOException ioexc) {
			}
			logger.exiting(CLASS_NAME, "downloadFile()");
		}
		return file;
	}

	/**
	 * A null or blank path returns null without touching the fields or calling the subclass.
	 */
	public File getResource(String path, String guid, Object data) {
		if( path == null || path.trim().length() == 0 ) {
			// Resource path was null, just return null
			return null;
		}

		this.path = path;
		this.guid = guid;
		this.data = data;
		return doGetResource();
	}

	/**
	 * Subclasses should perform all the actual retrieval of the resource in
	 * this method. Using the path, guid, and data instance variables,
	 * subclasses can retrieve resources defined in the theme.xml file
	 * 
	 * @return file representation of the resource requested, return null if
	 *         resource could not be found
	 */
	protected abstract File doGetResource();

	/**
	 * Convenience method for retrieving the base location where downloaded
	 * resources should be stored.
	 * 
	 * @return location where images will be stored
	 */
	protected String getLocation() {
		String baseDir = Cache.INSTANCE.getLocation();
		// Example: a cache location of "/x" gives "/x/images", using the platform separator.
		return baseDir + IMAGES;
	}
}
