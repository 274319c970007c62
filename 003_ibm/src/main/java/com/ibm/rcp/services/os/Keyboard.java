package com.ibm.rcp.services.os;

/**
 * A keyboard layout of the operating system. Keyboards sort by their display name.
 */
public interface Keyboard extends Comparable {

	/**
	 * @return the readable name of the layout
	 */
	public String getDisplayName();

	/**
	 * @return the name the operating system gives the layout
	 */
	public String getPlatformId();
}
