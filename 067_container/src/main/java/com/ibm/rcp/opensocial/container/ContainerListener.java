package com.ibm.rcp.opensocial.container;

/**
 * Listener interface to hook gadget site loading and preference changes.
 */
public interface ContainerListener {
	/**
	 * Notified after a preference has been changed.
	 * 
	 * @param status
	 *            the status of the operation
	 */
	void completed(int status);

	/**
	 * Notified before the container starts loading the page.
	 */
	public void loaded();

	/**
	 * Notified when there is an error in the container
	 * 
	 * @param status
	 */
	public void error(int status);

}
