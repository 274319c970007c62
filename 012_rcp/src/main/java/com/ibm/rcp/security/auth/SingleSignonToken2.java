package com.ibm.rcp.security.auth;

import javax.security.auth.Destroyable;
import javax.security.auth.Refreshable;

/**
 * This interface represents a single sign-on token.
 * <p>
 * {@link #getMajorVersion()} {@link #getMinorVersion()} and {@link #toExternalForm()} describe this
 * token in a serializable String form.
 */
public interface SingleSignonToken2 extends Refreshable, Destroyable {

	/**
	 * Implementations must return the major version of this token.
	 * 
	 * @return the major version of serialized token.
	 */
	public int getMajorVersion();

	/**
	 * Implementations must return the minor version of this token.
	 * 
	 * @return the minor version of this token.
	 */
	public int getMinorVersion();

	/**
	 * Implementations must return a String representation of this token.
	 * 
	 * @return a String representation of this token.
	 */
	public String toExternalForm();

	/**
	 * Implementations must return a boolean specifying whether this token needs to be stored securely.
	 * 
	 * @return true if this token needs to be stored securely.
	 */
	public boolean isSecure();

	/**
	 * Gives access to the internal token structure.
	 * <p>
	 * <b>This method might not be supported by other implementations.</b>
	 * 
	 * @param type
	 *            The class of the Type to be returned
	 */
	public <E> E getTokenObject(Class<E> type);

}
