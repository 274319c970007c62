/*
 * Read-only view of text together with its content type and properties.
 */
package com.ibm.rcp.content;

import java.util.Properties;

public interface IDocumentContent {

	public String getText();
	
	public IContentType getContentType();
	
	public Properties getProperties();
	
}
