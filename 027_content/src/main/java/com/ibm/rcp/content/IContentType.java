/*
 * Read-only view of a content type, implemented by ContentType and handed to enablement listeners.
 */
package com.ibm.rcp.content;

import java.util.Properties;

public interface IContentType {
	
	public String getId();
	
	public String getName();
	
	public Properties getProperties();
	
	public String getCategory();
	public String getJavaClass();
	
	public boolean isEnabled();
	
}
