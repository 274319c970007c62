package com.ibm.rcp.opensocial.container.openviews;

/**
 * Listener for actions on the gadget openView container.
 */
public interface OpenViewListener {

	/**
	 * Called when the container is about to close.
	 */
	void close();

	/**
	 * Called after the container has been closed.
	 */
	void postClose();

}
