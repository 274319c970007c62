package com.ibm.rcp.toolbox.admin;

import java.net.URI;
import java.util.Vector;

/**
 * Describes a tool: its title, modification stamp, location, trust state and
 * supported platforms.
 *
 */
public class ToolDescriptor {
	/**
	 * Plain data holder with public fields that are never validated. The platform list is stored
	 * and returned as given, without copying.
	 */
	public String title;
	public String modified;
	public URI uri;
	public boolean isSignedAndTrusted;
	private Vector<String> platform;
	/**
	 * @param platform - list of strings that tells what platform it supports
	 */
	public void setPlatform(Vector<String> platform) {
		this.platform = platform;
	}
	/**
	 * @return platform - list of strings that tells what platform it supports
	 */
	public Vector<String> getPlatform() {
		return this.platform;
	}
}
