// Stand-in for org.eclipse.update.core.IVerificationListener of the old Eclipse Update Manager
// (same members as the platform's last release of it), which the platform no longer ships.
package org.eclipse.update.core;

/**
 * Decides what to do with content whose signature was verified during an install.
 */
public interface IVerificationListener {

	public static final int CHOICE_ABORT = 0;
	public static final int CHOICE_ERROR = 1;
	public static final int CHOICE_INSTALL_TRUST_ONCE = 2;
	public static final int CHOICE_INSTALL_TRUST_ALWAYS = 3;

	/**
	 * @return one of the CHOICE_ constants
	 */
	public int prompt(IVerificationResult result);
}
