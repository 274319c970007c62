package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Copyright;

/**
 * Holds the data log specification of an RM as parsed from the RM descriptor.
 */
public class DataLogSpec {        
	
	/**
	 * Fields are package-private, so code in this package sets them directly after the no-argument
	 * constructor, which leaves every flag false and every period at zero.
	 */
	boolean isAggrData;
	boolean isRawData;
	boolean isWhData;
	int aggrType;
	/**
	 * Each period is kept as separate hours and minutes parts that the getters return as stored,
	 * so a caller adds them: 1 hour and 30 minutes gives 90 minutes.
	 */
	int aggrHours;
	int aggrMin;	
	int hpHours;
	int hpMin;
	int whHours;
	int whMin;
	
	/**
	 * Builds a DataLogSpec object with all its field unset.
	 */
	public DataLogSpec() {
	}

	/**
	 * Builds an fully set DataLogSpec object
	 * @param isAggrData indicates if aggregated data should be collected
	 * @param isRawData indicates if raw data should be collected
	 * @param isWhData indicates if watchhouse data should be collected
	 * @param aggrType aggregation type for aggregated data
	 * @param aggrHours aggregation period for aggregated data
	 * @param aggrMin aggregation period for aggregated data
	 * @param hpHours history period for raw data
	 * @param hpMin history period for raw data
	 * @param whHours watch period for watchhouse data
	 * @param whMin watch period for watchhouse data
	 */
	public DataLogSpec(boolean isAggrData, boolean isRawData, boolean isWhData, int aggrType, int aggrHours, int aggrMin, 
			int hpHours, int hpMin, int whHours, int whMin) {
		// No range or consistency check is made: negative values, or periods given for a kind of
		// data that is not collected, are stored as given.
		this.isAggrData = isAggrData;
		this.isRawData = isRawData;
		this.isWhData = isWhData;
		this.aggrType = aggrType;
		this.aggrHours = aggrHours;
		this.aggrMin = aggrMin;
		this.hpHours = hpHours;
		this.hpMin = hpMin;
		this.whHours = whHours;
		this.whMin = whMin;
	}
	
	/**
	 * Gets the hours part of the aggregation period for aggregated data.
	 * @return the value of the hours part of the aggregation period
	 */
	public int getAggrHours() {
		return aggrHours;
	}

	/**
	 * Gets the aggregation period for aggregated data.
	 * @return the value of the aggregation period for aggregated data
	 */
	public int getAggrMin() {
		return aggrMin;
	}

	/**
	 * Gets the aggregation type for aggregated data.
	 * @return the value of the aggregation type for aggregated data
	 */
	public int getAggrType() {
		return aggrType;
	}

	/**
	 * Gets the hours part of the history period of the raw data.
	 * @return the value of the hours part of the history period of the raw data
	 */
	public int getHpHours() {
		return hpHours;
	}

	/**
	 * Gets the history period of the raw data.
	 * @return the value of the history period of the raw data
	 */
	public int getHpMin() {
		return hpMin;
	}

	/**
	 * Indicates if aggregated data should be collected.
	 * @return a boolean value indicating whether aggregated data should be collected or not
	 */
	public boolean isAggrData() {
		return isAggrData;
	}

	/**
	 * Indicates if raw data should be collected.
	 * @return a boolean value indicating whether raw data should be colected or not
	 */
	public boolean isRawData() {
		return isRawData;
	}

	/**
	 * Indicates if watchhouse data should be collected.
	 * @return a boolean value indicating whether watchhouse data should be collected or not
	 */
	public boolean isWhData() {
		return isWhData;
	}
	
	/**
	 * Gets the hours part of the watch period for watchhouse data.
	 * @return the value of the hours part of the watch period for watchhouse data
	 */
	public int getWhHours() {
		return whHours;
	}

	/**
	 * Gets the watch period for watchhouse data.
	 * @return the value of the watch period for watchhouse data
	 */
	public int getWhMin() {
		return whMin;
	}

	/**
     * Copyright.
     */
    private static final String COPYRIGHT = Copyright.str;
}
