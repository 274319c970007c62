package com.ibm.directoryservices.ldap;

import java.io.PrintWriter;

/**<p>The <code>LdapWizardOtherException</code> class extends
 * <code>LdapWizardException</code> to provide information about
 * other exceptions.</p>
 *
 */
public class LdapWizardOtherException extends LdapWizardException {
	
	/**
	 * Serialization version identifier.
	 */
	private static final long serialVersionUID = 8635749763508271676L;
	
	/**
	 * Creates an instance of <code>LdapWizardOtherException</code>
	 * 
	 * @param reason [in]					The specific reason for this exception.
	 * @param logWriter [in]				The writer to use for logging information.
	 */
	public LdapWizardOtherException(String reason, PrintWriter logWriter) {
		
		// Unlike the sibling exceptions there is no fixed description. The caller's reason fills
		// the description slot and the reason slot is null.
		super(reason, null, logWriter);
	}
}
