package com.ibm.rcp.internal.security.auth.llsso.saml;

/**
 * SAML statement.
 * CU recognizes Authentication statement only. 
 * 
 */
public interface SAMLStatement {

}
