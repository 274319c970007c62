// Stand-in for the application server's extension helper SPI: a helper could not be set up.
package com.ibm.ws.extensionhelper.exception;

public class UnableToInitializeException extends Exception {
	private static final long serialVersionUID = 1L;
}
