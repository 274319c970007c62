/*
 * Checked exception that carries only the message of the exception it wraps.
 */
package com.ibm.rcp.portal.app.internal.remote.util.xml;

public class AAFXmlReaderException extends Exception {
	
	public AAFXmlReaderException(Exception e)	{
		super(e.getMessage());
	}
	
	private static final long serialVersionUID = 4486691939055503951L;

}
