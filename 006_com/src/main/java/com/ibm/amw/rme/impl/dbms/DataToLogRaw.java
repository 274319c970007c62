/*
 * Keeps every collected value for one instance instead of merging them. Each call to
 * updateInstanceData appends the first LoggedMetric of each metric's Vector to that metric's
 * ArrayList. It does the same with the first LoggedCategory of each category's Vector. After three
 * calls that each carry metric "m", metrics maps "m" to a list of three LoggedMetric objects in
 * call order.
 */
package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.rmdata.LoggedCategory;
import com.ibm.amw.rme.rmdata.LoggedMetric;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 
 *  Stores all collected values.
 */

public class DataToLogRaw extends DataToLog {
    public DataToLogRaw( String instKey )
    {
        // Sets only the raw flag, so isRaw() is true and the other two type checks are false.
        super( instKey, true, false, false );
    }
    
    public void updateInstanceData( Map tableForMetrics, Map tableForCategories )
    {
        // metrics
        Iterator iterTableForMetrics = tableForMetrics.entrySet().iterator();
        while( iterTableForMetrics.hasNext() )
        {
            Map.Entry en = (Map.Entry) iterTableForMetrics.next();
            String metric = (String) en.getKey();

            // The list is created the first time a name appears, so the cast-and-add below always
            // finds an ArrayList.
            if( !metrics.containsKey( metric ) )
            {
                // add a new entry
                metrics.put( metric, new ArrayList() );
            }
            
            Vector tableForMetric = (Vector) en.getValue();
            // Only element 0 is appended; an empty Vector throws ArrayIndexOutOfBoundsException
            // here.
            LoggedMetric logMetric = (LoggedMetric) tableForMetric.elementAt( 0 );

            ( (ArrayList) metrics.get( metric ) ).add( logMetric );
            
        } // end while metrics
        // categories
        Iterator iterTableForCategories = tableForCategories.entrySet().iterator();
        while( iterTableForCategories.hasNext() )
        {
            Map.Entry en = (Map.Entry) iterTableForCategories.next();
            String category = (String) en.getKey();

            // Same lazy creation as for metrics, keyed by category name.
            if( !categories.containsKey( category ) )
            {
                // add a new entry
                categories.put( category, new ArrayList() );
            }
            
            Vector tableForCategory = (Vector) en.getValue();
            LoggedCategory logCategory = (LoggedCategory) tableForCategory.elementAt( 0 );

            ((ArrayList) categories.get( category )).add( logCategory );
            
        } // end while categories
    }

}
