/*
 * Builds warehouse entries for one instance. Each metric name maps to a WhDataEntry, created from
 * the first value seen and passed each later value through update. Values come from element 0 of
 * each incoming Vector. Categories are not accumulated: each call overwrites the stored
 * LoggedCategory for its name.
 */
package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.rmdata.LoggedCategory;
import com.ibm.amw.rme.rmdata.LoggedMetric;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 
 *  Stores warehouse entries for the metrics.
 */

public class DataToLogWarehouse extends DataToLog {

    public DataToLogWarehouse( String instKey )
    {
        // Sets only the warehouse flag, so isWarehouse() is true and isRaw() and isAggregate() are
        // false.
        super( instKey, false, true, false );
    }
    
    public void updateInstanceData( Map tableForMetrics, Map tableForCategories )
    {
        // metrics
        Iterator iterTableForMetrics = tableForMetrics.entrySet().iterator();
        while( iterTableForMetrics.hasNext() )
        {
            Map.Entry en = (Map.Entry) iterTableForMetrics.next();
            String metric = (String) en.getKey();
            Vector tableForMetric = (Vector) en.getValue();
            // Only the first element counts; an empty Vector throws
            // ArrayIndexOutOfBoundsException.
            LoggedMetric logMetric = (LoggedMetric) tableForMetric.elementAt( 0 );
            double value = logMetric.getValue();

            if( !metrics.containsKey( metric ) )
            {
                // add a new entry
                metrics.put( metric, new WhDataEntry( value ) );
            } else
            {
                // update
                ( (WhDataEntry) metrics.get( metric ) ).update( value );
            }
        } // end while metrics
        // categories
        Iterator iterTableForCategories = tableForCategories.entrySet().iterator();
        while( iterTableForCategories.hasNext() )
        {
            Map.Entry en = (Map.Entry) iterTableForCategories.next();
            String category = (String) en.getKey();
            Vector tableForCategory = (Vector) en.getValue();
            LoggedCategory logCategory =
                (LoggedCategory) tableForCategory.elementAt( 0 );
            // Replaces any earlier value, so only the most recent category per name survives.
            categories.put( category, logCategory );
        } // end while categories
    }
    
}
