package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.rmdata.LoggedCategory;
import com.ibm.amw.rme.rmdata.LoggedMetric;

/**
 * HistoricalElement represents one element of historical data read from the data log
 */
public interface HistoricalElement {

    /**
     * Returns a string representing the resource name
     * @return String
     */
	public String getResource();
	
    /**
     * Returns a string representing the context in which the data is recorded
     * @return String containing the context name
     */
	public String getContext();

    /**
     * Returns a string representing the instance key
     * @return A String  representing the instance key
     */
	public String getInstanceKey();

    /**
     * Returns a LoggedCategory object representing the category data recorded in the context
     * containing the metric data at that instant of time
     * @return LoggedCategory Logged category and data
     */
	public LoggedCategory getCategory();

    /**
     * Returns a LoggedMetric object representing the metric data
     * @return LoggedMetric object
     */
	public LoggedMetric getMetric();

    /**
     * Returns a long type representing the data log time
     * @return long Data log time
     */
	public long getTime();
	
	
}
