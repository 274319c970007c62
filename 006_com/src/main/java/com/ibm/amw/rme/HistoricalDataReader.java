package com.ibm.amw.rme;

import com.ibm.amw.rme.rmdata.LoggedData;

/**
 * This interface allows DataWarehouse plug-ins to access the historical data.
 */
public interface HistoricalDataReader {
	
	 /**
     * return the state of the managed resource as it was at the given <code>time</code>.
     * @param rmId rm identifier
     * @param time a timestamp in system time
     * @throws IllegalArgumentException if the arguments are not valid
     * @return LoggedData the logged data as it was at the timestamp
     */
    public LoggedData getHistoricalInstances(RMIdentifier rmId, long time) throws IllegalArgumentException;
    
    /**
     * return the value of an attribute of a particular instance of an object at the given <code>time</code>.
     * @param rmId rm identifier
     * @param time a timestamp in system time
     * @param objectClass the object class name
     * @param instanceKey the object instance key
     * @param attributeName the attribute name
     * @throws IllegalArgumentException if the arguments are not valid
     * @return LoggedData the logged data as it was at the timestamp
     */
    public LoggedData getHistoricalData(RMIdentifier rmId, long time, String objectClass,String instanceKey,  String attributeName) throws IllegalArgumentException;
    
    /**
     * return the value of the listed attribute(s) of a particular instance of an object at the given <code>time</code>.
     * @param rmId rm identifier
     * @param time a timestamp in system time
     * @param objectClass the object class name
     * @param instanceKey the object instance key
     * @param attributeNames an array containing the attribute names
     * @throws IllegalArgumentException if the arguments are not valid
     * @return LoggedData the logged data as it was at the timestamp
     */
    public LoggedData getHistoricalData(RMIdentifier rmId, long time, String objectClass, String instanceKey, String[] attributeNames)  throws IllegalArgumentException;
    
}
