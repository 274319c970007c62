package com.ibm.rcp.portal.app.internal.remote.util.xml;

public class Text extends AAFXmlReader.XmlItem {

	/**
	 * Field name for the error message.
	 */
	public static final String ERROR = "error";

	/**
	 * Returns the error message from the Portlet.
	 * 
	 * @return The message.
	 */
	public String getError()
	{
		// Text of the error element, or null when the response had none.
		return get(ERROR);
	}
}
