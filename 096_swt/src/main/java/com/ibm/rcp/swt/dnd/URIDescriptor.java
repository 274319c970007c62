package com.ibm.rcp.swt.dnd;

import java.net.URI;

/**
 * Plain holder moved by the transfers; a null uri makes them skip it entirely.
 */
public class URIDescriptor {
	/**
	 * URI to be dragged
	 */
	public URI uri;
	/**
	 * Label for the URI
	 */
	public String label;
	/**
	 * URI to image string
	 */
	public String image;
}
