/*
 * Element, attribute and type names of the XML login configuration read by the loaders in this
 * package. Each appConfiguration element, named by configName, holds appConfigurationEntry
 * elements. Their type, target, controlFlag and index attributes and their option children each
 * describe one login module.
 */
package com.ibm.rcp.internal.security.auth.xml.loader;

import com.ibm.rcp.internal.security.auth.AuthConstants;

/**
 * This class is for internal use only. It may be changed or removed without notice.
 * 
 */
public interface XmlProviderConstants extends AuthConstants {
	public static final String	ELEM_CONFIG						= "appConfiguration";
	public static final String	ATTR_CONFIG_CONFIGNAME			= "configName";
	public static final String	ELEM_ENTRY						= "appConfigurationEntry";
	public static final String	ATTR_ENTRY_TYPE					= "type";
	public static final String	ATTR_ENTRY_TARGET				= "target";
	public static final String	ATTR_ENTRY_CONTROLFLAG			= "controlFlag";
	public static final String	ATTR_ENTRY_INDEX				= "index";
	public static final String	ELEM_ENTRY_OPTION				= "option";
	public static final String	ATTR_OPTION_NAME				= "name";
	public static final String	ATTR_OPTION_VALUE				= "value";
	/**
	 * The only two type values loadEntry accepts; any other type is logged as unknown and yields
	 * no entry.
	 */
	public static final String	TYPE_CLASS						= "class";
	public static final String	TYPE_EXTENSION					= "extension";

}
