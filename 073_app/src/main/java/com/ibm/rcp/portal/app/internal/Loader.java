package com.ibm.rcp.portal.app.internal;

import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Implementations return null from retrieveXMLConditionally when the data cannot be read, so
 * callers must check for null and close any stream they get. In LoaderImpl, the two loadCA flags
 * arrive as refresh and verify.
 */
public interface Loader {
			
	/**
	 * Retrieve an input stream for XML data associated with a CA file.
	 * <P>
	 * If the URL protocol starts with "HTTP" use a caching mechanism
	 * otherwise just open the stream.
	 * 
	 * @param url The URL for the data
	 * @param refresh if true and the file is cached ensure the file is re-downloaded
	 * @param monitor progress monitor
	 * @return stream of data, null on error
	 * @throws CompositeApplicationException if there was data problem which invalidated the XML content
	 */
	public InputStream retrieveXMLConditionally(URL url,
                                                boolean refresh,
			                                    IProgressMonitor monitor) throws CompositeApplicationException;

	/**
	 * Load a CA from the given URL.
	 * 
	 * @param url The URL for the data
	 * @param doImport first loader flag
	 * @param doSave second loader flag
	 * @param monitor progress monitor
	 * @return guid of CA loaded
	 * @throws CompositeApplicationException
	 * @throws IOException 
	 */
	public GUID loadCA(URL url, boolean doImport, boolean doSave, IProgressMonitor monitor) 
			throws CompositeApplicationException, IOException;		
	
}
