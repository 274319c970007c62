package com.ibm.amw.rme.rmdata;

/*
 * This interface represents the health of a particular indication,
 * defined by a health value and a severity.
 */

public interface Health  {

	/**
	 * @return the health value
	 */
	public int getHealth();

	/**
	 * @return the health severity
	 */
	public String getSeverity();
}
