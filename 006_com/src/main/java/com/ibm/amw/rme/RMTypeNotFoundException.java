package com.ibm.amw.rme;

/**
 * This exception is raised when an action cannot be performed because the package is not installed.
 * The exception has as its message the name of the unknown RM type.
 */
public class RMTypeNotFoundException extends RMEException {
	private String rmType = null;
	/**
	 * The unknown type name is both the exception message and the getRMType value.
	 */
	public RMTypeNotFoundException(String rmType) {
		super(rmType);
		this.rmType = rmType;
	}
	/**
	 * RM type name
	 * @return String representing a Resource Manager type name
	 */ 
	public String getRMType(){
		return rmType;
	}
	private final static String COPYRIGHT = Copyright.str;
}
