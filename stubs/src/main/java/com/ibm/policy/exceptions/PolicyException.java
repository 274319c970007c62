// Stand-in for com.ibm.policy.exceptions.PolicyException of the portal server's policy API, which no registry serves (the members the
// program calls: none).
package com.ibm.policy.exceptions;

/**
 * A policy could not be read.
 */
public class PolicyException extends Exception {
	private static final long serialVersionUID = 1L;
}
