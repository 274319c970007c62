package com.ibm.amw.rme;

/**
 * This exception is raised when an attempt was made to install an RM type and the installation
 * failed because there was already an installation of that type. 
 * This exception has the name of the pre-installed RM type that is the target of the RMD that could not be installed.
 */
public class RMTypeAlreadyPresentException extends RMEException {
	private String rmType = null;
	/**
	 * The type name is both the exception message and the value getRMType returns, so the two
	 * always agree.
	 */
	public RMTypeAlreadyPresentException(String rmType) {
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
