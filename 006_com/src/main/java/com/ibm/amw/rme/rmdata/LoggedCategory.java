package com.ibm.amw.rme.rmdata;

/*
 * This interface represents logged category data. It consists of three parts:
 * <ul>
 * <li> the name of the category whose value is being logged
 * <li> the time that the category value was logged
 * <li> the string value of the category
 * </ul>
 */

public interface LoggedCategory {

	/**
	 * @return the name of the category whose value is being logged
	 */
	public String getName();
	
	/**
	 * @return the time that the value of the category is logged.
	 */
	public long getLogTime();
	
	/**
	 * @return the string value of the category.
	 */
	public String getValue();
}
