/*
 * A checked exception with no state; only its type carries meaning.
 */
package com.ibm.rcp.roaming.service.operations.internal.exceptions;

public class UnknownIDFileException extends Exception {

	static final long serialVersionUID = 123456789L;
	
}
