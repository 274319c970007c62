package com.ibm.rcp.ca.utils.policy;

/**
 * The answer of a policy evaluation: a result code (0 allowed, 1 denied) and its details.
 */
public class PolicyResult {

	public static final int ALLOWED = 0;

	public static final int DENIED = 1;

	private final int result;

	private final String details;

	public PolicyResult(int result, String details) {
		this.result = result;
		this.details = details;
	}

	public int getResult() {
		return result;
	}

	public String getDetails() {
		return details;
	}
}
