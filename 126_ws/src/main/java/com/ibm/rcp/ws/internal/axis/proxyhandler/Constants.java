/*
 * Shared string values for the proxy handler: the authtype property values an account may carry,
 * the token types ReadAccounts maps them to, XML namespaces, the message bundle name and the
 * plugin id.
 */
package com.ibm.rcp.ws.internal.axis.proxyhandler;

public class Constants
{

    // STRING CONSTANTS
    public static final String USERNAME_TOKEN = "UsernameToken";

    /**
     * Token-type values (with USERNAME_TOKEN, BASIC_AUTH, PORTAL_AUTH and NO_AUTH) that
     * ReadAccounts stores as its token type and the factory compares against.
     */
    public static final String LTPA_TOKEN = "BinarySecurityToken";

    public static final String BASIC_AUTH = "BasicAuth";

    public static final String PORTAL_AUTH = "PortalAuth";

    public static final String NO_AUTH = "NoAuthentication";

    /**
     * Authtype property values; ReadAccounts.setAuthType accepts exactly the seven from here to
     * PORTAL_AUTHTYPE, while NO_AUTHTYPE is not in that list.
     */
    public static final String HTTP_AUTHTYPE = "HTTP";

    public static final String BASIC_AUTHTYPE = "USERNAME_TOKEN";

    public static final String LTPA_AUTHTYPE = "J2EE-FORM";

    public static final String TAM_AUTHTYPE = "TAM-FORM";

    public static final String TAM_SSO_AUTHTYPE = "TAM-SPNEGO";

    public static final String SMINDER_AUTHTYPE = "SM-FORM";

    public static final String PORTAL_AUTHTYPE = "PORTAL-FORM";

    public static final String NO_AUTHTYPE = "";

    public static final String NS_SECURITY_WAS60_XSD = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    public static final String NS_LTPA = "http://www.ibm.com/websphere/appserver/tokentype/5.0.2";

    public static final String NS_WS_AXIS_LOCALE = "http://wed.webservices.axis.ibm.com";

    public static final String RESOURCE_BUNDLE = "com.ibm.rcp.ws.internal.axis.proxyhandler.resource.messages";

    /**
     * Also serves as the logger name in ReadAccounts and ProxyHandlerFactoryImpl.
     */
    public static final String PLUGIN_ID = "com.ibm.rcp.ws.axis.proxyhandler";
}
