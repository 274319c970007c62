package com.ibm.rcp.portal.app.internal.loader.internal;

import com.ibm.wps.app.internal.util.NormalizeURL;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

/**
 * provide the specific implementation for local caXml files
 */
public class FileCaXml extends CaXml
{
	public FileCaXml(String key, URL url)
	{
		super(key, url);
	}

	/**
	 * retrieve the date/time of the modification of the named file
	 * @param urlcon the URL connection agent in question
	 * @return the file's last modified timestamp if it exists, otherwise the connection's value
	 */	
	protected long determineLastModifiedTime(URLConnection urlcon)
	{
		URL url = getUrl();
		if ( (null != url) )
		{
			// Uses the file's own timestamp, resolved from getUrl() rather than the connection. A
			// missing file falls back to the connection value, which may be zero.
			File cmf = new File(NormalizeURL.getFile(url) );
			if ( cmf.exists() )
			{
				return cmf.lastModified();
			}
		}
		return super.determineLastModifiedTime(urlcon);
	}
}
