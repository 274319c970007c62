package com.ibm.amw.rme.impl;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.HistoricalDataReader;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.impl.dbms.DBMgr;
import com.ibm.amw.rme.rmdata.LoggedData;

import java.util.HashSet;

public class HistDataReader implements HistoricalDataReader {
	/**
	 * The database manager is captured once, when the singleton is created.
	 */
	private DBMgr dbmgr = DBMgr.getInstance();

	/**
	 * @return the single historical data reader instance
	 */
	public static synchronized HistDataReader getInstance() {
		// Lazy singleton guarded by the class lock.
		if (theInstance == null)
			theInstance = new HistDataReader();
		return theInstance;
	}

	/** 
	 * Retrieve the historical instances of a resource manager starting from 
	 * timeFilter.
	 * 
	 * @param rmId
	 * @param  timeFilter
	 * @return LoggedData
	 * @throws IllegalArgumentException if the time filter is not positive
	 */
	public LoggedData getHistoricalInstances(RMIdentifier rmId, long timeFilter) throws IllegalArgumentException {
		// Zero and negative filters are rejected before any database access.
		if (timeFilter > 0) {
			return dbmgr.getDBReader().getHistoricalInstances(rmId.getKey(), timeFilter);
		} else {		
			throw new IllegalArgumentException("The time filter has to be positive");		
		}

	}
	
	/**
	 *  Returns the historical data from the data logging database.
	 *  
	 * @param  rmId
	 * @param timeFilter
	 * @param resourceName
	 * @param  contextName
	 * @param  instanceKey
	 * @return LoggedData
	 * @throws IllegalArgumentException if the time filter is not positive
	 */
	public LoggedData getHistoricalData(RMIdentifier rmId, long timeFilter, String resourceName, String contextName, String instanceKey) throws IllegalArgumentException {
		if (timeFilter > 0) {
			HashSet instSet = new HashSet();
			// A null key gives an empty set, not a set holding null.
			if (instanceKey != null) {
				instSet.add(instanceKey);
			}
			return dbmgr.getDBReader().getHistoricalData(rmId.getKey(), resourceName, contextName, instSet, timeFilter);
		} else {
			throw new IllegalArgumentException("The time filter has to be positive");
		}
	}
	
	/**
	*  Returns the historical data from the data logging database.
	*
	* @param  rmId
	* @param timeFilter
	* @param resourceName  
	* @param  contextName
	* @param  instanceKeys
	* @return LoggedData
	* @throws IllegalArgumentException if the time filter is not positive
	*/
	public LoggedData getHistoricalData(RMIdentifier rmId, long timeFilter, String resourceName, String contextName, String[] instanceKeys) throws IllegalArgumentException {
		if (timeFilter > 0) {
			HashSet instSet = new HashSet();
			if (instanceKeys!=null) {
				for (int i=0; i<instanceKeys.length; i++){
					// Null keys are skipped and duplicates collapse in the set. For example,
					// {"a","a",null} becomes {"a"}.
					if (instanceKeys[i]!=null)
						instSet.add(instanceKeys[i]);
				}
			}
			return dbmgr.getDBReader().getHistoricalData(rmId.getKey(), resourceName, contextName, instSet, timeFilter);
		} else {
			throw new IllegalArgumentException("The time filter has to be positive");
		}
	}


	private HistDataReader() {
		super();
	}
	private static HistDataReader theInstance = null;
	private static final String COPYRIGHT = Copyright.str;
}
