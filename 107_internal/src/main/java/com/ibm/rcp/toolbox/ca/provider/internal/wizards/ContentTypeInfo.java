package com.ibm.rcp.toolbox.ca.provider.internal.wizards;

/**
 * Holds a content type id and one of its property names.
 */
class ContentTypeInfo{
	/**
	 * Property name: the text after the first '/' in a content tree child's data.
	 */
	public String contentTypeParameter;
	public String contentTypeId;	
}
