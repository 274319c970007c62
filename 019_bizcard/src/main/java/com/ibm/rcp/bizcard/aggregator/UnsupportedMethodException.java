package com.ibm.rcp.bizcard.aggregator;

/**
 * Sometimes a particular method in a class needs to be overridden but
 * for that subclass, it does not make sense for that method to exist.
 * This is used when we want the subclass to deny the method call
 * is possible.
 * 
 *
 */
public class UnsupportedMethodException extends RuntimeException {

	/**
	 * Fixed, so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 5518928023595763122L;
}
