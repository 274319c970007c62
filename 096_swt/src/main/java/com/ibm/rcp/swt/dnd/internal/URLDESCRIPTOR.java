package com.ibm.rcp.swt.dnd.internal;

import java.net.URL;

/**
 * Describes an URL.
 */
public class URLDESCRIPTOR {
	/**
	 * The URL.
	 */
	public URL url;

	/**
	 * The label.
	 */
	public String label;
}
