package com.ibm.rcp.managedsettings.provider;

/**
 * exception for a general unspecified error in a provider
 * 
 */
public class ProviderException extends Exception {

	/**
	 * Fixed id keeps the serialized form stable; changing it makes instances serialized earlier
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2879529557778417178L;

	/**
	 * constructor
	 */
	public ProviderException() {
		super();
	}

	/**
	 * constructor
	 * 
	 * @param cause the cause of the exception
	 */
	public ProviderException(Throwable cause) {
		super(cause);
	}

	/**
	 * constructor
	 * 
	 * @param message detailed message
	 */
	public ProviderException(String message) {
		super(message);
	}

	/**
	 * constructor
	 * 
	 * @param message detailed message
	 * @param cause the cause of the exception
	 */
	public ProviderException(String message, Throwable cause) {
		super(message, cause);
	}

}
