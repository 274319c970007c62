package com.ibm.directoryservices.ldap;

import java.io.PrintWriter;

/**<p>The <code>LdapWizardOperationalException</code> class extends
 * <code>LdapWizardException</code> to provide information about
 * an operational exception.</p>
 *
 */
public class LdapWizardOperationalException extends LdapWizardException { 

	/**
	 * Serialization version identifier
	 */
	private static final long serialVersionUID = 5621604391896924273L;
	/**
	 * Store the exception description string
	 */
	private static final String msg = "Operational exception";

	/**
	 * Creates an instance of <code>LdapWizardOperationalException</code>
	 * 
	 * @param reason [in]					Reason for the exception.
	 * @param logWriter [in]				The writer to use for any logging.
	 */
	public LdapWizardOperationalException(String reason, PrintWriter logWriter) {
		
		// The fixed description goes first and the caller's reason second, so every instance
		// carries the same summary whatever reason is given.
		super(msg, reason, logWriter);
	}

	/**
	 * Creates an instance of <code>LdapWizardOperationalException</code>
	 * 
	 * @param reason [in]					Reason for the exception.
	 * @param cause [in]					The throwable that caused this exception.
	 * @param logWriter [in]				The writer to use for any logging.
	 */
	public LdapWizardOperationalException(String reason, Throwable cause, PrintWriter logWriter) {
		
		// Same fixed description as the two-argument form, with the causing throwable also passed
		// up so the original failure stays attached.
		super(msg, reason, cause, logWriter);
	}
}
