/*
 * Collects the namespace URIs, element names, qualified element names and attribute names of the
 * property-broker WSDL extensions. PBExtensionRegistry keys its serializers and implementation
 * classes on the QNames here. ParamExtSerializer reads and writes param attributes through these
 * names.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import javax.xml.namespace.QName;

public class ExtConstants {

	// Constants (namespace, elements, attributes, ...)
	public static final String NS_URI_C2A = "http://www.ibm.com/wps/c2a";

	// Constants (namespace, elements, attributes, ...)
	public static final String NS_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

	public static final String ELEM_BINDING = "binding";

	public static final String ELEM_ACTION = "action";

	public static final String ELEM_PARAM = "param";

	public static final String ELEM_SCHEMA = "schema";

	public static final String ELEM_TYPES = "types";

	public static final String ELEM_ADDRESS = "address";

	public static final String ELEM_ELEMENT = "element";

	public static final String ELEM_CONSTANT_PARAM = "constant-param";

	public static final String ELEM_CONSTANT_PARAMS = "constant-params";

	/**
	 * This QName uses the XML Schema namespace, not c2a, so the registry's Types entry matches
	 * standard xsd:schema elements.
	 */
	public static final QName Q_ELEM_WSDL_SCHEMA = new QName(NS_XML_SCHEMA,
			ELEM_SCHEMA);

	/**
	 * Unlike the schema QName above, this one is in the c2a namespace.
	 */
	public static final QName Q_ELEM_WSDL_TYPES = new QName(NS_URI_C2A,
			ELEM_TYPES);

	public static final QName Q_ELEM_C2A_BINDING = new QName(NS_URI_C2A,
			ELEM_BINDING);

	public static final QName Q_ELEM_C2A_ACTION = new QName(NS_URI_C2A,
			ELEM_ACTION);

	public static final QName Q_ELEM_C2A_PARAM = new QName(NS_URI_C2A,
			ELEM_PARAM);

	public static final QName Q_ELEM_C2A_ADDRESS = new QName(NS_URI_C2A,
			ELEM_ADDRESS);
	
	/**
	 * The constant-param QNames are not registered in PBExtensionRegistry; those children are
	 * handled inside ActionExtSerializer.
	 */
	public static final QName Q_ELEM_C2A_CONSTANT_PARAM = new QName(NS_URI_C2A,
			ELEM_CONSTANT_PARAM);
	
	public static final QName Q_ELEM_C2A_CONSTANT_PARAMS = new QName(NS_URI_C2A,
			ELEM_CONSTANT_PARAMS);
	
	public static final QName Q_ELEM_C2A_ELEMENT = new QName(NS_URI_C2A,
			ELEM_ELEMENT);

	// Elements attributes
	public static final String ATTR_NAME = "name";

	public static final String ATTR_BASE = "base";

	public static final String ATTR_VALUE = "value";
	
	public static final String ATTR_ADDRESS_LOCATION = "location";

	public static final String ATTR_BINDING_TYPE = "type";

	public static final String ATTR_BINDING_STYLE = "style";

	public static final String ATTR_BINDING_CLASS = "class";

	/**
	 * The action, address and binding serializers write and read their attributes by literal
	 * strings rather than these constants. Editing one of those values here alone does not change
	 * the XML they handle.
	 */
	public static final String ATTR_ACTION_NAME = "name";

	public static final String ATTR_ACTION_VERB = "verb";

	public static final String ATTR_ACTION_CAPTION = "caption";

	public static final String ATTR_ACTION_TYPE = "type";

	public static final String ATTR_ACTION_DESCRIPTION = "description";
	
	public static final String ATTR_ACTION_SELECTONMULTIPLEMATCH = "selectOnMultipleMatch";
	
	public static final String ATTR_ACTION_ACTIVEONSTARTUP = "activeOnStartup";

	public static final String ATTR_ACTION_ALLINPUTSREQUIRED = "allInputsRequired";
	
	/**
	 * ParamExtSerializer uses these param attribute names for both writing and reading, so a
	 * change here alters both directions together.
	 */
	public static final String ATTR_PARAM_PARTNAME = "partname";
	
	public static final String ATTR_PARAM_BOUNDTO = "boundTo";
	
	public static final String ATTR_PARAM_CLASS = "class";
	
	public static final String ATTR_PARAM_CAPTION = "caption";
	
	public static final String ATTR_PARAM_DESCRIPTION = "description";
	
	public static final String ATTR_PARAM_PRESENTIFNULLVALUE = "presentIfNullValue";

	public static final String ATTR_PARAM_NAME = "name";

	public static final String ATTR_TYPES_TARGET_NAMESPACE = "targetNamespace";

	public static final String DEFAULT_ACTION_TYPE = "default";
		
	public static final String ATTR_ACTION_NAME_PARAM = "actionNameParameter";
	
	/*
	 * The global default name of the parameter containing the action-name.
	 */
	public static final String PB_DEFAULT_ACTION_NAME_PARAM = "com.ibm.rcp.propertybroker.action";
	
}
