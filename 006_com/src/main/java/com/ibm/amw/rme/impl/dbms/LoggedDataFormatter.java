package com.ibm.amw.rme.impl.dbms;

import java.util.Map;

/**
 * An interface which is responsible for getting a log data structure from an iterator of historical elements
 * The log data structure is to be stored in the argument
 * 
 */

public interface LoggedDataFormatter {

    /**
     * Processes the historical elements of the iterator and fills the given table with the
     * resources, their contexts, instances and logged data.
     *
     * @param iterator iterator to a historical element iterator over which historical data has to be processed
     * @param resources table to be filled with the resources and their data
     */
    public void parse(HistoricalElementIterator iterator, Map resources) throws Exception;
}
