package com.ibm.rcp.ui;

import java.io.File;

import org.eclipse.ui.IActionFilter;

/**
 * IAttachment represents an email attachment. 
 *
 * This type is not intended to be implemented by the client. It represents the attachments of an email, 
 * whether they reside locally or on the server.   It exposes a method to get a temporary file of the attachment.  It also
 * exposes a name field which can be set by the client to supply a file name.<br><br>
 *
 * The IAttachment interface extends the IActionFilter interface, which means that this class can have
 * actions put on it.  Furthermore, those actions can be filtered.
 */
public interface IAttachment extends IActionFilter{

	/**
	 * Attribute name that testAttribute compares against to filter actions by the attachment's
	 * file extension. Action filters declared elsewhere have to quote this exact string, so
	 * changing the value silently stops those filters from matching, while renaming the constant
	 * is harmless. Callers must not assume getName is non-null when deriving an extension.
	 */
	public final static String ATTRIBUTE_EXTENSION="attachment.extension";//$NON-NLS-1$

	/**
	 * Returns the temp file. 
	 * If the attachment resides locally, then the temp file will be
	 * a copy that can be modified by the client.  
	 * If the local attachment is a directory, then the temp file 
	 * will also be a directory.
	 * It is up to the client to delete this file when done if
	 * necessary.
	 * @return File - the copy of the attachment
	 */
	public File getTempFile();
	
	/**
	 * Saves the attachment locally. This method saves the
	 * attachment to the same dir as the other attachments
	 * if name is null.
	 * @param name if not null, use this filename
	 * @return File - the attachment
	 */
	public File saveFile(String name);	
	
	/**
	 * Returns name of attachment
	 * @return string - the name of the attachment.  This can be null
	 */
	public String getName();
		
	/**
	 * Tests the given attribute of the attachment, for example
	 * its extension.
	 * @param element -  this is set by the interface
	 * @param attribute - the attribute to query
	 * @param attributeValue - this is set by the interface
	 * @return boolean is true if the attribute is testable.
	 * otherwise false
    	 */
	public abstract boolean testAttribute(Object element, 
				String attribute, String attributeValue);

}
