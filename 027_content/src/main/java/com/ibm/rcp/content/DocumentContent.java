/*
 * Pairs a piece of text with its IContentType and a Properties map. Type and text are fixed after
 * construction; only the properties change, through setProperty on the shared map.
 */
package com.ibm.rcp.content;

import java.util.Properties;

public class DocumentContent implements IDocumentContent {

	public static final String FILTER_TYPE = "content.type"; //$NON-NLS-1$

	private Properties prop;
	private IContentType type;
	private String text; 
	
	/**
	 * The Properties object is kept by reference, not copied.
	 */
	public DocumentContent(IContentType myType, String myText, Properties myProp) {
		type = myType;
		text = myText;
		prop  = myProp;
	}
	
	public DocumentContent(IContentType myType, String myText) {
		this(myType, myText, new Properties());
	}
	
	public IContentType getContentType() {
		return type;
	}
	
	public String getText() {
		return text;
	}
	
	public Properties getProperties() {
		return prop;
	}
	
	public void setProperty(String key, String value) {
		prop.setProperty(key, value);
	}
	public String getProperty(String key) {
		return prop.getProperty(key);
	}
}
