package com.ibm.directoryservices.ldap;

import java.io.PrintWriter;

/**
 * The LDAP server does not recognize the client identity supplied: invalid username or
 * password.
 */
public class LdapWizardInvalidCredentialsException extends LdapWizardException
{
	private static final long serialVersionUID = 3989015799771526993L;

	/**
	 * This is a fixed message; the user DN, when known, is carried as the objName.
	 */
	private static final String msg = "Invalid username or password";

	public LdapWizardInvalidCredentialsException(String objName, PrintWriter trace)
	{
		super(msg, objName, trace);
	}
	/**
	 * create() passes the USERDN entry here, so objName is null when no username was given.
	 */
	public LdapWizardInvalidCredentialsException(String objName, Throwable rootCause, PrintWriter trace)
	{
		super(msg, objName, rootCause, trace);
	}
}
