package com.ibm.rcp.realtime.livenames;

import org.eclipse.swt.graphics.Image;

/**
 * This interface identifies an object that provides extended status
 * information based on the status of a LiveName. Such objects register with
 * the Live Names FW so that LiveName objects can delegate requests for such
 * extended status information to this object.
 */
public interface ExtendedStatusProvider {

	/**
	 * Return a SWT image for the given LiveName/status.
	 * 
	 * @param status
	 *            The LiveName's raw status.
	 * @return The status image.
	 */
	public Image getStatusImage(int status);


	/**
	 * Return short status text for the given LiveName/status.
	 * 
	 * @param status
	 *            The LiveName's raw status.
	 * @return The status text.
	 */
	public String getStatusText(int status);
}
