// Stands in for com.ibm.portal.ModelException of the portal model API, which no registry serves:
// raised when a model cannot be read. Callers both iterate a ListModel in a for-each loop and
// catch this exception around it, so it is unchecked here.
package com.ibm.portal;

public class ModelException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ModelException(String message, Throwable cause) {
		super(message, cause);
	}
}
