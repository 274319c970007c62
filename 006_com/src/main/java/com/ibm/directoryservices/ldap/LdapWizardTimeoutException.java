package com.ibm.directoryservices.ldap;

import java.io.PrintWriter;

/**<p>The <code>LdapWizardTimeoutException</code> class extends
 * <code>LdapWizardException</code> to provide information about
 * a timeout.</p>
 *
 */
public class LdapWizardTimeoutException extends LdapWizardException { 

	/**
	 * Serialization version identifier
	 */
	private static final long serialVersionUID = -2160695953376209013L;
	/**
	 * Store the exception description string
	 */
	private static final String msg = "Timeout exception";

	/**
	 * Creates an instance of <code>LdapWizardTimeoutException</code>
	 * 
	 * @param reason [in]					Reason for the exception.
	 * @param logWriter [in]				The writer to use for any logging.
	 */
	public LdapWizardTimeoutException(String reason, PrintWriter logWriter) {
		
		super(msg, reason, logWriter);
	}

	/**
	 * Creates an instance of <code>LdapWizardTimeoutException</code>
	 * 
	 * @param reason [in]					Reason for the exception.
	 * @param cause [in]					The throwable that caused this exception.
	 * @param logWriter [in]				The writer to use for any logging.
	 */
	public LdapWizardTimeoutException(String reason, Throwable cause, PrintWriter logWriter) {
		
		super(msg, reason, cause, logWriter);
	}
}
