/*
 * Defines the qualified names of the c2a WSDL extension elements, all in one namespace, which the
 * portlet extension registry pairs with their WSDL parent types.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import javax.xml.namespace.QName;

/**
 * Fields here hide same-named fields of ExtConstants, so code reading them through this class gets
 * these c2a values.
 */
public class PortletExtConstants extends ExtConstants {

    public static final String NS_URI_C2A = "http://www.ibm.com/wps/c2a";
    
    public static final QName Q_ELEM_C2A_BINDING = new QName(NS_URI_C2A, "binding");
    
    public static final QName Q_ELEM_C2A_ACTION = new QName(NS_URI_C2A, "action");
    
    public static final QName Q_ELEM_C2A_PARAM = new QName(NS_URI_C2A, "param");
    
    public static final QName Q_ELEM_C2A_ADDRESS = new QName(NS_URI_C2A, "address");
    
    public static final QName Q_ELEM_C2A_CONSTANT_PARAM = new QName(NS_URI_C2A, "constant-param");
    public static final QName Q_ELEM_C2A_CONSTANT_PARAMS = new QName(NS_URI_C2A, "constant-params");
}
