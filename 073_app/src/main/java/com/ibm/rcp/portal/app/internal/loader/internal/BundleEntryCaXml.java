package com.ibm.rcp.portal.app.internal.loader.internal;

import com.ibm.rcp.portal.app.internal.exceptions.NotFoundException;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

/**
 * This is a CaXml instance which is held in a file in the install dir of an OSGI bundle.
 */
public class BundleEntryCaXml extends CaXml {
	// Private static data
	
	private static final Logger	logger		= Logger.getLogger("com.ibm.rcp.portal.app");
	private static final String	CLASSNAME	= BundleEntryCaXml.class.getName();
	
	/**
	 * Constructor
	 * 
	 * @param sourceId 
	 *            the correlation identifier for the access request to be made
	 * @param url
	 *            the source URL to connect to
	 */
	public BundleEntryCaXml( String sourceId, URL url )
	{
		// All other state and behaviour come from CaXml; this subclass only changes how the
		// connection is opened.
		super(sourceId, url);
	}

	/**
	 * Opening a connection does not yet read the entry. Any IOException here is reported as a
	 * NotFoundException with code 404, whatever its cause.
	 */
	protected URLConnection openConnection(URL url) throws NotFoundException
	{
		URLConnection connection	= null;
		try
		{
			connection	= url.openConnection();
		}
		catch ( IOException e )
		{
			NotFoundException nfe	= new NotFoundException(404);
			logger.throwing(CLASSNAME, "openConnection", nfe);
			throw nfe;
		}
		return connection;
	}	
}
