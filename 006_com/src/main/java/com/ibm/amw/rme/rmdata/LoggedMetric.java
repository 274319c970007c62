package com.ibm.amw.rme.rmdata;

/*
 * This interface represents logged metric data. It consists of four parts:
 * <ul>
 * <li> the name of the metric whose value is being logged
 * <li> the time that the metric value was logged
 * <li> the type of the metric
 * <li> the numerical value of the metric
 * </ul>
 */

public interface LoggedMetric {

	/**
	 * @return the name of the metric whose value is being logged
	 */ 
	public String getName();

	/**
	 * @return the time that the value of the metric is logged.
	 */
	public long getLogTime();
	
	/**
	 * @return the string type of the metric.
	 */
	public String getType();

	/**
	 * @return the numerical value of the metric.
	 */
	public double getValue();
}
