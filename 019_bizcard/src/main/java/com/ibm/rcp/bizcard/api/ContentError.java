package com.ibm.rcp.bizcard.api;

/**
 * Error data from content ipc.
 * 
 *
 */
public class ContentError extends Exception
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the class fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = -6390089142141349256L;
}
