// Stand-in for org.eclipse.update.core.IVerificationResult of the old Eclipse Update Manager
// (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

/**
 * The result of verifying the signature of one entry of a feature being installed.
 */
public interface IVerificationResult {

	public static final int TYPE_ENTRY_NOT_SIGNED = 1;
	public static final int TYPE_ENTRY_CORRUPTED = 2;
	public static final int TYPE_ENTRY_SIGNED_RECOGNIZED = 3;
	public static final int TYPE_ENTRY_SIGNED_UNRECOGNIZED = 5;
	public static final int UNKNOWN_ERROR = 6;
	public static final int VERIFICATION_CANCELLED = 7;
	public static final int TYPE_ENTRY_UNRECOGNIZED = 8;

	public ContentReference getContentReference();

	public IFeature getFeature();

	/**
	 * @return one of the TYPE_ENTRY_ (or error) constants
	 */
	public int getVerificationCode();

	public Exception getVerificationException();
}
