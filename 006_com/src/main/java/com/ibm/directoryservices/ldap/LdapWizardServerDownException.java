package com.ibm.directoryservices.ldap;

import java.io.PrintWriter;

/**<p>The <code>LdapWizardServerDownException</code> class extends
 * <code>LdapWizardException</code> to provide information about
 * an server down exception.</p>
 *
 */
public class LdapWizardServerDownException extends LdapWizardException {

	/**
	 * Serialization version identifier
	 */
	private static final long serialVersionUID = -5954957853662734122L;
	/**
	 * Store the exception description string
	 */
	private static final String msg = "Server down exception";

	/**
	 * Creates an instance of <code>LdapWizardServerDownException</code>
	 * 
	 * @param reason [in]					Reason for the exception.
	 * @param logWriter [in]				The writer to use for any logging.
	 */
	public LdapWizardServerDownException(String reason, PrintWriter logWriter) {
		
		super(msg, reason, logWriter);
	}

	/**
	 * Creates an instance of <code>LdapWizardServerDownException</code>
	 * 
	 * @param reason [in]					Reason for the exception.
	 * @param cause [in]					The throwable that caused this exception.
	 * @param logWriter [in]				The writer to use for any logging.
	 */
	public LdapWizardServerDownException(String reason, Throwable cause, PrintWriter logWriter) {
		
		super(msg, reason, cause, logWriter);
	}
}
