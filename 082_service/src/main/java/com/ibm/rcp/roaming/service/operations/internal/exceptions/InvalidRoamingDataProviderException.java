/*
 * A checked exception that keeps a bundle ID. getMessage appends the ID directly to its fixed
 * text, and a null ID prints as "null".
 */
package com.ibm.rcp.roaming.service.operations.internal.exceptions;

public class InvalidRoamingDataProviderException extends Exception {
	
	static final long serialVersionUID = 123456789L;
	
	private String bundleID = null;
	
	private static String message = "invalid Roaming Data provider for bundle";
	
	public InvalidRoamingDataProviderException(String bundleID) {
		super();
		this.bundleID = bundleID;
	}
	
	@Override
	public String getMessage() {
		StringBuilder strBldr = new StringBuilder();
		strBldr.append(message);
		strBldr.append(bundleID);
		return strBldr.toString();
	}
}
