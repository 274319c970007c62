package com.ibm.rcp.search.engines.xml;

import java.io.InputStream;
import java.net.URL;

/**
 * interface for a more advanced driver.
 */
public interface IXMLAdvancedFetchDriver extends IXMLFetchDriver 
{
	/**
	 * get an InputStream for the advanced data.
	 * @param url 
	 * @return InputStream
	 */
	public InputStream getInputStream(URL url);

}
