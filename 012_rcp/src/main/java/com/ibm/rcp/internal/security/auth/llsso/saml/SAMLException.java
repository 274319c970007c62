package com.ibm.rcp.internal.security.auth.llsso.saml;

/**
 * Exception containing any kind of error while parsing SAML response.
 */
public class SAMLException extends java.lang.Exception
{
	/**
	 * Fixed so that serialized instances stay compatible between builds.
	 */
	private static final long serialVersionUID = -3393631331632969310L;

	public SAMLException( String message  )
    {
	    super( message );
    }
    
    /**
     * Keeps the original parse failure as the cause.
     */
    public SAMLException(Throwable e) {
    	super(e);
    }
}
