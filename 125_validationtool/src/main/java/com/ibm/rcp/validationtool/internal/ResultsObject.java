package com.ibm.rcp.validationtool.internal;

/**
 * Holds result information from validated manifest, install site or temp site.
 * 
 */
public class ResultsObject {
	
	// Status types
	public static final int PASSED = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	
	// Results object members
	private int result = -1;
	private String parent = null;
	private String message = null;
	
	/**
	 * Creates a results object based on the validation results.
	 * 
	 * @param status the result either PASSED, WARNING or ERROR
	 * @param parent the string representation of the object being validated
	 * @param message the error or warning message to present to the user
	 */
	public ResultsObject(int status, String parent, String message) {
		this.setResult(status);
		this.setParent(parent);
		this.setMessage(message);
	}
	
	/**
	 * Set the result either PASSED, WARNING or ERROR
	 */
	public void setResult(int status) {
		// Any int is accepted. For WARNING or an unknown value, isPassed and isError both return
		// false.
		result = status;
	}
	
	/**
	 * Return the result either PASSED, WARNING or ERROR
	 */
	public int getResult() {
		return result;
	}
	
	/**
	 * Set the parent as a string
	 */
	public void setParent(String parent) {
		this.parent = parent;
	}
	
	/**
	 * Return the parent as a string
	 */
	public String getParent() {
		return parent;
	}
	
	/**
	 * Set the message as a string
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Return the message as a string
	 */
	public String getMessage() {
		return message;
	}
	
	/***
	 * Return true if the resultObject is PASSED
	 */
	public boolean isPassed() {
		if (result == PASSED) {
			return true;
		}
		return false;
	}
	
	/***
	 * Return true if the resultObject is ERROR
	 */
	public boolean isError() {
		// WARNING is not an error, so a caller checking only isError treats warnings as
		// acceptable.
		if (result == ERROR) {
			return true;
		}
		return false;
	}
}
